// Stand-in for the Weibo SDK (com.sina.weibo.sdk): why a Weibo sign-in failed.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
