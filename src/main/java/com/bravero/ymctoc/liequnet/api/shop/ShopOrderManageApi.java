/*
 * Builds three read requests for distribution shop data: the caller's members, a shop's info and
 * results, and its orders by type. Each is posted to the base URL, and the response is parsed into
 * the callback's result type.
 */
package com.bravero.ymctoc.liequnet.api.shop;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.DistributionMembersResult;
import com.bravero.ymctoc.net.http.response.DistributionOrdersResult;
import com.bravero.ymctoc.net.http.response.DistributionShopInfoResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class ShopOrderManageApi extends HttpApiBase {

    /**
     * 获取自己的成员信息
     * 
     * @param lastId
     * @param count
     * @param callback
     */
    public static void getDistributionMembers(int lastId, int count, ResponseCallbackImpl<DistributionMembersResult> callback) {
        // Unlike the two calls below, this one sends no user_id.
        BaseRequestParams params = new BaseRequestParams("get_my_distribution_members");
        // Both integers are passed unchecked, so zero or negative values reach the server as
        // given.
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);

    }

    /**
     * 获取店铺信息和成绩
     * 
     * @param userId
     * @param callback
     */
    public static void getDistributionShopInfo(String userId, ResponseCallbackImpl<DistributionShopInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distributionshop_info");
        params.put("user_id", userId);
        post(getBaseUrl(), params, callback);

    }

    /**
     * 获取和我相关的订单信息
     * 
     * @param userId
     * @param typeOrder
     * @param lastId
     * @param count
     * @param callback
     */
    public static void getMyOrdersByType(String userId, int typeOrder, int lastId, int count,
            ResponseCallbackImpl<DistributionOrdersResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_distribution_orders");
        params.put("user_id", userId);
        // Any int is accepted as order_type; this method does no check on it.
        params.put("order_type", typeOrder);
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);

    }

}
