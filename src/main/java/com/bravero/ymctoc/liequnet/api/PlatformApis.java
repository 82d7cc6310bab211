/*
 * Sends user feedback to the server as a send_suggestion action posted to getBaseUrl.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class PlatformApis extends HttpApiBase {

    /**
     * The int type, free text and contact string are sent unchanged, with no checks for empty or
     * null values.
     */
    public static void addSuggestion(int type, String content, String contact,
                                     final ResponseCallbackImpl<BaseResponse> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("send_suggestion");
        params.put("type", type);
        params.put("content", content);
        params.put("contact", contact);
        post( getBaseUrl(), params, responseCallback);
    }
}
