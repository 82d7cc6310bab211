// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the app's handle on WeChat, made by
// WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Returns false when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by intent to handler; false when intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
