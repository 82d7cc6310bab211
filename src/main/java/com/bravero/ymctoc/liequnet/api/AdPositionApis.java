/*
 * Asks the server for a category's info with the ad position code fixed to the category sub-list
 * header, so only the category id changes from call to call.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.CategoryInfoResult;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class AdPositionApis extends HttpApiBase {

    /**
     * 获得品类子列表的广告位置
     */
    public static void getCategoryAdPosition(String category_id, ResponseCallbackImpl<CategoryInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_category_info");
        params.put("category_id", category_id);
        // The position code is a constant, so callers cannot ask for another slot through this
        // method.
        params.put("ad_position_code", AdPosition.AdPositionCode.CATEGORY_SUBLIST_HEADER);
        post(getBaseUrl(), params, callback);
    }
}
