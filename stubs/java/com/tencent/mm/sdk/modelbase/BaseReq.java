// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The app's own tag for the request; WeChat's answer carries it back. */
    public String transaction;
}
