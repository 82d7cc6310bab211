/*
 * Requests personal lists and actions: friends, published goods and topics, topic deletion, and
 * product refresh. Each static method builds a BaseRequestParams for one server action and posts
 * it to the plain base URL through the inherited post helper. The list methods share the last_id
 * and count paging pair, and the reply reaches the caller's typed callback.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.FriendsResult;
import com.bravero.ymctoc.net.http.response.MyPubTopicResult;
import com.bravero.ymctoc.net.http.response.MypubResult;
import com.bravero.ymctoc.net.http.response.ProductRefreshResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class MyApis extends HttpApiBase {

    /**
     * 好友列表
     * 
     * @param mLastId
     *            起始页ID
     * @param mPageSize
     *            页面大小
     * @param callback
     *            回调
     */
    public static void requestMyFriend(int mLastId, int mPageSize,
            ResponseCallbackImpl<FriendsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_my_friend");
        // For paging, mLastId is the id where the previous page ended and mPageSize is the number
        // of friends to return.
        params.put("last_id", mLastId);
        params.put("count", mPageSize);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取我发布的宝贝列表
     * 
     * @param lastId
     *            最后一条id
     * @param type
     *            类型
     * @param count
     *            商品返回数量
     * @param callback
     *            回调
     */
    public static void requestMyPub(int lastId, int type, int count,
            ResponseCallbackImpl<MypubResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_my_pub_two");
        params.put("last_id", lastId);
        params.put("count", count);
        // type is posted unchanged beside the paging pair, under the get_my_pub_two action.
        params.put("type", type);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 我发布的话题列表，分页取数据
     * 
     * @param lastId
     *            上次取到的话题的id
     * @param count
     *            取的条数
     * @param callback
     *            回调
     */
    public static void requestMyPubTopic(int lastId, int count,
            ResponseCallbackImpl<MyPubTopicResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_my_pub_topic");
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);
    }

    public static void deleteMyPubTopic(String topicId,
            ResponseCallbackImpl<BaseResponse> callback) {
        // Deletes a single topic by id; deleteAllTopic below sends no id at all.
        BaseRequestParams params = new BaseRequestParams("delete_mypub_topic");
        params.put("topic_id", topicId);
        post(getBaseUrl(), params, callback);
    }

    public static void deleteAllTopic(ResponseCallbackImpl<BaseResponse> callback) {
        // No field besides the action name is sent, so nothing in the request limits which topics
        // are removed.
        BaseRequestParams params = new BaseRequestParams("delete_all_topic");

        post(getBaseUrl(), params, callback);
    }

    /**
     * 刷新商品
     * 
     * @param productId
     * @param callback
     */
    public static void productRefresh(String productId,
            ResponseCallbackImpl<ProductRefreshResult> callback) {
        BaseRequestParams params = new BaseRequestParams("product_refresh");
        // The product id is sent under the generic key id, not product_id as in the favorite
        // requests.
        params.put("id", productId);
        post(getBaseUrl(), params, callback);
    }
}
