// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a WeChat sign-in and WeChat's answer to it.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        /** What the app asks to read of the account, e.g. "snsapi_userinfo". */
        public String scope;
    }

    public static class Resp extends BaseResp {
        /** On success, the authorization code the app's server exchanges for the account's token. */
        public String code;
    }
}
