package com.bravero.lc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.ui.activity.ThirdpartyLoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns the answer of a sign-in or a share to this activity
 * (<package>.wxapi.WXEntryActivity). A sign-in's answer goes to ThirdpartyLoginActivity as the
 * local broadcast ThirdpartyLoginActivity.ACTION_WEIXIN_LOGIN with the extras "errCode" and, when
 * signed in, "code". A share's answer goes to ShareActivity and QRCodeActivity as the local
 * broadcast "wxshare" with the extra "code": "share_ok", "share_cancel" or "share_fail". The
 * activity then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent without WeChat's answer has nothing to hand on.
        if (!YmApp.getWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result;
        if (resp instanceof SendAuth.Resp) {
            result = new Intent(ThirdpartyLoginActivity.ACTION_WEIXIN_LOGIN);
            result.putExtra("errCode", resp.errCode);
            if (resp.errCode == BaseResp.ERR_OK) {
                result.putExtra("code", ((SendAuth.Resp) resp).code);
            }
        } else {
            result = new Intent("wxshare");
            if (resp.errCode == BaseResp.ERR_OK) {
                result.putExtra("code", "share_ok");
            } else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
                result.putExtra("code", "share_cancel");
            } else {
                result.putExtra("code", "share_fail");
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }
}
