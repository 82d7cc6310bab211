/*
 * Sends rating requests: posting a rating, replying to one, and listing ratings by user, product
 * or order. Every method posts to getBaseUrl() with a BaseRequestParams whose action names the
 * operation. The list calls page by passing last_id and count through.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.EvaluateResult;
import com.bravero.ymctoc.net.http.response.EvaluatesResult;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;

public class OrderRateApis extends HttpApiBase {

	/**
	 * 提交评价
	 * @param orderId
	 * @param rateContent
	 * @param impl
     */
	public static void rateSeller(String orderId,String rateContent, ResponseCallbackImpl<com.bravero.ymctoc.net.http.response.BaseResponse> impl){
		// Sends the order id and the rating text.
		BaseRequestParams baseRequestParams = new BaseRequestParams("rate_seller");
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("rate_content",rateContent);
		post(getBaseUrl(), baseRequestParams,impl);
	}

	/**
	 * 回复评价
	 * @param rateId
	 * @param status
	 * @param content
	 * @param impl
     */
	public static void replyRate(String rateId, Evaluate.EvaluateReplyStatus status,String content,ResponseCallbackImpl<EvaluateResult> impl){
		BaseRequestParams baseRequestParams = new BaseRequestParams("reply_rate");
		baseRequestParams.put("evaluate_id",rateId);
		// The reply status object is passed to put directly, not converted to a string here. Its
		// wire form therefore depends on BaseRequestParams.
		baseRequestParams.put("action",status);
		baseRequestParams.put("content",content);
		post(getBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 根据用户获取评价列表
	 * @param lastId
	 * @param count
	 * @param userId
	 * @param impl
     */
	public static void getRateList(int lastId, int count,String userId,ResponseCallbackImpl<EvaluatesResult> impl){
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_evaluates");
		// The user filter is left out when TextUtils.isEmpty reports the id empty, and the request
		// then carries only the paging fields.
		if(!TextUtils.isEmpty(userId)){
			baseRequestParams.put("evaluate_user_id",userId);
		}
		baseRequestParams.put("last_id",lastId);
		baseRequestParams.put("count",count);
		post(getBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 根据商品获取评价列表
	 * @param lastId
	 * @param count
	 * @param productId
	 * @param impl
     */
	public static void getRateListByProduct(int lastId, int count,String productId,ResponseCallbackImpl<EvaluatesResult> impl){
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_evaluates_by_product_id");
		// Product id, last_id and count are sent unchanged.
		baseRequestParams.put("product_id",productId);
		baseRequestParams.put("last_id",lastId);
		baseRequestParams.put("count",count);
		post(getBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * 根据订单获取评价列表
	 * @param orderId
	 * @param impl
     */
	public static void getRateListByOrder(String orderId,ResponseCallbackImpl<EvaluatesResult> impl){
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_evaluates_by_order_id");
		baseRequestParams.put("order_id",orderId);
		post(getBaseUrl(),baseRequestParams,impl);
	}

	/**
	 * Overload that uses the same action as the one-argument version and adds "product_id" to
	 * narrow the ratings of that order.
	 */
	public static void getRateListByOrder(String orderId,String productId,ResponseCallbackImpl<EvaluatesResult> impl){
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_evaluates_by_order_id");
		baseRequestParams.put("order_id",orderId);
		baseRequestParams.put("product_id",productId);
		post(getBaseUrl(),baseRequestParams,impl);
	}
}
