// Stand-in for the WeChat SDK (com.tencent.mm.sdk): there is no WeChat here. By default WeChat is
// "not installed", so the app offers no WeChat login, share or pay. A test may call
// setWXAppInstalled(true); requests are then answered with ERR_COMM (nothing shared, unpaid)
// unless the test has set another code with setNextErrCode. The answer goes where WeChat sends
// it: to the app's entry activity <package>.wxapi.WXPayEntryActivity for a payment and
// <package>.wxapi.WXEntryActivity for anything else (nothing is delivered when the manifest
// declares none), which reads it with IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "wx_resp_err_str";
    private static final String EXTRA_TRANSACTION = "wx_resp_transaction";

    private static boolean installed;
    private static Integer nextErrCode;

    /** Test hook: whether WeChat counts as installed (and supporting the API). */
    public static void setWXAppInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /** Test hook: the error code of WeChat's next answer (BaseResp.ERR_OK for success). */
    public static void setNextErrCode(int errCode) {
        nextErrCode = errCode;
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
            int errCode = nextErrCode != null ? nextErrCode : BaseResp.ERR_COMM;
            nextErrCode = null;
            String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ERR_OK ? null : "WeChat stand-in");
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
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
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
