/*
 * Wraps the topic endpoints of the server. Each static method builds a BaseRequestParams named
 * after a server action, adds its arguments, and posts it to the base URL through the inherited
 * post. The parsed result goes to the caller's callback. The two list calls page by count and
 * last_id, while the detail and publish calls both return a TopicDetailResult.
 */
package com.bravero.ymctoc.liequnet.api;

import com.google.gson.Gson;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.request.PublicTopicRequest;
import com.bravero.ymctoc.net.http.response.TopicDetailResult;
import com.bravero.ymctoc.net.http.response.TopicResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class TopicApic extends HttpApiBase {

    /** 获取话题 */
    public static void getTopics(int maxCount, int lastId, ResponseCallbackImpl<TopicResult>callback){
        BaseRequestParams params = new BaseRequestParams("get_topics");
        // The count and last_id pair is the same paging scheme used by the other list calls in
        // these API classes.
        params.put("count",maxCount);
        params.put("last_id",lastId);
        post(getBaseUrl(), params, callback);
    }

    /** 获取标签话题 */
    public static void getTtopicTag(int maxCount, int lastId, String tagId, ResponseCallbackImpl<TopicResult>callback){
        BaseRequestParams params = new BaseRequestParams("get_topics_by_tag");
        params.put("count",maxCount);
        params.put("last_id",lastId);
        // Same paging values as getTopics, plus tag_id to narrow the list to one tag.
        params.put("tag_id", tagId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取动态详情
     *
     * @param topicId     动态id
     * @param callback 回调
     */
    public static void getTopicDetail(String topicId, ResponseCallbackImpl<TopicDetailResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_topic_detail");
        params.put("topic_id", topicId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 发布动态
     *
     * @param request     动态请求
     * @param callback 回调
     */
    public static void publicTopic(PublicTopicRequest request, ResponseCallbackImpl<TopicDetailResult> callback) {
        BaseRequestParams params = new BaseRequestParams("public_topic");
        // The whole request object is serialized with Gson and sent as one JSON string under
        // topic_request, not as separate form fields.
        params.put("topic_request", new Gson().toJson(request));
        post(getBaseUrl(), params, callback);
    }

}
