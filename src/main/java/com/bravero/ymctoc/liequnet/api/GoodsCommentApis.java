/*
 * Sends goods and topic comments, deletes them, and fetches their comment lists. Each static
 * method builds a BaseRequestParams for one server action, fills in its fields, and posts it to
 * the plain base URL through the inherited post helper. That helper hands the reply to the
 * caller's callback as a BaseResponse or a typed result. The list methods page by a last_id and
 * count pair. The topic comment sender also reads the current user's id from LoginUserManager and
 * turns the picture data into JSON with the shared Gson instance.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.GoodsCommentResult;
import com.bravero.ymctoc.net.http.response.IdResult;
import com.bravero.ymctoc.net.http.response.TopicCommentResult;
import com.bravero.ymctoc.net.model.ProductPicToken;
import com.bravero.ymctoc.net.model.TopicComment;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class GoodsCommentApis extends HttpApiBase {

    /**
     * 发表宝贝评论
     * 
     * @param destId
     * 
     * @param content
     *            评论内容
     * @param commentId
     * 
     * @param productId
     *            商品ID
     * 
     * @param callback
     *            回调
     */
    public static void sendGoodsComment(String destId, String content,
            String commentId, String productId,
            ResponseCallbackImpl<BaseResponse> callback) {
        // The goods comment is posted under the send_message_lq action, and destId travels in the
        // friend_id field rather than in a field of its own.
        BaseRequestParams params = new BaseRequestParams("send_message_lq");
        params.put("friend_id", destId);
        params.put("comment_id", commentId);
        params.put("content", content);
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取宝贝评论列表
     * 
     * @param goodsId
     * 
     * @param lastId
     * 
     * @param count
     * 
     * @param callback
     *            回调
     */
    public static void getGoodsCommentList(String goodsId, int lastId,
            int count, ResponseCallbackImpl<GoodsCommentResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_goods_comment_list");
        params.put("product_id", goodsId);
        // last_id and count page the list: the caller passes the id where the previous page ended
        // and how many entries to return.
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 删除宝贝评论
     * 
     * @param commentId
     * 
     * @param callback
     *            回调
     */
    public static void deleteComment(String commentId,
            ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("delete_comment");
        params.put("comment_id", commentId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 删除话题评论
     * 
     * @param commentId
     * 
     * @param callback
     *            回调
     */
    public static void deleteTopicComment(String commentId,
            ResponseCallbackImpl<BaseResponse> callback) {
        // Topic comments use their own del_topic_comment action, while deleteComment above sends
        // its id through delete_comment.
        BaseRequestParams params = new BaseRequestParams("del_topic_comment");
        params.put("comment_id", commentId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取话题评论列表
     * 
     * @param topicId
     * 
     * @param lastId
     * 
     * @param count
     * 
     * @param callback
     *            回调
     */
    public static void getTopicCommentList(String topicId, int lastId,
            int count, ResponseCallbackImpl<TopicCommentResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_topic_comment");
        params.put("topic_id", topicId);
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 发话题评论
     * 
     * @param comment
     *            评论内容
     * @param topicId
     *            话题ID
     * @param token
     *            图片信息，以Json提交
     * @param callback
     *            回调
     */
    public static void sendTopicComment(final TopicComment comment,
            String topicId, ProductPicToken token,
            final ResponseCallbackImpl<IdResult> callback) {
        BaseRequestParams params = new BaseRequestParams("send_topic_comment");
        // The sender id comes from the current login session, not from the comment, so the request
        // carries whoever is logged in when it is built.
        String myId = LoginUserManager.getInstance().getCurrentUserId();
        // recId stays null unless the comment names a receiver, so receive_id is filled only for
        // comments addressed to someone.
        String recId = null;
        if (comment.receiver != null) {
            recId = comment.receiver.id;
        }
        params.put("user_id", myId);
        params.put("receive_id", recId);
        params.put("comment_id", comment.id);

        params.put("topic_id", topicId);

        params.put("content_txt", comment.contentTxt);
        // The picture token is sent as a JSON string, and Gson turns a null token into the text
        // null rather than leaving the field out.
        params.put("content_pic", GsonManager.getGson().toJson(token));
        params.put("topic_comment_type", comment.topicCommentType);

        post(getBaseUrl(), params, callback);
    }
}
