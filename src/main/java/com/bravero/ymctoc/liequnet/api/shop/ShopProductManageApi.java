/*
 * Sends shop product requests: adding a product to the distribution shop, listing a shop's
 * products page by page, and removing a product. The add call comes in two forms. The activity
 * form wraps the callback form, shows a loading indicator before sending and reports the server
 * message as a toast.
 */
package com.bravero.ymctoc.liequnet.api.shop;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DistributionProductsResult;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class ShopProductManageApi extends HttpApiBase {

    /**
     * 将某个商品添加到分销店铺中
     * 
     * @param productId
     * @param activity
     */
    public static void addProductToDistributionShop(String productId, final BaseActivity activity) {
        // Shown before the request; the matching hide is in onFinish, not in onSuccess or
        // onFailed.
        activity.showLoadingProgress();
        ShopProductManageApi.addProductToDistributionShop(productId, new ResponseCallbackImpl<BaseResponse>() {

            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleResponse(result);
            }

            @Override
            public void onFailed(Throwable error, int errorNo) {
                // A failure only logs the stack trace and shows no toast to the user.
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                activity.hideLoadingProgress();
            }

            private void handleResponse(BaseResponse response) {
                if (response != null) {
                    // The server message is shown whether or not the add succeeded, since
                    // isSucceeded is not checked; a null response shows nothing.
                    activity.showToast(response.serverMsg);
                }
            }
        });

    }

    public static void addProductToDistributionShop(String productId, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("add_product_to_distributionshop_by_id");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取店铺所有商品
     * 
     * @param userId
     * @param lastId
     * @param count
     * @param callback
     */
    public static void getAllProducts(String userId, int lastId, int count,
            ResponseCallbackImpl<DistributionProductsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distribution_products");
        // last_id and count are passed unchecked, as in the other paged distribution calls.
        params.put("user_id", userId);
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);

    }

    /**
     * 将某个商品从分销店铺中移除
     * 
     * @param productId
     */
    public static void removeProductById(String productId, ResponseCallbackImpl<BaseResponse> callback) {
        // Only the callback form exists for removal, without the loading indicator or toast
        // handling of the add call.
        BaseRequestParams params = new BaseRequestParams("remove_distribution_product_by_id");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);

    }

}
