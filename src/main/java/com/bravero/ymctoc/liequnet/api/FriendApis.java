/*
 * Sends friend-relation requests to the server. Each static method builds a BaseRequestParams
 * named for one action, adds the target friend_id, and posts it to the plain base URL through the
 * inherited post helper, so the reply reaches the caller's callback.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class FriendApis extends HttpApiBase {

    public static void addFriend(String friend_id,
            ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("add_friend");
        params.put("friend_id", friend_id);
        post(getBaseUrl(), params, callback);
    }

    public static void deleteFriend(String friend_id,
            ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("delete_friend");
        params.put("friend_id", friend_id);
        post(getBaseUrl(), params, callback);
    }
}
