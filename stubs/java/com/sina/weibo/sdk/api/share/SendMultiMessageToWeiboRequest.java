// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a share request to Weibo.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    /** The app's own tag for the request; Weibo's answer carries it back. */
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
