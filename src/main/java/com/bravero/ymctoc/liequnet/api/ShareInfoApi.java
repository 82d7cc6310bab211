/*
 * Requests share information for one product by posting its id under the get_share_info action.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.ShareInfoResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class ShareInfoApi extends HttpApiBase {
    /**
     *  请求分享信息
     * @param productId
     * @param callback
     */
    public static void getShareInfo(String productId, final ResponseCallbackImpl<ShareInfoResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_share_info");
        // productId is sent unchecked, under the key product_id.
        params.put("product_id",productId);
        post(getBaseUrl(), params, callback);
    }
}
