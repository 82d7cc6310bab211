/*
 * Holds a list of products with a ShareInfo, a User under the name shopInfo, and a
 * DistributionVIPInfo. All four fields are public and also have getters and setters, so values can
 * be set either way without checks.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymctoc.net.model.User;

import java.util.List;

public class DistributionProductsResult extends BaseResponse {
	public List<Product> products;
	public ShareInfo shareInfo;
	/**
	 * Typed as User even though the field is named shopInfo; getShopInfo and setShopInfo pass that
	 * User through unchanged.
	 */
	public User shopInfo;
	/**
	 * Null until set; no accessor here builds a default value.
	 */
	public DistributionVIPInfo shopVipInfo;

	public List<Product> getProducts() {
		return products;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public User getShopInfo() {
		return shopInfo;
	}

	public DistributionVIPInfo getShopVipInfo() {
		return shopVipInfo;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void setShopInfo(User shopInfo) {
		this.shopInfo = shopInfo;
	}

	public void setShopVipInfo(DistributionVIPInfo shopVipInfo) {
		this.shopVipInfo = shopVipInfo;
	}

}
