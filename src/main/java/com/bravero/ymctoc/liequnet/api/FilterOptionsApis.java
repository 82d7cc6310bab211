/*
 * Requests filter options for a type and key, both posted as given. Unlike the other API classes,
 * it accepts a ResponseCallback instead of a ResponseCallbackImpl.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.FilterOptionsResult;
import com.bravero.ymsdk.net.callback.ResponseCallback;

public class FilterOptionsApis extends HttpApiBase {
    public static void getFilterOptions(int type, String key, ResponseCallback<FilterOptionsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("filter_options");
        params.put("type", type);
        params.put("key", key);
        post(getBaseUrl(), params, callback);
    }

}
