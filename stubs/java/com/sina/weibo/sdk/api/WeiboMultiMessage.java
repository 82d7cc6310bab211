// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the parts of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
