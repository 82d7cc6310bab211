/*
 * Fetches another user's public data by id: their info and, paged by last_id and count, the goods
 * they have published. Each request is posted to the base URL.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.GoodsToUserResult;
import com.bravero.ymctoc.net.http.response.StoreInfoResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class UserOtherApis extends HttpApiBase {

    /**
     * 获取用户信息
     */
    public static void requestUserById(String id, final ResponseCallbackImpl<StoreInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_other_user_info");
        // The other user's id is sent as friend_id, the same key requestPublishedGoods uses.
        params.put("friend_id", id);
        post(getBaseUrl(), params, callback);
    }

    public static void requestPublishedGoods(int maxCount, int lastGoodsId, String friendId, final ResponseCallbackImpl<GoodsToUserResult> callback) {
        BaseRequestParams params = new BaseRequestParams("published_goods");
        params.put("last_id", lastGoodsId);
        // Here the same friend_id selects whose published goods are listed, starting after
        // lastGoodsId.
        params.put("friend_id", friendId);
        params.put("count", maxCount);
        post(getBaseUrl(), params, callback);
    }

}
