/*
 * Checkout requests that return a CheckoutResult: buying one product, buying at a bargained or
 * permuted price, and checking out cart items. Cart items are sent as one JSON string through the
 * shared Gson. buyMember chains UI work onto buyProduct. It shows a loading indicator when the
 * context is a BaseActivity and hides it in onFinish. On a successful result it closes that
 * activity and opens order confirmation.
 */
package com.bravero.ymctoc.liequnet.api;

import android.content.Context;
import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class CheckoutApis extends HttpApiBase {
	
	/**
	 * 立即购买
	 * @param productId 商品id
	 */
    public static void buyProduct(String productId, ResponseCallbackImpl<CheckoutResult> callback){
        // In the full overload the empty spec_id and tracking are dropped and count 0 is raised to
        // 1, so this buys a single unit with no spec or tracking.
        buyProduct(productId, "",0, "", callback);
    }
	
	/**
	 * 立即购买
	 * @param productId 商品id
	 * @param count 产品个数
	 * @param tracking 跟踪标识
	 */
	public static void buyProduct(String productId, String spec_id,int count, String tracking ,ResponseCallbackImpl<CheckoutResult> callback){
		BaseRequestParams params = new BaseRequestParams("buy_product");
		params.put("product_id", productId);
		// Any count below 1 is clamped: 0 or -3 both send 1, while 5 sends 5.
		params.put("count", count < 1 ? 1 : count);
		// Optional keys are left out when null or empty, as decided by
		// android.text.TextUtils.isEmpty.
		if(!TextUtils.isEmpty(tracking)) params.put("tracking", tracking);
		if(!TextUtils.isEmpty(spec_id)) params.put("spec_id", spec_id);
		post(getBaseUrl(), params, callback);
	}
	
	public static void buyBargainProduct(String bargainId, int bargainTalkId, int fromPage, ResponseCallbackImpl<CheckoutResult> callback){
		BaseRequestParams params = new BaseRequestParams("buy_bargain_product");
		params.put("bargain_id", bargainId);
		params.put("bargain_talk_id", bargainTalkId);
		post(getBaseUrl(), params, callback);
	}
	
	public static void checkoutShoppingCartItems(ArrayList<ShoppingCartItem> cartItemList, ResponseCallbackImpl<CheckoutResult> callback) {
		BaseRequestParams params = new BaseRequestParams("checkout_shoppingcart_items");
		// The whole list goes in one field; Gson renders a null list as the text null.
		params.put("shoppingcart_items", GsonManager.getGson().toJson(cartItemList));
		post(getBaseUrl(), params, callback);
	}
	
	public static void checkoutShoppingSelectItems(ArrayList<ShoppingCartItem> cartItemList, ResponseCallbackImpl<CheckoutResult> callback) {
		// Uses the same payload key as checkoutShoppingCartItems; only the request name differs.
		BaseRequestParams params = new BaseRequestParams("checkout_shoppingselect_items");
		params.put("shoppingcart_items", GsonManager.getGson().toJson(cartItemList));
		post(getBaseUrl(), params, callback);
	}
	
	public static void buyPermuteProduct(String permuteId, int permuteTalkId, int fromPage, ResponseCallbackImpl<CheckoutResult> callback){
		BaseRequestParams params = new BaseRequestParams("buy_permute_product");
		params.put("permute_id", permuteId);
		// The key permuteTalk_id mixes camelCase and snake_case and must be kept exactly as
		// written.
		params.put("permuteTalk_id", permuteTalkId);
		post(getBaseUrl(), params, callback);
	}
	
	public static void buyMember(final Context context, String product_id) {
		// activity is null unless context is a BaseActivity. The callback checks it before each
		// use, so other contexts still get navigation but no progress UI and no finish.
		final BaseActivity activity = (context instanceof BaseActivity)? (BaseActivity)context : null;
		if (context instanceof  BaseActivity) {
			((BaseActivity)context).showLoadingProgress();
		}
		buyProduct(product_id, new ResponseCallbackImpl<CheckoutResult>() {
			@Override
			public Object getContextOrFragment() {
				return activity;
			}

			@Override
			public void onSuccess(CheckoutResult result) {
				handleCheckoutResult(result);
			}

			@Override
			public void onFailed(Throwable throwable, int statusCode) {

			}

			@Override
			public void onFinish() {
				// Hides the indicator that was shown before the request started.
				if (activity != null) {
					activity.hideLoadingProgress();
				}
			}

			void handleCheckoutResult(CheckoutResult result){
				// A null or unsuccessful result does nothing. On success the current activity is
				// finished before order confirmation starts with the third argument "0".
				if(result != null && result.isSucceeded()){
					if (activity != null) {
						activity.finish();
					}
					UiNavigation.startOrderConfirmActivity(context, result, "0");
				}
			}
		});
	}
	
}
