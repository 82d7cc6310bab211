/*
 * Holds home page data in a ListResponse subclass: banners, a DiscountActivity, a happenTime
 * value, a list of Product, two Label lists and a list of AdPosition feed ads. Each has a plain
 * getter and setter; feedAdList is the only private field.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Product;

import java.util.ArrayList;

public class HomeResult extends ListResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2514191387254139579L;

	public ArrayList<Banner> bannerList;
	public DiscountActivity discountActivity; // 打折活动
	/**
	 * A primitive long, so it reads 0 when never set.
	 */
	public long happenTime;
	/**
	 * Holds full Product objects, not BaseProduct.
	 */
	public ArrayList<Product> goodList;
	public ArrayList<Label> labelList;
	
	//地铁搜索标签
	public ArrayList<Label> metroLabelList;

	/**
	 * The only private field here, so feedAdList is reached only through getFeedAdList and
	 * setFeedAdList.
	 */
	private ArrayList<AdPosition> feedAdList;

	public ArrayList<Banner> getBannerList() {
		return bannerList;
	}

	public DiscountActivity getDiscountActivity() {
		return discountActivity;
	}

	public ArrayList<AdPosition> getFeedAdList(){
		return feedAdList;
	}

	public ArrayList<Product> getGoodList() {
		return goodList;
	}

	public long getHappenTime() {
		return happenTime;
	}

	public ArrayList<Label> getLabelList() {
		return labelList;
	}

	public ArrayList<Label> getMetroLabelList() {
		return metroLabelList;
	}

	public void setBannerList(ArrayList<Banner> bannerList) {
		this.bannerList = bannerList;
	}

	public void setDiscountActivity(DiscountActivity discountActivity) {
		this.discountActivity = discountActivity;
	}

	public void setFeedAdList(ArrayList<AdPosition> feedAdList) {
		this.feedAdList = feedAdList;
	}

	public void setGoodList(ArrayList<Product> goodList) {
		this.goodList = goodList;
	}

	public void setHappenTime(long happenTime) {
		this.happenTime = happenTime;
	}

	public void setLabelList(ArrayList<Label> labelList) {
		this.labelList = labelList;
	}

	public void setMetroLabelList(ArrayList<Label> metroLabelList) {
		this.metroLabelList = metroLabelList;
	}


}
