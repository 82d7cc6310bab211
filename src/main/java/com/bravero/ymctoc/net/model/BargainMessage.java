/*
 * Model for one entry in a bargaining chat. BargainState marks the entry as a buyer or seller
 * offer, the offer's outcome, an explanatory note or a system message. The fields carry both
 * offered prices, the product's original price, the talk id, the time, the users involved, the
 * product and an optional order. Fields are public (permuteUrl is protected) and also have
 * getter/setter pairs. Nothing here checks that the filled fields match the state.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class BargainMessage extends BaseObject {

	private static final long serialVersionUID = -2832484421400196811L;

	public void setFromProductDetail(boolean isFromProductDetail) {
		this.isFromProductDetail = isFromProductDetail;
	}

	public boolean isFromProductDetail() {
		return isFromProductDetail;
	}

	/**
	 * The constants carry no codes, so declaration order fixes their ordinal values; reordering
	 * them changes ordinal() and compareTo results.
	 */
	public enum BargainState {
		BUYER_OFFER_PRICE, // 买家出价
		BUYER_OFFER_ORDERED, // 买家出价状态：已下单
		SELLER_OFFER_PRICE, // 卖家出价
		SELLER_ACCEPT, // 卖家出价状态：已成功卖出
		SELLER_REJECT, // 卖家出价状态：已拒绝
		BARGAIN_INVALID, // 议价失效
		BUYER_BARGAIN_CAUSE, // 买家议价说明
		SELLER_BARGAIN_CAUSE, // 卖家议价说明
		BARGAIN_SYSTEM_INFO // 议价系统信息
	}

	public String bargainCause; // 议价说明
	public int bargainTalkId; // talkId
	public long bargainTime; // 议价交易时间
	/**
	 * Prices are plain doubles with no rounding here. buyerPrice and sellerPrice stay 0.0 until
	 * set, so a zero offer cannot be told apart from no offer.
	 */
	public double buyerPrice; // 买家出价
	public double sellerPrice; // 卖家出价

	public double price;// 议价产品原价
	public String content; // 咨询消息内容
	public Order order;

	public BargainState bargainState; // 议价状态 （卖家出价/买家出价/说明）
	public int userType;

	/**
	 * Three separate user references: bargainUser plus explicit seller and buyer. Each is set on
	 * its own, and none is derived from the others.
	 */
	public BaseUser bargainUser;// 议价关联用户
	public BaseUser sellerUser;// 议价关联卖家
	public BaseUser buyUser;// 议价关联买方

	public BaseProduct bargainProduct;// 咨询商品

	protected String permuteUrl; // 换货物流链接

	/**
	 * Starts false; setFromProductDetail changes it, and because the field is public, code can
	 * also write it directly.
	 */
	public boolean isFromProductDetail = false; // 标识该模型是否来自于商品
													// 详情页面
	public String getBargainCause() {
		return bargainCause;
	}

	public BaseProduct getBargainProduct() {
		return bargainProduct;
	}

	public BargainState getBargainState() {
		return bargainState;
	}

	public int getBargainTalkId() {
		return bargainTalkId;
	}

	public long getBargainTime() {
		return bargainTime;
	}

	public BaseUser getBargainUser() {
		return bargainUser;
	}

	public BaseUser getBuyUser() {
		return buyUser;
	}

	public double getBuyerPrice() {
		return buyerPrice;
	}

	public String getContent() {
		return content;
	}

	public Order getOrder() {
		return order;
	}

	public String getPermuteUrl() {
		return permuteUrl;
	}
	

	public double getPrice() {
		return price;
	}

	public double getSellerPrice() {
		return sellerPrice;
	}

	public BaseUser getSellerUser() {
		return sellerUser;
	}

	public int getUserType() {
		return userType;
	}

	public void setBargainCause(String bargainCause) {
		this.bargainCause = bargainCause;
	}

	public void setBargainProduct(BaseProduct bargainProduct) {
		this.bargainProduct = bargainProduct;
	}

	public void setBargainState(BargainState bargainState) {
		this.bargainState = bargainState;
	}

	public void setBargainTalkId(int bargainTalkId) {
		this.bargainTalkId = bargainTalkId;
	}

	public void setBargainTime(long bargainTime) {
		this.bargainTime = bargainTime;
	}

	public void setBargainUser(BaseUser bargainUser) {
		this.bargainUser = bargainUser;
	}

	public void setBuyUser(BaseUser buyUser) {
		this.buyUser = buyUser;
	}

	public void setBuyerPrice(double buyerPrice) {
		this.buyerPrice = buyerPrice;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setPermuteUrl(String url) {
		this.permuteUrl = url;
	}
	


	public void setPrice(double price) {
		this.price = price;
	}

	public void setSellerPrice(double sellerPrice) {
		this.sellerPrice = sellerPrice;
	}

	public void setSellerUser(BaseUser sellerUser) {
		this.sellerUser = sellerUser;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

}
