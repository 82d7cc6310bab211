/*
 * Wraps the requests of a swap conversation: paging its messages, loading swap detail from a talk,
 * sending a message tagged with a swap state, and the seller's agree or reject answer. Every
 * method fills a BaseRequestParams keyed by a server action and posts it with its callback to
 * getBaseUrl. Message attachments are turned into JSON through the shared GsonManager Gson.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.IdResult;
import com.bravero.ymctoc.net.http.response.PermuteResult;
import com.bravero.ymctoc.net.http.response.PermuteTalkResult;
import com.bravero.ymctoc.net.model.CTOCMessage;
import com.bravero.ymctoc.net.model.PermuteTalk;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class PermuteTalkApis extends HttpApiBase {

    /**
     * Here last_id is an int cursor and count the page size, both sent as given.
     */
    public static void getPermuteTalk(String permute_id, int count, int last_id,
                                      final ResponseCallbackImpl<PermuteTalkResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("permute_talk");
        params.put("last_id", last_id);
        params.put("count", count);
        params.put("permute_id", permute_id);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void getPermuteDetail(String change_id,
                                         final ResponseCallbackImpl<PermuteResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("change_detail_from_talk");
        params.put("change_id", change_id);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void sendPermuteTalk(String permute_id,PermuteTalk.PermuteState permuteState, CTOCMessage mConversation,
                                       final ResponseCallbackImpl<IdResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("send_permute_message");
        params.put("permute_id", permute_id);
        // mConversation and its receiver must both be non-null, since receiver.id is read
        // directly. The message's own id goes out as permute_talk_id.
        params.put("permute_talk_id", mConversation.id);
        params.put("receiver_id", mConversation.receiver.id);
        params.put("chat_content", mConversation.content);
        // The audio and picture attachments are each sent as a JSON string of whatever the
        // message's getters return.
        params.put("audio_token", GsonManager.getGson().toJson(mConversation.getPrivateMsgAudio()));
        params.put("permute_image_token", GsonManager.getGson().toJson(mConversation.getPrivateMsgPic()));
        // The PermuteState enum value is passed to put as it is, so how it is written out is up to
        // BaseRequestParams.
        params.put("permute_type", permuteState);
        post( getBaseUrl(), params, responseCallback);
    }

    /**
     * Accept and reject send the same three ids and differ only in the action name. A change to
     * one parameter set should be mirrored in the other.
     */
    public static void sellerAccept(String permute_id, String permute_buy_id, String permute_talk_id,
                              final ResponseCallbackImpl<BaseResponse> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("permute_seller_agree");
        params.put("permute_id", permute_id);
        params.put("permute_talk_id", permute_talk_id);
        params.put("permute_buy_id", permute_buy_id);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void sellerReject(String permute_id, String permute_buy_id, String permute_talk_id,
                              final ResponseCallbackImpl<BaseResponse> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("permute_seller_reject");
        params.put("permute_id", permute_id);
        params.put("permute_talk_id", permute_talk_id);
        params.put("permute_buy_id", permute_buy_id);
        post( getBaseUrl(), params, responseCallback);
    }
}
