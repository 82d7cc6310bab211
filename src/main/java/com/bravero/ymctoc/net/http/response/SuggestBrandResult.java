/*
 * Carries a list of Brand entries plus a flag and a message stored with it; the accessors read and
 * write the public fields directly.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Brand;

import java.util.ArrayList;

public class SuggestBrandResult extends BaseResponse{
	private static final long serialVersionUID = 2973779686004744049L;

	public ArrayList<Brand> brandList;
	/**
	 * Defaults to false when never set; getIsShowBrandBySelf and setIsShowBrandBySelf read and
	 * write it and keep the is prefix in their names.
	 */
	public boolean isShowBrandBySelf;
	public String showBrandBySelfMsg;
	
	
	public ArrayList<Brand> getBrandList() {
		return brandList;
	}

	public boolean getIsShowBrandBySelf() {
		return isShowBrandBySelf;
	}

	public String getShowBrandBySelfMsg() {
		return showBrandBySelfMsg;
	}


	public void setBrandList(ArrayList<Brand> brandList) {
		this.brandList = brandList;
	}

	public void setIsShowBrandBySelf(boolean isShowBrandBySelf) {
		this.isShowBrandBySelf = isShowBrandBySelf;
	}

	public void setShowBrandBySelfMsg(String showBrandBySelfMsg) {
		this.showBrandBySelfMsg = showBrandBySelfMsg;
	}
	
}
