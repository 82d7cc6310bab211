/*
 * Describes a brand as a serializable BaseObject: internal and display names, a description, a
 * star character, an icon, an in-storage code, the owning User and a list of BaseProduct entries.
 * Every accessor reads or writes its field directly, with no validation or copying.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class Brand extends BaseObject {
	
	private static final long serialVersionUID = -9053703126683121922L;
	
	public String name;
	public String displayName;
	public String desc;
	public String starCharacter;
	public BaseImage icon;
	/**
	 * Kept as an int code rather than a boolean, so values other than 1 and 0 are stored as given.
	 */
	public int isStorage;  //是否入库  1：入库，0：没有入库
    public User user;
    /**
     * getProductList returns this stored list itself, so callers that modify it change the brand's
     * list.
     */
    public ArrayList<BaseProduct> productList;
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayList<BaseProduct> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<BaseProduct> productList) {
		this.productList = productList;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getStarCharacter() {
		return starCharacter;
	}
	
	public void setStarCharacter(String starCharacter) {
		this.starCharacter = starCharacter;
	}
	
	public BaseImage getIcon() {
		return icon;
	}
	
	public void setIcon(BaseImage icon) {
		this.icon = icon;
	}

	public int getIsStorage() {
		return isStorage;
	}

	public void setIsStorage(int isStorage) {
		this.isStorage = isStorage;
	}
	

}
