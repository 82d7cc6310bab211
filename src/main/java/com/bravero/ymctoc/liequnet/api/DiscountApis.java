/*
 * Discount activity requests: the current activity, stage goods, reminded goods, and turning a
 * reminder on or off for a product. The no-argument requestStageGoods forwards stage id "0" to the
 * one-argument overload. Reminder toggling takes a RemindAction whose constant name becomes the
 * action value.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DiscountActivityResult;
import com.bravero.ymctoc.net.http.response.DiscountProductsResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class DiscountApis extends HttpApiBase {
	
	
	public static void requestDiscountActivity(ResponseCallbackImpl<DiscountActivityResult> callback){
		BaseRequestParams params = new BaseRequestParams("get_discount_activity");
		post(getBaseUrl(), params, callback);
	}

    /**
     * 获取专题商品列表，stage_id 默认为 "0"
     */
	public static void requestStageGoods(ResponseCallbackImpl<DiscountProductsResult> callback){
		requestStageGoods("0", callback);
	}

    /**
     * 获取单个专题商品列表
     */
    public static void requestStageGoods(String stageId, ResponseCallbackImpl<DiscountProductsResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_stage_goods");
        params.put("stage_id", stageId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获取提醒的商品
     */
    public static void requestRemindGoods(ResponseCallbackImpl<DiscountProductsResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_reminded_discount_goods");
        post(getBaseUrl(), params, callback);
    }

    /**
     * 设置取消折扣商品提醒
     */
    public static void requestSetDiscountRemind(RemindAction action, String product_id, String discount_id, ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("set_product_discount_remind");
        // An enum's toString returns its constant name unless overridden, so remind sends "remind"
        // and unremind sends "unremind"; renaming a constant changes the value sent. A null action
        // throws NullPointerException.
        params.put("action", action.toString());
        params.put("product_id", product_id);
        params.put("discount_id", discount_id);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 折扣商品提醒动作
     */
    public static enum RemindAction{
        /**
         * Constant names are sent verbatim as the action value, so they must stay lowercase as
         * written.
         */
        remind,
        unremind
    }
}
