/*
 * Coupon requests: redeeming a code, fetching one coupon, receiving product or store coupons, the
 * resell pair, and paging the user's coupons. Each builds a BaseRequestParams and posts it to
 * getBaseUrl() with the caller's callback. Each overload pair of receiveProductCoupons and
 * receiveStoreCoupons shares one request name. The longer overload adds coupon_id, and for stores
 * also from_page.
 */
package com.bravero.ymctoc.liequnet.api;

import com.google.gson.Gson;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.CouponItemResult;
import com.bravero.ymctoc.net.http.response.CouponsResult;
import com.bravero.ymctoc.net.http.response.ReSellCouponsResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.List;

public class CouponApis extends HttpApiBase {

    /**
     * 兑换码兑换优惠券
     */
    public static void exchangeCoupons(String redeemCode, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("exchange_coupon");
        params.put("redeem_code", redeemCode);
        post(getBaseUrl(), params, callback);
    }

    // 获取单张优惠券详情
    public static void getCoupon(String coupon_id, String coupon_token, ResponseCallbackImpl<CouponItemResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_coupon");
        // Both coupon_id and coupon_token are sent as given, with no null check.
        params.put("coupon_id", coupon_id);
        params.put("coupon_token", coupon_token);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 得到商品优惠券
     */
    public static void receiveProductCoupons(String productId, ResponseCallbackImpl<CouponsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("receive_product_coupons");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 领取一张商品优惠券
     */
    public static void receiveProductCoupons(String productId, String couponId, ResponseCallbackImpl<CouponsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("receive_product_coupons");
        params.put("product_id", productId);
        params.put("coupon_id", couponId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 得到店铺优惠券
     */
    public static void receiveStoreCoupons(String sellerUserId, ResponseCallbackImpl<CouponsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("receive_store_coupons");
        // The seller user id is sent under the key store_id.
        params.put("store_id", sellerUserId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 领取一张店铺优惠券
     */
    public static void receiveStoreCoupons(String sellerUserId, String couponId, String fromPage, ResponseCallbackImpl<CouponsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("receive_store_coupons");
        params.put("store_id", sellerUserId);
        params.put("coupon_id", couponId);
        params.put("from_page", fromPage);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 再卖一次获取优惠券带to 归类
     */
    public static void requestResellCoupons(ResponseCallbackImpl<ReSellCouponsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_resell_coupons");
        post(getBaseUrl(), params, callback);
    }

    /**
     * 再卖一次获取优惠券带to
     */
    public static void requestConfirmResell(List<String> couponIds, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("resell_coupons");
        // A new Gson instance serializes the ids into one JSON array string, e.g. two ids "a" and
        // "b" become ["a","b"].
        Gson gson = new Gson();
        params.put("coupon_ids", gson.toJson(couponIds));
        post(getBaseUrl(), params, callback);
    }

    public static void requestCoupons(String lastId, ResponseCallbackImpl<CouponsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_coupons");
        // lastId is concatenated onto an empty string, so a null lastId is sent as the text
        // "null".
        params.put("last_id", "" + lastId);
        // The page size is fixed at 20 and sent as text, not as an int as in the other paging
        // requests.
        params.put("count", "20");
        post(getBaseUrl(), params, callback);
    }
}
