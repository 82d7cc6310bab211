/*
 * Handles account sessions against the server's secure base URL: password, SMS and third-party
 * login, platform binding, logout, and password salt lookup. The login methods wrap the caller's
 * callback in an anonymous LoginCallback. Its overridden handlers first run LoginCallback's own
 * handling through super, then forward the same result or failure to the caller. Each method that
 * checks its arguments drops the call when a required one is null, so the caller's callback is
 * then never invoked. clearUser works only on local state: it clears the login user,
 * configuration, notifications and WebView cookies, then writes back the guide marker.
 */
package com.bravero.ymctoc.liequnet.api;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.liequnet.api.login.LoginCallback;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.net.http.response.UserPwdSaltResult;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.activity.LaunchActivity;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.ConfigUtils;

public class LoginApis extends HttpApiBase {

    /**
     * 账号密码登录
     * 
     * @param account
     * @param password
     * @param callback
     */
    public static void login(final String account, String password,
            final ResponseCallbackImpl<LoginUserResult> callback) {
        // Account and password must both be non-null; otherwise nothing is posted and the callback
        // gets neither success nor failure.
        if (null != account && null != password) {
            BaseRequestParams params = new BaseRequestParams("log_in");
            params.put("account", account);
            params.put("password", password);
            // The caller's callback is not passed directly; this wrapper lets LoginCallback
            // process the LoginUserResult before the caller sees it.
            post(getSecureBaseUrl(), params, new LoginCallback() {

                @Override
                public void onFailed(Throwable throwable, int i) {
                    // super runs first, so LoginCallback's failure handling is finished before the
                    // caller's onFailed runs.
                    super.onFailed(throwable, i);
                    callback.onFailed(throwable, i);
                }

                @Override
                public void onSuccess(LoginUserResult result) {
                    super.onSuccess(result);
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * 退出登录
     * 
     * @param callback
     */
    public static void logout(ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("log_out");
        post(getSecureBaseUrl(), params, callback);
    }

    @Deprecated
    public static void logoutFromPlatform(User.LoginPlatform platform,
            ResponseCallbackImpl<BaseResponse> callback) {
        if (platform != null) {
            BaseRequestParams params = new BaseRequestParams("logout_from");
            // For QQ, from becomes qq; for any platform other than SINA or QQ it stays empty, and
            // the request is still posted.
            String from = "";
            if (platform == User.LoginPlatform.SINA) {
                from = "sina";
            } else if (platform == User.LoginPlatform.QQ) {
                from = "qq";
            }
            params.put("from", from);
            post(getSecureBaseUrl(), params, callback);
        }
    }

    /**
     * Selects the operation string that loginToPlatform sends: LOGIN maps to login_third_party and
     * BIND to bind_third_party.
     */
    public enum LoginOperation {
        LOGIN, BIND;
    }

    /**
     * 第三方登录，绑定或者登录
     * 
     * @param type
     *            登录类型
     * @param platformToken
     *            第三方平台返回的token标识
     * @param openId
     *            第三方平台返回的userid标识
     * @param expire
     *            授权过期时间
     * @param nickName
     *            昵称，可空
     * @param operation
     *            绑定/登录 操作
     * @param callback
     */
    public static void loginToPlatform(int type, String platformToken,
            String openId, String expire, String nickName,
            LoginOperation operation,
            final ResponseCallbackImpl<LoginUserResult> callback) {
        // platformToken and operation are required, while openId and expire are posted without any
        // check here.
        if (null != platformToken && null != operation) {
            BaseRequestParams params = new BaseRequestParams("login_from_other_platform");
            params.put("type", type);
            params.put("platform_token", platformToken);
            params.put("open_id", openId);
            params.put("expire", expire);
            // A missing nickname is sent as an empty string instead of null.
            if (null == nickName) {
                nickName = "";
            }
            params.put("nickname", nickName);
            String operationValue = "";
            if (operation == LoginOperation.LOGIN) {
                operationValue = "login_third_party";
            } else if (operation == LoginOperation.BIND) {
                operationValue = "bind_third_party";
            }
            params.put("operation", operationValue);
            post(getSecureBaseUrl(), params, new LoginCallback() {

                @Override
                public void onFailed(Throwable throwable, int i) {
                    super.onFailed(throwable, i);
                    callback.onFailed(throwable, i);
                }

                @Override
                public void onSuccess(LoginUserResult result) {
                    super.onSuccess(result);
                    callback.onSuccess(result);
                    // The TalkingData login event fires only on this third-party path, after both
                    // LoginCallback and the caller have handled the result; password and SMS login
                    // do not report it.
                    TalkingDataAppCpa.onLogin(result.getUser().getId());

                }
            });
        }
    }

    public static void getPasswordSalt(String userName,
            final ResponseCallbackImpl<UserPwdSaltResult> callback) {
        if (null != userName) {
            BaseRequestParams params = new BaseRequestParams("get_user_salt");
            // The salt lookup sends the name under the camel-case key userName, unlike the
            // snake_case keys of the other requests here.
            params.put("userName", userName);
            post(getSecureBaseUrl(), params, callback);
        }
    }

    public static void smslogin(final String phone, String verifyCode,
            final ResponseCallbackImpl<LoginUserResult> callback) {
        // Phone and verification code must both be non-null; otherwise the request is dropped
        // without any callback.
        if (null != phone && null != verifyCode) {
            BaseRequestParams params = new BaseRequestParams("sms_log_in");
            params.put("phone", phone);
            params.put("verify_code", verifyCode);
            post(getSecureBaseUrl(), params, new LoginCallback() {

                @Override
                public void onFailed(Throwable throwable, int i) {
                    super.onFailed(throwable, i);
                    callback.onFailed(throwable, i);
                }

                @Override
                public void onSuccess(LoginUserResult result) {
                    super.onSuccess(result);
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * 清除用户数据
     */
    public static void clearUser() {

        // 清空登录用户信息
        LoginUserManager.getInstance().clear();

        // Stored configuration is cleared along with the login user, so nothing from the old
        // session stays in ConfigUtils.
        ConfigUtils.clear();

        // 清空所有notification
        ((NotificationManager) YmApp.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE)).cancelAll();

        // 去掉cookie
        CookieSyncManager.createInstance(YmApp.getInstance()
                .getApplicationContext());
        // CookieSyncManager is created first so the WebView cookie store is set up before
        // removeAllCookie drops every cookie.
        CookieManager.getInstance().removeAllCookie();

        // 清除各类配置文件
        ConfigUtils.clear();

        // 标记引导页已显示，并记录当前版本
        LaunchActivity.guideShowed();
        // These writes come after the last ConfigUtils.clear, so guide_pub_version, set to the
        // current VERSION_NAME, survives the wipe.
        ConfigUtils.putString("guide_pub_version",
                SysConstant.VERSION_NAME);
    }

}
