/*
 * Wraps three registration requests. Each builds a BaseRequestParams named after a server action
 * and hands it, with a typed callback, to the inherited post. The phone step sends no request of
 * its own and reuses the SMS verification request with type 1. The code step and the completion
 * step go to getSecureBaseUrl, with results typed RegisterTokenResult and LoginUserResult.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.net.http.response.RegisterTokenResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 注册接口类
 *
 */
public class RegisterApis extends HttpApiBase {

    /**
     * 完成注册的接口
     * @param phoneNum
     * @param nick_name
     * @param password
     * @param token
     * @param callback
     */
    public static void registerCompleteInfo(String phoneNum, String nick_name, String password,String token, final ResponseCallbackImpl<LoginUserResult> callback) {
        BaseRequestParams params = new BaseRequestParams("register_complete_information");
        params.put("phone_num", phoneNum);
        params.put("password", password);
        // The token travels with phone and password, and the callback is typed for a logged-in
        // user result rather than a plain BaseResponse.
        params.put("token",token);

        post(getSecureBaseUrl(), params, callback);
    }

    /**
     * 注册发送手机号
     * @param phoneNum
     * @param callback
     */
    public static void registerSendPhoneNum(String phoneNum, final ResponseCallbackImpl<BaseResponse> callback) {

        // Delegates entirely, so this request goes to getBaseUrl under the request_sms_verify
        // action, and the callback gets a BaseResponse.
        SmsVerifyApis.requestSmsVerify(phoneNum, 1, callback);
    }

    /**
     * 注册界面发送验证码
     * @param phoneNum
     * @param verificationCode
     * @param callback
     */
    public static void registerSendVerificationCode(String phoneNum, final String verificationCode, final ResponseCallbackImpl<RegisterTokenResult> callback) {
        BaseRequestParams params = new BaseRequestParams("register_send_verification_code");
        params.put("phone_num", phoneNum);
        params.put("verification_code", verificationCode);
        post(getSecureBaseUrl(), params, callback);
    }

}
