/*
 * Groups one nearby user with some of their products and a flag saying whether more products exist
 * beyond productList.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class NearbyPerson extends BaseObject {

	private static final long serialVersionUID = -8099845283228442060L;
	public BaseUser user; //用户信息
	public ArrayList<BaseProduct> productList; //商品
	/**
	 * Private and false by default, so a person built without this data reads as having no more
	 * products.
	 */
	private boolean hasMore; //是否有更多商品

	public ArrayList<BaseProduct> getProductList() {
		return productList;
	}

	public BaseUser getUser() {
		return user;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setProductList(ArrayList<BaseProduct> productList) {
		this.productList = productList;
	}

	public void setUser(BaseUser user) {
		this.user = user;
	}

}
