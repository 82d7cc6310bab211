/*
 * Reads and writes user notification, SMS notification, referee and privacy settings, each through
 * its own server action posted to getBaseUrl. The two notification setters turn the boolean flags
 * of a NotificationSetting into 1 or 0 before sending. The SMS setter sends only a subset of those
 * flags. The getters send the action name alone and rely on the callback type to read the result.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.NotiSetResult;
import com.bravero.ymctoc.net.http.response.PrivacySettingResult;
import com.bravero.ymctoc.net.model.NotificationSetting;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class SettingApis extends HttpApiBase {

    /**
     * 通知设置
     * @param notificationSetting
     * @param callback
     */
    public static void notificationSet(NotificationSetting notificationSetting, final ResponseCallbackImpl<BaseResponse> callback){
        // A null setting sends nothing, so the callback is never invoked in that case.
        if (notificationSetting != null){
            BaseRequestParams params = new BaseRequestParams("notification_setting");
            // Each boolean becomes 1 for true and 0 for false; for example, bargain true and
            // deliver false send bargain=1 and deliver=0.
            if (notificationSetting.bargain){
                params.put("bargain", 1);
            }else {
                params.put("bargain", 0);
            }
            if (notificationSetting.deliver){
                params.put("deliver",1);

            }else {
                params.put("deliver",0);
            }
            if (notificationSetting.messaged){
                params.put("messaged",1);
            }else {
                params.put("messaged",0);
            }
            if (notificationSetting.addfriend){
                params.put("addfriend",1);
            }else {
                params.put("addfriend",0);
            }
            if (notificationSetting.comment){
                params.put("comment", 1);
            }else {
                params.put("comment", 0);
            }
            // The same 1-or-0 mapping, written as a conditional expression.
            params.put("activity_notify", notificationSetting.activityNotify ? 1 : 0);
            post(getBaseUrl(), params, callback);
        }
    }

    /**
     * 短信通知设置
     * @param notificationSetting
     * @param callback
     */
    public static void smsNotifySet(NotificationSetting notificationSetting, final ResponseCallbackImpl<BaseResponse> callback){
        // Same null rule as notificationSet: no request is sent and no callback is made.
        if (notificationSetting != null){
            // Sends only bargain, messaged, comment and activity_notify; deliver and addfriend are
            // not part of this request.
            BaseRequestParams params = new BaseRequestParams("sms_notify_setting");
            if (notificationSetting.bargain){
                params.put("bargain", 1);
            }else {
                params.put("bargain", 0);
            }
            if (notificationSetting.messaged){
                params.put("messaged",1);
            }else {
                params.put("messaged",0);
            }
            if (notificationSetting.comment){
                params.put("comment", 1);
            }else {
                params.put("comment", 0);
            }
            params.put("activity_notify", notificationSetting.activityNotify ? 1 : 0);
            post(getBaseUrl(), params, callback);
        }
    }

    public static void setRefereeNum(String refereeNum, final ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("set_referee");
        params.put("referee_num", refereeNum);
        post(getBaseUrl(), params, callback);
    }

    /**
     * Both getters share the NotiSetResult type and differ only in their action names.
     */
    public static void  getNotificationSet(final ResponseCallbackImpl<NotiSetResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_notification_set");
        post(getBaseUrl(), params, callback);
    }

    public static void  getSMSNotifySet(final ResponseCallbackImpl<NotiSetResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_sms_notify_set");
        post(getBaseUrl(), params, callback);
    }

    //隐私设置
    public static void setPrivacy(Boolean myGoodPrivacy, final ResponseCallbackImpl<BaseResponse> callback){
            BaseRequestParams params = new BaseRequestParams("privacy_setting");
            // Unlike the notification flags, the Boolean is put as is, with no 1 or 0 conversion.
            params.put("my_good_privacy", myGoodPrivacy);
            post(getBaseUrl(), params, callback);
    }

    //获取隐私设置
    public static void getPrivacySet(final ResponseCallbackImpl<PrivacySettingResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_privacy_set");
        post(getBaseUrl(),params,callback);
    }

}
