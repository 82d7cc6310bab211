// Stand-in for the Weibo SDK (com.sina.weibo.sdk): gets the answer of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    /** values holds the account's uid, access_token and expires_in (seconds). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
