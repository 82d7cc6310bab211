/*
 * Fetches recommended goods by posting get_recommend_goods with no parameters.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.RecommendGoodsResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class TodayRecommendApis extends HttpApiBase {
    public static void getRecommendData(final ResponseCallbackImpl<RecommendGoodsResult> callback) {

        // No paging or filter values are sent, so every call asks for the same action.
        BaseRequestParams params = new BaseRequestParams("get_recommend_goods");

        post(getBaseUrl(), params, callback);
    }
}
