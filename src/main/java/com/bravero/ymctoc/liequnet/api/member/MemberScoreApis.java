/*
 * Wraps two server calls about membership scores: fetching configuration and reporting a share. A
 * successful config result is cached in two places, the membership score in MemberScoreManage and
 * the whole result through ConfigResult.setConfigResult, before the caller's callback runs. Both
 * requests go to the secure base URL.
 */
package com.bravero.ymctoc.liequnet.api.member;

import android.content.Context;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.ConfigResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class MemberScoreApis extends HttpApiBase {

    /**
     * 获取约定积分
     * 
     * @param context
     */
    public static void getConfigInfo(Context context) {
        // Passes a null callback, so the config is only cached and no caller is notified.
        getConfigInfo(context, null);
    }

    public static void getConfigInfo(final Context context, final ResponseCallbackImpl callback) {
        BaseRequestParams params = new BaseRequestParams("get_config_by_key");
        post(getSecureBaseUrl(), params, new ResponseCallbackImpl<ConfigResult>() {

            @Override
            public Object getContextOrFragment() {
                return context;
            }

            @Override
            public void onSuccess(ConfigResult result) {
                handleConfigResult(result);
            }

            @Override
            public void onFailed(Throwable error, int errorNo) {
                error.printStackTrace();
                if (callback != null) {
                    callback.onFailed(error, errorNo);
                }

            }

            private void handleConfigResult(ConfigResult result) {

                // Caching happens only for a successful result, but the caller's onSuccess runs
                // either way, even when the result is null or failed.
                if (result != null && result.isSucceeded()) {
                    MemberScoreManage.getInstance().setShareProductUnit(result.getMemberShipScore());
                    ConfigResult.setConfigResult(result);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });

    }

    /**
     * 更新会员分享信息
     * 
     * @param productId
     * @param callback
     * @param shareType
     */
    public static void updateMembershipScore(String productId, int shareType,
            ResponseCallbackImpl<BaseResponse> callback) {

        // When no one is logged in, nothing is sent and the callback is never invoked.
        if (LoginUserManager.getInstance().isLogin()) {
            BaseRequestParams params = new BaseRequestParams("update_membership_score");
            params.put("product_id", productId);
            params.put("share_type", shareType);
            post(getSecureBaseUrl(), params, callback);
        }
    }

}
