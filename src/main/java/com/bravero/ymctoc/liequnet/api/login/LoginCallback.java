/*
 * Parses a login response as LoginUserResult. If it reports success and carries a user with a
 * non-empty id, it passes the token, private key and user to the LoginUserManager singleton, which
 * keeps them in memory and writes them to storage.
 */
package com.bravero.ymctoc.liequnet.api.login;

import android.text.TextUtils;

import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.lang.reflect.Type;

public class LoginCallback extends ResponseCallbackImpl<LoginUserResult> {
    @Override
    public Type getClazz() {
        return LoginUserResult.class;
    }

    @Override
    public Object getContextOrFragment() {
        return null;
    }

    @Override
    public void onFailed(Throwable error, int errorNo) {

    }

    @Override
    public void onSuccess(LoginUserResult result) {
        if (result != null && result.isSucceeded() && result.user != null && !TextUtils.isEmpty(result.user.id)) {
            // The token and key are set before the user, and each only when present, so a response
            // that lacks one keeps the value already stored.
            if (result.token != null) {
                LoginUserManager.getInstance().setUserToken(result.token);
            }

            if (result.privateKey != null) {
                LoginUserManager.getInstance().setPrivateKey(result.privateKey);
            }

            if (result.user != null && !TextUtils.isEmpty(result.user.getId())) {
                LoginUserManager.getInstance().setCurrentUser(result.user);
            }
        }
    }
}
