/*
 * Static bargaining requests between buyer and seller: offers, counter-offers, loading the bargain
 * talk, and the seller's accept or reject. Each method fills a BaseRequestParams with its request
 * name and arguments and posts it to getBaseUrl() with the caller's callback. Four methods are
 * marked @Deprecated. offerPrice sends the buyer id, seller id and a userType together.
 * sellerAccept and sellerReject each address one talk entry by bargain id plus talk id. No state
 * is kept between calls.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BargainResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.BargainMessage;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class BargainApis extends HttpApiBase {

	@Deprecated
	public static void buyerOfferPrice(String productId, String price, String cause, String buyerId, String sellerId, 
			ResponseCallbackImpl<BaseResponse> callback){
		// The price is sent as the caller's string, unparsed, and buyerId and sellerId name both
		// parties of the offer.
		BaseRequestParams params = new BaseRequestParams("bargain_buyer_offer_price");
		params.put("product_id", productId);
		params.put("cause", cause);
		params.put("price", price);
		params.put("buyer_id", buyerId);
		params.put("seller_id", sellerId);
		post(getBaseUrl(), params, callback);
	}

	@Deprecated
	public static void buyerOfferPriceAgain(double price, String cause, ResponseCallbackImpl<BaseResponse> callback){
		// Sends no product or party ids, only the new price as a double and its cause.
		BaseRequestParams params = new BaseRequestParams("bargain_buyer_offer_price_again");
		params.put("price", price);
		params.put("cause", cause);
		post(getBaseUrl(), params, callback);
	}

	public static void getBarginTalk(BargainMessage message, int count, int lastId,
								 ResponseCallbackImpl<BargainResult> callback){
		BaseRequestParams params = new BaseRequestParams("bargain_talk");
		// Reads ids from three nested objects of message, so sellerUser, buyUser and
		// bargainProduct must all be non-null, or a NullPointerException is thrown before any
		// request is sent. The buyer goes under buy_id, not buyer_id as in the offer methods.
		params.put("seller_id", message.sellerUser.id);
		params.put("buy_id", message.buyUser.id);
		params.put("product_id", message.bargainProduct.id);
		params.put("user_type", message.userType);
		// lastId and count page through the talk and are sent as given.
		params.put("last_id", lastId);
		params.put("count", count);

		post(getBaseUrl(), params, callback);
	}
	
	@Deprecated
	public static void getBuyerBarginPriceList(String productId, String sellerUserId, int sortType,int count, int lastId,
			ResponseCallbackImpl<BargainResult> callback){
		BaseRequestParams params = new BaseRequestParams("bargain_buyer_offer_price_list");
		params.put("product_id", productId);
		params.put("seller_id", sellerUserId);
		params.put("sort_type", sortType);
		params.put("last_id", lastId);
		params.put("count", count);

		post(getBaseUrl(), params, callback);
	}

	public static void offerPrice(String productId, String price, String cause, String buyerId, String sellerId, int userType,
		ResponseCallbackImpl<BaseResponse> callback){
		// Takes the same arguments as buyerOfferPrice plus userType, but is sent as the
		// bargain_chat request.
		BaseRequestParams params = new BaseRequestParams("bargain_chat");
		params.put("product_id", productId);
		params.put("cause", cause);
		params.put("price", price);
		params.put("buyer_id", buyerId);
		params.put("seller_id", sellerId);
		params.put("user_type", userType);
		post(getBaseUrl(), params, callback);
	}
	
	public static void sellerAccept(String bargainId, int bargainTalkId, ResponseCallbackImpl<BaseResponse> callback){
		// bargainId is a String while bargainTalkId is an int; both go into the request together.
		BaseRequestParams params = new BaseRequestParams("bargain_seller_agree");
		params.put("bargain_id", bargainId);
		params.put("bargain_talk_id", bargainTalkId);

		post(getBaseUrl(), params, callback);
	}
	
	@Deprecated
	public static void sellerOfferPrice(double price, String cause, ResponseCallbackImpl<BaseResponse> callback){
		BaseRequestParams params = new BaseRequestParams("bargain_seller_offer_price");
		params.put("price", price);
		params.put("cause", cause);
		post(getBaseUrl(), params, callback);
	}
	
	
	public static void sellerReject(String bargainId, int bargainTalkId, ResponseCallbackImpl<BaseResponse> callback){
		// Takes the same parameters as sellerAccept; only the request name differs.
		BaseRequestParams params = new BaseRequestParams("bargain_seller_reject");
		params.put("bargain_id", bargainId);
		params.put("bargain_talk_id", bargainTalkId);
		post(getBaseUrl(), params, callback);
	}
	
}
