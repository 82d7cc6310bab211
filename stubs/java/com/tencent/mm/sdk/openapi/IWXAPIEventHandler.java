// Stand-in for the WeChat SDK (com.tencent.mm.sdk): gets what IWXAPI.handleIntent finds in the
// intent WeChat started the app's entry activity with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
