/*
 * Fetches policy text and the list of report reasons, and files a report against a product or a
 * user. Each call posts a BaseRequestParams named by its action to getBaseUrl along with the
 * caller's callback. getPolicy and getPolicyTwo differ only in the action they name.
 */
package com.bravero.ymctoc.liequnet.api;

import com.google.gson.Gson;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.PolicyResult;
import com.bravero.ymctoc.net.http.response.ReportContentResult;
import com.bravero.ymctoc.net.model.ReportContent;
import com.bravero.ymctoc.ui.activity.ReportActivity;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class PolicyApis extends HttpApiBase {

    @Deprecated
    public static void getPolicy(final ResponseCallbackImpl<PolicyResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_policy");
        post( getBaseUrl(), params, responseCallback);
    }
    public static void getPolicyTwo(final ResponseCallbackImpl<PolicyResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_policy_two");
        post( getBaseUrl(), params, responseCallback);
    }

    public static void getReport(final ResponseCallbackImpl<ReportContentResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_report_content");
        post( getBaseUrl(), params, responseCallback);
    }

    /**
     * The report type picks both the action and the id key. PRODUCT gives report_product with
     * product_id, and any other type, null included, gives report_user with report_user_id.
     * reportContent is sent as JSON from a fresh Gson.
     */
    public static void report(ReportActivity.ReportType type, String objectId, ReportContent reportContent, final ResponseCallbackImpl<BaseResponse> responseCallback) {
        BaseRequestParams params = new BaseRequestParams(
                type == ReportActivity.ReportType.PRODUCT ? "report_product" : "report_user");
        if (type == ReportActivity.ReportType.PRODUCT)
            params.put("product_id", objectId);
        else
            params.put("report_user_id", objectId);
        params.put("report_content", new Gson().toJson(reportContent));
        post( getBaseUrl(), params, responseCallback);
    }
}
