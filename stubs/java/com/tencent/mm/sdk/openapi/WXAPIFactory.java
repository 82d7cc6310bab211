// Stand-in for the WeChat SDK (com.tencent.mm.sdk): there is no WeChat here. By default WeChat is
// "not installed": the log-in screen leaves WeChat out, and a sign-in, share or payment finds no
// WeChat. A test may call setWXAppInstalled(true); a sign-in is then answered ERR_COMM (not signed
// in) unless the test has signed an account in with setSignedInAccount, and other requests are
// answered with ERR_COMM (nothing shared, unpaid) unless the test has set another code with
// setNextErrCode. A signed-in account's answer carries an authorization code made of the account's
// openid, a dot and a serial number (the backend stand-in reads the openid from it, as the app's
// server would learn it from WeChat). The answer goes where WeChat sends it: to the app's entry
// activity <package>.wxapi.WXPayEntryActivity for a payment and <package>.wxapi.WXEntryActivity
// for anything else (nothing is delivered when the manifest declares none), which reads it with
// IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "wx_resp_err_str";
    private static final String EXTRA_TRANSACTION = "wx_resp_transaction";
    private static final String EXTRA_AUTH_CODE = "wx_resp_auth_code";
    private static final String EXTRA_IS_AUTH = "wx_resp_is_auth";

    private static boolean installed;
    private static Integer nextErrCode;
    private static String signedInAccount;
    private static int codeCount;

    /** Test hook: whether WeChat counts as installed (and supporting the API). */
    public static void setWXAppInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /** Test hook: the error code of WeChat's next answer (BaseResp.ERR_OK for success). */
    public static void setNextErrCode(int errCode) {
        nextErrCode = errCode;
    }

    /**
     * Test hook: later sign-ins succeed for the account with this openid. null returns to "not
     * signed in".
     */
    public static void setSignedInAccount(String openId) {
        signedInAccount = openId;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed) {
                return false;
            }
            boolean auth = req instanceof SendAuth.Req;
            int errCode;
            String code = null;
            if (auth) {
                errCode = signedInAccount != null ? BaseResp.ERR_OK : BaseResp.ERR_COMM;
                if (signedInAccount != null) {
                    code = signedInAccount + "." + (++codeCount);
                }
            } else {
                errCode = nextErrCode != null ? nextErrCode : BaseResp.ERR_COMM;
                nextErrCode = null;
            }
            String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ERR_OK ? null : "WeChat stand-in");
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            intent.putExtra(EXTRA_IS_AUTH, auth);
            intent.putExtra(EXTRA_AUTH_CODE, code);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                Log.w(TAG, "no " + entry + " declared, WeChat's answer is dropped");
                return true;
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getBooleanExtra(EXTRA_IS_AUTH, false)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
