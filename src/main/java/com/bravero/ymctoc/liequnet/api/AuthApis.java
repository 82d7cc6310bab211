/*
 * Registers and fetches identity certificate info with the server through signed POSTs.
 * Registration first checks the required name and ID number locally, then sends an optional record
 * id and the picture tokens serialized to JSON.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.IdCertResult;
import com.bravero.ymctoc.net.model.ProductPicTokens;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class AuthApis extends HttpApiBase {

    /**
     * 将身份证信息注册到服务器
     *
     * @param id         可选
     *                   身份证id
     * @param name       必选
     *                   将要注册的人名
     * @param idNumber   必选
     *                   身份证号
     * @param productPic 可选
     *                   身份证图片token
     * @param callback   response callback
     */
    public static void registerIDCertInfo(String id, String name, String idNumber, ProductPicTokens productPic, ResponseCallbackImpl<BaseResponse> callback) {
        // A missing name or idNumber ends the call silently: no request is sent and the callback
        // is never invoked.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams("register_id_cert_info");
        // The id goes out only when non-empty, so omitting it sends no id field at all.
        if (!TextUtils.isEmpty(id)) {
            baseRequestParams.put("id", id);
        }
        baseRequestParams.put("name", name);
        baseRequestParams.put("idNumber", idNumber);
        // The tokens are sent as a Gson JSON string; with no tokens an empty string is still sent
        // under images.
        baseRequestParams.put("images", productPic != null ? new Gson().toJson(productPic) : "");
        post(getBaseUrl(), baseRequestParams, callback);
    }

    /**
     * 从服务器当中，获取最新的身份证信息
     *
     * @param requestIDCertInfoCallback
     */
    public static void requestIDCertInfo(ResponseCallbackImpl<IdCertResult> requestIDCertInfoCallback) {
        BaseRequestParams baseRequestParams = new BaseRequestParams("request_id_cert_info");
        post(getBaseUrl(), baseRequestParams, requestIDCertInfoCallback);
    }

}
