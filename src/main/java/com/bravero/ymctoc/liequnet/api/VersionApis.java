/*
 * Asks the server for version information through the check_version action, which sends no
 * parameters of its own.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.VersionResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class VersionApis  extends HttpApiBase {

    /**
     * 获取版本信息
     */
    public static void checkVersion(ResponseCallbackImpl<VersionResult> callback) {
        BaseRequestParams params = new BaseRequestParams("check_version");
        post(getBaseUrl(), params, callback);
    }

}
