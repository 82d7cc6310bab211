/*
 * Fetches the tag list by posting the get_tags action with no parameters.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.TagsResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 标签HTTP 接口
 *
 */
public class TagApis extends HttpApiBase {

    /**
     * 获取标签列表
     */
    public static void getTags(final ResponseCallbackImpl<TagsResult> callback) {
        // The result is typed TagsResult, and no paging values are sent.
        BaseRequestParams params = new BaseRequestParams("get_tags");
        post(getBaseUrl(), params, callback);
    }
}
