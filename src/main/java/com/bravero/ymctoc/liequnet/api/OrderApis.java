/*
 * Sends order lifecycle requests: placing and confirming orders, cancel and delete, shipping and
 * receipt, freight and price changes, coupon queries, logistics and the buy/sell order lists. Each
 * method builds a BaseRequestParams with one action string and posts it with a typed callback.
 * Most use getSecureBaseUrl(); only getBuyOrderList and getSellOrderList use getBaseUrl(). Order,
 * address, coupon and order list objects are sent as JSON strings from the shared Gson instance.
 * The CouponAction enum supplies the "pay"/"cancel" action values through its constant names.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.CancelOrderTipsResult;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.http.response.FreightQueryResult;
import com.bravero.ymctoc.net.http.response.LogisticInformationResult;
import com.bravero.ymctoc.net.http.response.OrderCancelReasonResult;
import com.bravero.ymctoc.net.http.response.OrderDetailResult;
import com.bravero.ymctoc.net.http.response.OrderFreightResult;
import com.bravero.ymctoc.net.http.response.OrdersResult;
import com.bravero.ymctoc.net.http.response.PaymentResult;
import com.bravero.ymctoc.net.http.response.RelativeOrdersResult;
import com.bravero.ymctoc.net.http.response.SettlementResult;
import com.bravero.ymctoc.net.model.CTOCSubmitOrder;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class OrderApis extends HttpApiBase {
	/**
	 * 卖家同意取消订单
	 * @param orderId
	 * @param impl
     */
	public static void acceptCancelOrder(String orderId, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl) {
		// Only the order id is sent. Which side may accept is not checked on the client.
		BaseRequestParams requestParams = new BaseRequestParams("accept_cancel_order");
		requestParams.put("order_id", orderId);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 场景购买： 卖家流转
	 * action : preorder_orderstart(卖家认领，等待买家提交商品清单)
	 *          cancel(不做场景商品销售)
	 * @param orderId
	 * @param orderAction
	 * @param impl
	 */
	public static void acceptScene(String orderId, String orderAction, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl) {
		// orderAction is sent verbatim under "action" with no client-side check. The allowed
		// values are the ones listed in the doc comment.
		BaseRequestParams requestParams = new BaseRequestParams("scene_trade_confirm");
		requestParams.put("order_id", orderId);
		requestParams.put("action", orderAction);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 附近服务续买
	 * @param orderId
	 * @param impl
	 */
	public static void buyProlongOrder(String orderId,ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// Sends only the order id, under the renewal action.
		BaseRequestParams baseRequestParams = new BaseRequestParams("buy_prolong_order");
		baseRequestParams.put("order_id",orderId);
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 买家取消订单
	 * @param orderId
	 * @param reason
	 * @param impl
	 */
	public static void cancelOrder(String orderId, String reason, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl) {
		// The cancel reason is sent as free text under "reason", next to the order id.
		BaseRequestParams requestParams = new BaseRequestParams("cancel_order");
		requestParams.put("order_id", orderId);
		requestParams.put("reason", reason);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 确认检测报告
	 * @param orderId
	 * @param impl
     */
	public static void comfirmCheckReport(String orderId, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl) {
		// Sends only the order id to confirm the check report.
		BaseRequestParams baseRequestParams = new BaseRequestParams("confirm_check_service_report");
		baseRequestParams.put("order_id",orderId);
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 确认订单
	 * @param nickname
	 * @param orders
	 * @param impl
	 * @param coupon 使用优惠券的信息
     */
	public static void confirmOrder(String nickname, String type, ArrayList<CTOCSubmitOrder> orders, Coupon coupon,
									ResponseCallbackImpl<PaymentResult> impl) {
		// The nickname argument is sent under the key "nickname", and the orders list is serialized
		// whole to JSON.
		BaseRequestParams requestParams = new BaseRequestParams("confirm_order");
		requestParams.put("nickname", nickname);
		// type is compared with "0".equals(type), so a null type is allowed and simply skips the
		// check-service flag.
		requestParams.put("type", type);
		if ("0".equals(type)) {
			// Only when type is "0" is this flag read. At that point orders and its first order's
			// shopping cart items must both be non-empty, or get(0) throws. Only the first item's
			// flag is sent, as 1 or 0.
			requestParams.put("is_support_check_service", orders.get(0).getShoppingcart_items().get(0).isSupportCheckService() ? 1 : 0);
		}
		// The full list of CTOCSubmitOrder objects is sent as one JSON array string.
		requestParams.put("orders", GsonManager.getGson().toJson(orders));
		// The coupon is attached only when it is non-null and its id is non-empty.
		// TextUtils.isEmpty treats both null and "" as empty, so a coupon with no id is left out.
		if (coupon != null && !TextUtils.isEmpty(coupon.id)) {
			requestParams.put("coupon", GsonManager.getGson().toJson(coupon));
		}
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 确认收货
	 * @param orderId
	 * @param impl
	 */
	public static void confirmReceivedGoods(String orderId, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl) {
		// Only the order id is sent to confirm receipt.
		BaseRequestParams requestParams = new BaseRequestParams("confirm_received_goods");
		requestParams.put("order_id", orderId);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 删除订单
	 * @param orderId
	 * @param impl
     */
	public static void deleteOrder(String orderId, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// Uses the action "delete_order". delOrder below uses the separate action "del_order" with
		// the same single field.
		BaseRequestParams baseRequestParams = new BaseRequestParams("delete_order");
		baseRequestParams.put("order_id",orderId);
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 检车服务商解甬终止状态的订单
	 * @param orderId
	 * @param impl
	 */
	public static void delOrder(String orderId,ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// Same payload as deleteOrder but under the action "del_order", so the server treats it as
		// a separate operation.
		BaseRequestParams baseRequestParams = new BaseRequestParams("del_order");
		baseRequestParams.put("order_id",orderId);
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 通过状态获取购买订单列表
	 * @param state
	 * @param last_id
	 * @param count
	 * @param impl
	 */
	public static void getBuyOrderList(Order.OrderState state, String last_id, int count,
			ResponseCallbackImpl<OrdersResult> impl) {
		BaseRequestParams requestParams = new BaseRequestParams("get_buy_order_list");
		// A null state is sent as -1. Otherwise the OrderState value itself is passed to put, so
		// its form on the wire depends on BaseRequestParams.
		requestParams.put("type", state == null ? -1 : state);
		// last_id is a String in the order lists, while most other list requests take an int.
		requestParams.put("last_id", last_id);
		requestParams.put("count", count);
		// Posts to getBaseUrl() rather than the secure base URL used by most order calls.
		post(getBaseUrl(), requestParams, impl);
	}

	/**
	 * 获得取消订单的提示文字
	 * @param impl
     */
	public static void getCancelOrderTips(ResponseCallbackImpl<CancelOrderTipsResult> impl) {
		// Takes no fields beyond the action.
		BaseRequestParams requestParams = new BaseRequestParams("get_cancel_order_tips");
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 获取取消订单原因
	 * @param impl
     */
	public static void getCancelReasonList(ResponseCallbackImpl<OrderCancelReasonResult> impl) {
		// Takes no fields beyond the action.
		BaseRequestParams requestParams = new BaseRequestParams("get_cancel_order_reason_list");
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 获取物流信息
	 * @param orderId
	 * @param impl
     */
	public static void getLogisticInformation(String orderId, ResponseCallbackImpl<LogisticInformationResult> impl) {
		// Looks up logistics by order id.
		BaseRequestParams requestParams = new BaseRequestParams("get_logistic_info");
		requestParams.put("order_id", orderId);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 退款获取物流信息
	 * @param refundId
	 * @param impl
	 */
	public static void getLogisticInformationRefund(String refundId, ResponseCallbackImpl<LogisticInformationResult> impl) {
		// Returns the same LogisticInformationResult type as getLogisticInformation, but is keyed
		// by a refund id under "refund_id".
		BaseRequestParams requestParams = new BaseRequestParams("get_logistic_info_refund");
		requestParams.put("refund_id", refundId);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 获取订单信息
	 * @param orderId
	 * @param impl
     */
	public static void getOrderInfo(String orderId, ResponseCallbackImpl<OrderDetailResult> impl) {
		// Sends only the order id and returns an OrderDetailResult.
		BaseRequestParams requestParams = new BaseRequestParams("get_order_info");
		requestParams.put("order_id", orderId);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * 获取订单所有费用
	 * @param orderId
	 * @param impl
	 */
	public static void getOrderSettlement(String orderId, ResponseCallbackImpl<SettlementResult> impl) {
		// Sends only the order id and returns a SettlementResult with the order's fees.
		BaseRequestParams requestParams = new BaseRequestParams("get_order_settlement_info");
		requestParams.put("order_id", orderId);
		post(getSecureBaseUrl(),requestParams, impl);
	}

	/**
	 * The constant names become the wire values through toString: pay → "pay", cancel → "cancel".
	 * Renaming a constant changes what the server receives.
	 */
	public static enum CouponAction {
		pay,//使用抵用券
		cancel//取消优惠券
	}

	/**
	 * 获取使用优惠券时相关的费用
	 * @param coupondId
	 * @param orderId
	 * @param action
	 * @param impl 回调接口
     */
	public static void getOrdersAboutCoupon(String coupondId, String orderId,CouponAction action,
											ResponseCallbackImpl<OrdersResult> impl) {
		// action must be non-null because toString is called on it. The coupon id and order id are
		// sent as given.
		BaseRequestParams baseRequestParams = new BaseRequestParams("query_coupon_order_info");
		baseRequestParams.put("coupon_id",coupondId);
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("action",action.toString());
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 通过状态获取卖出订单列表
	 * @param state
	 * @param last_id
	 * @param count
	 * @param impl
	 */
	public static void getSellOrderList(Order.OrderState state, String last_id, int count,
										ResponseCallbackImpl<OrdersResult> impl) {
		// Mirrors getBuyOrderList under the sell action, including the -1 for a null state and the
		// getBaseUrl() target.
		BaseRequestParams requestParams = new BaseRequestParams("get_sell_order_list");
		requestParams.put("type", state == null ? -1 : state);
		requestParams.put("last_id", last_id);
		requestParams.put("count", count);
		post(getBaseUrl(), requestParams, impl);
	}

	/**
	 * 修改实际运费
	 * @param order
	 * @param impl
     */
	public static void modifyOrderPrice(Order order, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// The whole Order is sent as JSON under "order". updateOrderFreight sends the same payload
		// under a different action and response type.
		BaseRequestParams baseRequestParams = new BaseRequestParams("modify_price_order");
		baseRequestParams.put("order", GsonManager.getGson().toJson(order));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 请求商品邮费
	 * @param productId
	 * @param specId
	 * @param productNum
	 * @param province
	 * @param impl
     */
	public static void queryFright(String productId, String specId, int productNum,String province, ResponseCallbackImpl<FreightQueryResult> impl){
		// Product id, spec id and quantity are always sent.
		BaseRequestParams baseRequestParams = new BaseRequestParams("query_freight");
		baseRequestParams.put("product_id",productId);
		baseRequestParams.put("spec_id",specId);
		baseRequestParams.put("product_num",productNum);
		// Province is optional: null leaves the key out, but an empty string is still sent.
		if(province != null){
			baseRequestParams.put("province",province);
		}
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 查询优惠券相关信息
	 * @param orderId
	 * @param action 动作： 是使用抵用券pay 还是 取消优惠券  cancel
	 * @param impl
     */
	public static void queryRelateOrderInfo(String orderId,CouponAction action, ResponseCallbackImpl<RelativeOrdersResult> impl){
		// The action goes through CouponAction.toString, as in getOrdersAboutCoupon, so it must be
		// non-null. This call sends no coupon id.
		BaseRequestParams baseRequestParams = new BaseRequestParams("query_relate_order_info");
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("action",action.toString());
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 刷新支付信息
	 * @param orders
	 * @param impl
     */
	public static void refreshOrderPayment(ArrayList<Order> orders, ResponseCallbackImpl<PaymentResult> impl){
		// The list of orders is sent as one JSON array under "orders". The result is a fresh
		// PaymentResult.
		BaseRequestParams baseRequestParams = new BaseRequestParams("refresh_order_payment");
		baseRequestParams.put("orders",GsonManager.getGson().toJson(orders));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * ctoc提醒发货
	 * @param orderId
	 * @param impl
     */
	public static void reminelivery(String orderId, ResponseCallbackImpl<RelativeOrdersResult> impl){
		// Sends only the order id and returns a RelativeOrdersResult rather than a BaseResponse.
		BaseRequestParams baseRequestParams = new BaseRequestParams("remind_delivery");
		baseRequestParams.put("order_id",orderId);
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 发货
	 * @param orderId
	 * @param express_company
	 * @param express_order_id
	 * @param impl
     */
	public static void sendGoods(String orderId, String express_company,
			String express_order_id, YMCtoCAddress address,ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// The courier name goes under "company_name" and the tracking number under "courier_id",
		// not under the parameter names.
		BaseRequestParams baseRequestParams = new BaseRequestParams("send_goods");
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("company_name",express_company);
		baseRequestParams.put("courier_id",express_order_id);
		// The address is serialized under "return_address". sendGoodsByBravero uses the key
		// "address" instead.
		baseRequestParams.put("return_address",GsonManager.getGson().toJson(address));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 点击‘确认邮寄’通知平台将商品邮寄给买家
	 * @param orderId
	 * @param impl
	 */
	public static void sendGoodsByBravero(String orderId, YMCtoCAddress address,ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// Only the order id and the address JSON are sent. No courier details are sent, unlike
		// sendGoods.
		BaseRequestParams baseRequestParams = new BaseRequestParams("send_goods_by_bravero");
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("address",GsonManager.getGson().toJson(address));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 场景购买： 买家提交商品列表
	 * @param orderId
	 * @param address
	 * @param impl
     */
	public static void sendGoodsScene(String orderId, YMCtoCAddress address, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// Uses the "return_address" key like sendGoods, under the scene trade action.
		BaseRequestParams baseRequestParams = new BaseRequestParams("scene_trade_goods");
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("return_address",GsonManager.getGson().toJson(address));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 修改地址后更新页面
	 * @param orders
	 * @param ymCtoCAddress
	 * @param impl
     */
	public static void updateConfirmOrderList(ArrayList<Order> orders, YMCtoCAddress ymCtoCAddress,
											  ResponseCallbackImpl<CheckoutResult> impl){
		// Both the order list and the new address are sent as JSON strings, so a CheckoutResult
		// can be recomputed for the changed address.
		BaseRequestParams baseRequestParams = new BaseRequestParams("update_confirm_order");
		baseRequestParams.put("orders",GsonManager.getGson().toJson(orders));
		baseRequestParams.put("address",GsonManager.getGson().toJson(ymCtoCAddress));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 修改订单的实际运费
	 * @param order
	 * @param impl
     */
	public static void updateOrderFreight(Order order, ResponseCallbackImpl<OrderFreightResult> impl){
		// Sends the same "order" JSON as modifyOrderPrice, but under the freight action, and
		// returns an OrderFreightResult.
		BaseRequestParams baseRequestParams = new BaseRequestParams("update_order_freight");
		baseRequestParams.put("order",GsonManager.getGson().toJson(order));
		post(getSecureBaseUrl(),baseRequestParams,impl);
	}
}
