/*
 * Builds and posts the three payment requests: fetching pay info for a set of orders, paying those
 * orders on a chosen platform, and fetching the outcome of one paid order. Each method names a
 * server action in a BaseRequestParams and adds its fields, serializing orders and id lists to
 * JSON through the shared GsonManager Gson. It then hands the params and callback to post against
 * getSecureBaseUrl, not getBaseUrl.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.OrderPayInfoResult;
import com.bravero.ymctoc.net.http.response.PayResult;
import com.bravero.ymctoc.net.http.response.PaySuccessInfoResult;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class PayApis extends HttpApiBase {

    public static void getOrderPayInfo(ArrayList<Order> orders, final ResponseCallbackImpl<OrderPayInfoResult> responseCallback) {
        ArrayList<String> productIds = new ArrayList<>();
        // Product ids have to be gathered before the clearing below empties each order's cart. Two
        // orders holding two and one cart items give a three-id list, and every cart item needs a
        // non-null product.
        for (Order order : orders) {
            if (order.shoppingCartItems != null) {
                for (ShoppingCartItem cartItem : order.shoppingCartItems) {
                    productIds.add(cartItem.product.getId());
                }
            }

            // These fields are nulled on the caller's own Order objects so they are left out of
            // the orders JSON. A caller that still needs the address or cart items afterwards must
            // keep them elsewhere.
            order.address = null;
            order.shoppingCartItems = null;
        }

        BaseRequestParams params = new BaseRequestParams("get_order_pay_info");
        params.put("orders", GsonManager.getGson().toJson(orders));

        params.put("product_ids", GsonManager.getGson().toJson(productIds));
        post( getSecureBaseUrl(), params, responseCallback);
    }

    public static void getPaySuccessinfo(String orderId, final ResponseCallbackImpl<PaySuccessInfoResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_pay_success_info");
        params.put("order_id", orderId);
        post(getSecureBaseUrl(), params, responseCallback);
    }

    public static void payOrder(ArrayList<Order> orders, String trade_type, final ResponseCallbackImpl<PayResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("pay_order");
        params.put("orders", GsonManager.getGson().toJson(orders));
        params.put("platform", trade_type);
        post( getSecureBaseUrl(), params, responseCallback);
    }
}
