/*
 * Holds the data for one experience-store view: a DiscountActivity, one Banner, a list of
 * ExerciseProduct entries and an exerciseUrl string. All four are private fields passed through
 * plain getters and setters, each null until set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.net.model.ExerciseProduct;

import java.util.ArrayList;

public class ExerciseProductResult extends BaseResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6249432217984151718L;

	/**
	 * 体验店享活动信息
	 */
	private DiscountActivity discountActivity;

	/**
	 * banner信息
	 */
	private Banner banner;

	/**
	 * 商品信息
	 */
	private ArrayList<ExerciseProduct> productList;
	
    /**
     * 体验店h5文案
     */
    private String exerciseUrl;

	public Banner getBanner() {
		return banner;
	}

	public DiscountActivity getDiscountActivity() {
		return discountActivity;
	}

	/**
	 * Returns exerciseUrl exactly as set, with no parsing or URL checking done here.
	 */
	public String getExerciseUrl() {
		return exerciseUrl;
	}

	/**
	 * Returns the held list reference, so changes made by the caller affect this object's list.
	 */
	public ArrayList<ExerciseProduct> getProductList() {
		return productList;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	public void setDiscountActivity(DiscountActivity discountActivity) {
		this.discountActivity = discountActivity;
	}

	public void setExerciseUrl(String exerciseUrl) {
		this.exerciseUrl = exerciseUrl;
	}

	public void setProductList(ArrayList<ExerciseProduct> productList) {
		this.productList = productList;
	}

	
}
