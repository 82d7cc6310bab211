/*
 * Covers the private messaging requests: listing conversations, loading one conversation's
 * messages, sending a message with picture or audio tokens, and deleting a conversation. It also
 * marks messages read, fetches unread messages and asks for customer service or a shop auto-reply.
 * Each method posts a BaseRequestParams named by its action to getBaseUrl with the caller's
 * callback. Three of them check a user id first; when it is null they build nothing and never pass
 * the callback to post, so the caller gets no response at all.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.IdResult;
import com.bravero.ymctoc.net.http.response.PrivateMessagesResult;
import com.bravero.ymctoc.net.http.response.PrivateMessagesTalkingResult;
import com.bravero.ymctoc.net.http.response.UnReadMsgResult;
import com.bravero.ymctoc.net.model.AudioToken;
import com.bravero.ymctoc.net.model.CTOCMessage;
import com.bravero.ymctoc.net.model.ProductPicToken;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class PrivateMessageApis extends HttpApiBase {

    public static void delPrivateMessage(String receive_uid, String message_id,
                                         final ResponseCallbackImpl<BaseResponse> responseCallback) {
        // A null receive_uid skips the request entirely. The callback is not handed on, so callers
        // must not wait on it.
        if (receive_uid != null) {
            BaseRequestParams params = new BaseRequestParams("remove_session");
            params.put("receive_uid", receive_uid);
            params.put("message_id", message_id);
            post( getBaseUrl(), params, responseCallback);
        }
    }

    /**
     * Paging uses an int last_id cursor, with count as the page size.
     */
    public static void getMessageList(int last_id, int count,
                                      final ResponseCallbackImpl<PrivateMessagesResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_private_message_list");
        params.put("last_id", last_id);
        params.put("count", count);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void getMessageTalking(CTOCMessage message, String orderId, String productId, String refundId,
                                         int last_id, int count,
                                         final ResponseCallbackImpl<PrivateMessagesTalkingResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_private_message_talk");
        params.put("product_id", productId);
        params.put("order_id", orderId); // 订单id
        params.put("refund_id", refundId); // 退款id
        // A message with no receiver sends an empty friend_id instead of failing. The message
        // itself must still be non-null, because message.id is read.
        params.put("friend_id", message.receiver == null ? "" : message.receiver.id);
        params.put("message_id", message.id);
        params.put("last_id", last_id);
        params.put("count", count);
        post( getBaseUrl(), params, responseCallback);
    }

    /**
     * This shares the request_customer_service action with requestCustomerService; the action
     * value shop_auto_msg and the extra shop_auto_id tell the two apart. A null uid sends nothing.
     */
    public static void requestAutoAnswerService(String uid,String shopAutoId,
                                                final ResponseCallbackImpl<BaseResponse> responseCallback) {
        if (uid != null) {
            BaseRequestParams params = new BaseRequestParams("request_customer_service");
            params.put("friend_id", uid);
            params.put("action", "shop_auto_msg");
            params.put("shop_auto_id",shopAutoId);
            post( getBaseUrl(), params, responseCallback);
        }
    }

    public static void requestCustomerService(String uid,
                                              final ResponseCallbackImpl<BaseResponse> responseCallback) {
        if (uid != null) {
            BaseRequestParams params = new BaseRequestParams("request_customer_service");
            params.put("friend_id", uid);
            // robot_msg is the action value that separates this request from the shop auto-reply
            // one above.
            params.put("action", "robot_msg");
            post( getBaseUrl(), params, responseCallback);
        }
    }

    /**
     * No ids or other fields are sent with this action, only its name.
     */
    public static void requestHaveBeanRead(final ResponseCallbackImpl<BaseResponse> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("set_messages_read");
        post( getBaseUrl(), params, responseCallback);
    }

    public static void requestUnreadMsg(final ResponseCallbackImpl<UnReadMsgResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_unread_msg");
        post( getBaseUrl(), params, responseCallback);
    }

    public static void sendMessage(CTOCMessage message, String orderId, String productId, String refundId,
                                   ProductPicToken productPicToken, AudioToken audioToken,
                                   final ResponseCallbackImpl<IdResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("send_message");
        params.put("product_id", productId);
        params.put("order_id", orderId); // 订单id
        params.put("refund_id", refundId); // 退款id
        // Unlike getMessageTalking, this reads message.receiver.id directly, so the receiver must
        // be set.
        params.put("friend_id", message.receiver.id);
        params.put("content", message.content);
        params.put("message_id", message.id);
        // The picture and audio tokens go out as separate JSON strings. Both keys are put even
        // when only one kind of attachment exists.
        params.put("private_image_token", GsonManager.getGson().toJson(productPicToken));
        params.put("audio_token", GsonManager.getGson().toJson(audioToken));
        post( getBaseUrl(), params, responseCallback);
    }
}
