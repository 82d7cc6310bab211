/*
 * Sends the device's push registration id to the server through the update_push_id action on the
 * base URL.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class UpdatePushIdApis extends HttpApiBase {
    /**
     * 更新推送id
     */
    public static void updatePushId(String id, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("update_push_id");
        // The id travels under the key mi_reg_id.
        params.put("mi_reg_id",id);
        post(getBaseUrl(), params, callback);
    }
}
