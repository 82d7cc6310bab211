/*
 * Calls the server's notification actions: paged notification and comment lists, both parsed as
 * NotificationsResult, and a delete by notification id. Each builds named params and posts them to
 * the base URL, leaving the outcome to the caller's callback.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.NotificationsResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class YMNotificationApis extends HttpApiBase {
    /** 获得通知列表 */
    public static void getNotificationList(int lastId, int count, ResponseCallbackImpl<NotificationsResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_notification_list");
        params.put("last_id",lastId);
        params.put("count",count);
        post(getBaseUrl(), params, callback);
    }

    /** 获得评论列表 */
    public static void getCommentList(int lastId, int count, ResponseCallbackImpl<NotificationsResult> callback){
        // Comments come through the same result type as notifications, with the same last_id and
        // count paging.
        BaseRequestParams params = new BaseRequestParams("get_comment_list");
        params.put("last_id",lastId);
        params.put("count",count);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 删除通知
     *
     * @param notificationId 通知id
     * @param callback 回调
     */
    public static void delNotification(String notificationId, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("remove_notification");
        // Only the id is sent, and a delete returns a plain BaseResponse.
        params.put("notification_id", notificationId);
        post(getBaseUrl(), params, callback);
    }
}
