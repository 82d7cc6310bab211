/*
 * Holds listing data with a countdown in a ListResponse subclass: banners, two countdown strings,
 * current and end times, a list of BaseProduct, a happenTime value and a list of Label. Each has a
 * plain getter and setter; happenTime is public and has no accessor.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.Label;

import java.util.ArrayList;

public class IdleResult extends ListResponse {
	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -1810097151635329257L;
	public ArrayList<Banner> bannerList;
	/**
	 * countDownDes and countDownMsg are separate strings, each stored and returned as given.
	 */
	public String countDownDes;
	public String countDownMsg;
	/**
	 * curTime and endTime are boxed Long values, so they can be null; code that unboxes a null one
	 * to long throws NullPointerException.
	 */
	public Long curTime;
	public Long endTime;
	public ArrayList<BaseProduct> goodList;
	/**
	 * A primitive long with no getter or setter here, read and written only as a field; it is 0
	 * when never set.
	 */
	public long happenTime;
	public ArrayList<Label> labelList;

	public ArrayList<Banner> getBannerList() {
		return bannerList;
	}

	public String getCountDownDes() {
		return countDownDes;
	}

	public String getCountDownMsg() {
		return countDownMsg;
	}

	public Long getCurTime() {
		return curTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public ArrayList<BaseProduct> getGoodList() {
		return goodList;
	}

	public ArrayList<Label> getLabelList() {
		return labelList;
	}

	public void setBannerList(ArrayList<Banner> bannerList) {
		this.bannerList = bannerList;
	}

	public void setCountDownDes(String countDownDes) {
		this.countDownDes = countDownDes;
	}

	public void setCountDownMsg(String countDownMsg) {
		this.countDownMsg = countDownMsg;
	}

	public void setCurTime(Long curTime) {
		this.curTime = curTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setGoodList(ArrayList<BaseProduct> goodList) {
		this.goodList = goodList;
	}

	public void setLabelList(ArrayList<Label> labelList) {
		this.labelList = labelList;
	}
}
