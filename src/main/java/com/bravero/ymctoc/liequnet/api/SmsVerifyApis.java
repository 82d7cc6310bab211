/*
 * Sends SMS verification requests, submits received codes, and resets a forgotten password.
 * Registration reaches requestSmsVerify with type 1. The reset request is the only one here posted
 * to getSecureBaseUrl.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 短信验证，忘记密码接口
 */
public class SmsVerifyApis extends HttpApiBase {

    /**
     * 请求发送短信验证码，注册时type为1
     */
    public static void requestSmsVerify(String phoneNum, int type, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("request_sms_verify");
        // The number goes out under the key phone_num here, while sendSmsVerify and resetPassword
        // use "phone".
        params.put("phone_num", phoneNum);
        params.put("type", type);

        post(getBaseUrl(), params, callback);
    }


    /**
     * 发送sms验证码
     *
     * @param phone            手机
     * @param type             验证类型
     * @param verificationCode 验证码
     * @param callback         请求回调对象
     */
    public static void sendSmsVerify(String phone, int type, final String verificationCode, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("send_sms_verify");
        params.put("phone", phone);
        params.put("type", type);
        // type is sent with the code, so callers should pass the same type they used in
        // requestSmsVerify.
        params.put("verification_code", verificationCode);

        post(getBaseUrl(), params, callback);
    }

    /**
     * 忘记密码,重置密码接口
     *
     * @param phone    手机
     * @param password 新密码
     * @param code     重置密码口令
     * @param callback 请求回调对象
     */
    public static void resetPassword(String phone, String password, String code, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("reset_pwd");
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        // Phone, new password and code are posted together to the secure base address.
        post(getSecureBaseUrl(), params, callback);
    }
}
