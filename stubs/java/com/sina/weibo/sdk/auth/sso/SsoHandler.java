// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a Weibo sign-in. There is no Weibo here, so a
// sign-in answers "not signed in" (onWeiboException) unless a test has signed an account in with
// setSignedInAccount. The answer arrives on the main looper, as it would when Weibo hands control
// back to the app; Weibo's client would send it through the activity's onActivityResult, which
// hands it to authorizeCallBack, but here authorize answers the listener itself.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private static Bundle signedInAccount;

    /**
     * Test hook: later sign-ins succeed and hand a copy of these values (uid, access_token,
     * expires_in) to onComplete. null returns to "not signed in".
     */
    public static void setSignedInAccount(Bundle values) {
        signedInAccount = values;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle account = signedInAccount == null ? null : new Bundle(signedInAccount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    listener.onComplete(account);
                } else {
                    listener.onWeiboException(new WeiboException("not signed in to Weibo"));
                }
            }
        });
    }

    /** Nothing comes back through onActivityResult here (see the top of this file). */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
