/*
 * Bundles what an order submission carries: a delivery address, a coupon, the shopping-cart items
 * and a message for the seller. Each accessor reads or writes its field directly, and the list
 * getter hands out the stored list itself rather than a copy.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.List;

public class CTOCSubmitOrder extends BaseObject{
	private static final long serialVersionUID = 4999411885496007356L;

	public YMCtoCAddress address;
	public Coupon coupon;    // 优惠劵的描述
	/**
	 * The underscore name is also used by its getter and setter, so renaming the field means
	 * renaming both accessors.
	 */
	public List<ShoppingCartItem> shoppingcart_items;
	public SellerMessage sumbitMessage;
	
	public YMCtoCAddress getAddress() {
		return address;
	}
	
	public void setAddress(YMCtoCAddress address) {
		this.address = address;
	}
	
	public Coupon getCoupon() {
		return coupon;
	}
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	
	public List<ShoppingCartItem> getShoppingcart_items() {
		return shoppingcart_items;
	}
	public void setShoppingcart_items(List<ShoppingCartItem> shoppingcart_items) {
		this.shoppingcart_items = shoppingcart_items;
	}

	public SellerMessage getSumbitMessage() {
		return sumbitMessage;
	}

	public void setSumbitMessage(SellerMessage sumbitMessage) {
		this.sumbitMessage = sumbitMessage;
	}

}
