/*
 * Requests share information through the get_distribution_shareinfo action. Each call changes only
 * the share_type parameter and whether a product id or activity URL goes with it. Four fixed-type
 * helpers cover activity, invite_friend, product and shop, while getDistributionShareInfo takes
 * the type from the caller and sends every field. inviteFriend links the invite request to the
 * share screen: it opens ShareActivity on success and shows a toast when the result fails. All
 * requests use the plain base URL.
 */
package com.bravero.ymctoc.liequnet.api.shop;

import android.content.Context;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;

public class DistributionShareInfoApis extends HttpApiBase {

    /**
     * 获取活动分享信息
     * 
     * @param activityShareUrl
     * @param callback
     */
    public static void getActivityShareInfo(String activityShareUrl,
            ResponseCallbackImpl<DistributionShareInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distribution_shareinfo");
        // Only the URL goes with the activity type; no product id is sent.
        params.put("share_type", "activity");
        params.put("activity_share_url", activityShareUrl);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取分销分享链接
     * 
     * @param shareType
     * @param productId
     * @param callback
     */
    public static void getDistributionShareInfo(String shareType, String productId, String activityShareUrl,
            ResponseCallbackImpl<DistributionShareInfoResult> callback) {
        // Both product_id and activity_share_url are put for every type, so the caller supplies
        // whichever one the chosen share_type needs, along with the other.
        BaseRequestParams params = new BaseRequestParams("get_distribution_shareinfo");
        params.put("share_type", shareType);
        params.put("product_id", productId);
        params.put("activity_share_url", activityShareUrl);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取邀请好友分享链接
     * 
     * @param callback
     */
    public static void getInviteFriendShareInfo(ResponseCallbackImpl<DistributionShareInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distribution_shareinfo");
        params.put("share_type", "invite_friend");
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取产品分享链接
     * 
     * @param productId
     * @param callback
     */
    public static void getProductShareInfo(String productId, ResponseCallbackImpl<DistributionShareInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distribution_shareinfo");
        params.put("share_type", "product");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取店铺分享链接
     * 
     * @param callback
     */
    public static void getShopShareInfo(ResponseCallbackImpl<DistributionShareInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distribution_shareinfo");
        params.put("share_type", "shop");
        post(getBaseUrl(), params, callback);
    }

    /**
     * 邀请好友
     * 
     * @param context
     */
    public static void inviteFriend(final Context context) {
        // The same context is used as the request owner and later to start ShareActivity or show
        // the toast.
        getInviteFriendShareInfo(new ResponseCallbackImpl<DistributionShareInfoResult>() {

            @Override
            public Object getContextOrFragment() {
                return context;
            }

            @Override
            public void onSuccess(DistributionShareInfoResult result) {
                handleResult(result);
            }

            // A transport failure shows nothing here; the toast appears only when a response
            // arrives that is null or has isSucceeded false.
            @Override
            public void onFailed(Throwable error, int errorNo) {

            }

            private void handleResult(DistributionShareInfoResult result) {
                if (result != null && result.isSucceeded()) {
                    ShareActivity.startActivity(context, result.getShareInfo());

                } else {

                    YmToastUtils.showToast(context, "获取分享信息失败,请重新获取");
                }
            }
        });
    }

}
