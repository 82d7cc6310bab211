/*
 * Holds a list of BaseProduct, a long time value and one AdPosition in a ListResponse subclass.
 * The list and time are public fields; adPosition is private and reached only through its
 * accessors.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class GoodsResult extends ListResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -669496052770897705L;

	public ArrayList<BaseProduct> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<BaseProduct> goodsList) {
		this.goodsList = goodsList;
	}

	//商品列表
	public ArrayList<BaseProduct> goodsList;

	//搜索结果，贴出此时的数据时间
	public long time;

	//广告
	private AdPosition adPosition;

	public AdPosition getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(AdPosition adPosition) {
		this.adPosition = adPosition;
	}

	/**
	 * A primitive long, so it returns 0 when time was never set.
	 */
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	
}
