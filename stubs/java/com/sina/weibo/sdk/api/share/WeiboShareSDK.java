// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo here, so a share is answered
// with ERR_FAIL (nothing shared) unless a test has set another code with setNextErrCode. The
// answer comes back the way Weibo sends it: a new intent to the sharing activity (started
// single-top, so it reaches onNewIntent), read with IWeiboShareAPI.handleWeiboResponse. It keeps
// the last request it was handed (getLastRequest), as Weibo would have received it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    private static final String EXTRA_ERR_CODE = "weibo_resp_err_code";
    private static final String EXTRA_ERR_MSG = "weibo_resp_err_msg";
    private static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

    private static Integer nextErrCode;
    private static SendMultiMessageToWeiboRequest lastRequest;

    /** Test hook: the error code of Weibo's next answer (BaseResponse.ERR_OK for success). */
    public static void setNextErrCode(int errCode) {
        nextErrCode = errCode;
    }

    /** Test hook: the last share request handed to Weibo, or null when none was. */
    public static SendMultiMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api();
    }

    private static class Api implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            lastRequest = request;
            int errCode = nextErrCode != null ? nextErrCode : BaseResponse.ERR_FAIL;
            nextErrCode = null;
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERR_CODE, errCode);
            answer.putExtra(EXTRA_ERR_MSG, errCode == BaseResponse.ERR_OK ? null : "Weibo stand-in");
            answer.putExtra(EXTRA_TRANSACTION, request.transaction);
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
