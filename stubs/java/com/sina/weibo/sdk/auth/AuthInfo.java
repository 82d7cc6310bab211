// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the app's registration with Weibo (app key,
// redirect URI and scope) that a sign-in is made with. There is no Weibo here to check them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
