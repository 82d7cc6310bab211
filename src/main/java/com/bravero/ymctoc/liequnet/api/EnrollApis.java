/*
 * Requests that tie a product to an activity: enrolling, cancelling, enrolling in a discount
 * activity with price and quantity, and accepting a modified price. Key style differs between
 * requests, camelCase in requestEnroll and snake_case elsewhere, so each key must be kept as
 * written.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class EnrollApis extends HttpApiBase {
	
	
	public static void requestEnroll(String bannerId, String bannerName, String productId, ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("get_enroll");
        params.put("bannerId", bannerId);
        params.put("bannerName", bannerName);
        params.put("productId", productId);
        post(getBaseUrl(), params, callback);
	}
	
	public static void requestCancelEnroll(String bannerId,String productId, ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("cancel_activity_enroll");
        // The banner id goes under activity_id here, while requestEnroll sends it as bannerId.
        params.put("activity_id", bannerId);
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
	}

    public static void requestEnrollDiscount(String activity_id,String product_id,double price,int product_num,String activity_date, ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("enroll_discount_activity");
        params.put("activity_id", activity_id);
        params.put("product_id", product_id);
        // The price is sent as a double under discount_price. activity_date is passed as the
        // caller's string with no format check.
        params.put("discount_price", price);
        params.put("product_num", product_num);
        params.put("activity_date", activity_date);
        post(getBaseUrl(), params, callback);
    }

    public static void requestAgreeUpdatePrice(String activity_id,String product_id, ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("accept_product_modified_price");
        params.put("activity_id", activity_id);
        params.put("product_id", product_id);
        post(getBaseUrl(), params, callback);
    }
}
