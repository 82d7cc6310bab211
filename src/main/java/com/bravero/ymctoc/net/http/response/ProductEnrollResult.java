/*
 * Response carrying a single DiscountActivity, which is private and stays null until its setter
 * runs.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DiscountActivity;

public class ProductEnrollResult extends BaseResponse {

	private DiscountActivity discountActivity;

	public DiscountActivity getDiscountActivity() {
		return discountActivity;
	}

	public void setDiscountActivity(DiscountActivity discountActivity) {
		this.discountActivity = discountActivity;
	}
}
