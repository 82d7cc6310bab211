/*
 * Looks up logistics companies. One method fetches the company list for a type code, and the other
 * asks the server for the company that matches a tracking number. Both take the plain
 * ResponseCallback interface rather than ResponseCallbackImpl.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.LogisticCompanyResult;
import com.bravero.ymsdk.net.callback.ResponseCallback;

public class LogisticCompanyApis extends HttpApiBase {

    /**
     * 获取物流公司列表
     * 
     * @param type
     * @param callback
     */
    public static void getLogisticCompanyList(int type,
            ResponseCallback<LogisticCompanyResult> callback) {
        BaseRequestParams params = new BaseRequestParams("logistic_company_list");
        params.put("type", type);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 根据运单号获取物流公司
     * 
     * @param num
     * @param callback
     */
    public static void
            getLogisticCompanyNameByNum(String num,
                    ResponseCallback<LogisticCompanyResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_express_name_by_num");
        params.put("num", num);
        // The number lookup posts to the secure base URL, while the list request uses the plain
        // one.
        post(getSecureBaseUrl(), params, callback);
    }
}
