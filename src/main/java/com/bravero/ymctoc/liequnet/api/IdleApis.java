/*
 * Fetches home page content. One method asks for the floor layout of a given tab by tab_id, and
 * the other asks for the floating layer. Both post through the inherited helper to the plain base
 * URL and hand the result to the typed callback.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.HomeFloatLayerResult;
import com.bravero.ymctoc.net.http.response.HomeFloorResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class IdleApis extends HttpApiBase {

    /**
     * get home floor info
     * 
     * @param tabid
     * @param callback
     */
    public static void requestGetHomeFloors(String tabid,
            ResponseCallbackImpl<HomeFloorResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_home_floor");
        params.put("tab_id", tabid);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取浮层
     * 
     * @param callback
     */
    public static void getHomeFloatLayer(
            ResponseCallbackImpl<HomeFloatLayerResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_home_float_layer");
        // Only the action name is sent, with no tab or user field added.
        post(getBaseUrl(), params, callback);

    }
}
