/*
 * Logs a test user in through the app's network calls rather than its screens. login first asks
 * for the user's salt, and only inside that answer sends the password encrypted with it. It then
 * runs the main looper until one of the callbacks reports back. The callbacks write into
 * one-element arrays that the waiting loop reads on the same thread. After a success it waits for
 * the backend to go idle and drains the looper once more, so the caller's next step starts from a
 * settled app.
 */
package com.bravero.ymctoc.account;

import android.os.Looper;

import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.net.http.response.UserPwdSaltResult;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.AuthUtils;

import backendstub.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests of any area: logs in through the app's own LoginApis (get_user_salt, then log_in
 * with the password encrypted by that salt, as LogonActivity does), against the backend stand-in.
 * Call from a test of an AppTestCase subclass, e.g. Accounts.login("13800000001", "pass1234")
 * (seed user 1, the buyer; "13800000002" is user 2, the seller).
 */
public final class Accounts {

    private Accounts() {
    }

    /** Logs in and returns the user LoginUserManager now holds; fails when the stand-in refuses. */
    public static User login(String mobile, final String password) {
        // One-element arrays let the anonymous callbacks set values that the enclosing method
        // reads afterwards, because captured locals must be effectively final.
        final String[] refusal = new String[1];
        final boolean[] answered = new boolean[1];
        LoginApis.getPasswordSalt(mobile, new ResponseCallbackImpl<UserPwdSaltResult>() {
            @Override
            public void onSuccess(UserPwdSaltResult result) {
                // The log-in request is sent inside the salt's answer because the encrypted
                // password depends on that salt.
                LoginApis.login(mobile, AuthUtils.getEncryptedPwd(password, result.getUserPwdSalt()),
                        new ResponseCallbackImpl<LoginUserResult>() {
                            @Override
                            public void onSuccess(LoginUserResult result) {
                                answered[0] = true;
                            }

                            @Override
                            public void onFailed(Throwable error, int code) {
                                // String.valueOf turns a null message into the text "null", so a
                                // failure is always recorded as a refusal.
                                refusal[0] = String.valueOf(error.getMessage());
                                answered[0] = true;
                            }

                            @Override
                            public Object getContextOrFragment() {
                                return null;
                            }
                        });
            }

            @Override
            public void onFailed(Throwable error, int code) {
                refusal[0] = String.valueOf(error.getMessage());
                answered[0] = true;
            }

            @Override
            public Object getContextOrFragment() {
                return null;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        // Each turn runs the main looper's queue and sleeps 10 ms; the loop fails after 15 seconds
        // with no answer.
        while (!answered[0]) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer to the log-in of " + mobile);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // A success answer still counts as refused when LoginUserManager holds no logged-in user
        // afterwards.
        if (refusal[0] != null || !LoginUserManager.getInstance().isLogin()) {
            throw new AssertionError("log-in of " + mobile + " refused: " + refusal[0]);
        }
        // This wait has no deadline of its own and ends only when Backend.get().idle() returns
        // true.
        while (!Backend.get().idle()) {
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return LoginUserManager.getInstance().getCurrentUser();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
