package com.bravero.lc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravero.ymctoc.YmApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns a payment's answer to this activity (<package>.wxapi.WXPayEntryActivity). The
 * answer's error code goes to OrderPayActivity as the broadcast
 * "com.bravero.ym.broadcast_wechat_pay" with the extra "errorcode", and the activity closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        Intent result = new Intent("com.bravero.ym.broadcast_wechat_pay");
        result.setPackage(getPackageName());
        result.putExtra("errorcode", resp.errCode);
        sendBroadcast(result);
        finish();
    }
}
