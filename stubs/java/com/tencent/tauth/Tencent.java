// Stand-in for the QQ SDK (com.tencent.tauth): there is no QQ client here. A login answers "not
// signed in" and a share answers an error, unless a test has set another answer with
// setSignedInAccount or setNextShareResult. Answers arrive on the main looper, as they would when
// QQ hands control back to the app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    public static final int ERROR_NO_QQ = -1;

    private static Object signedInAccount;
    private static Object nextShareResult;

    private boolean sessionValid;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Test hook: later logins succeed and hand this response (e.g. a JSONObject with the openid
     * and token the test wants) to onComplete. null returns to "not signed in".
     */
    public static void setSignedInAccount(Object loginResponse) {
        signedInAccount = loginResponse;
    }

    /** Test hook: the next share succeeds and hands this response to onComplete. */
    public static void setNextShareResult(Object response) {
        nextShareResult = response;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final Object account = signedInAccount;
        sessionValid = account != null;
        answer(listener, account, "not signed in to QQ");
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    private void share(IUiListener listener) {
        Object result = nextShareResult;
        nextShareResult = null;
        answer(listener, result, "QQ is not available, nothing was shared");
    }

    private void answer(final IUiListener listener, final Object response, final String failure) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(ERROR_NO_QQ, failure, null));
                }
            }
        });
    }
}
