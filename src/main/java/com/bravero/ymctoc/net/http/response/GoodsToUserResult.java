/*
 * Wraps a list of GoodsToUser in a ListResponse subclass, with a getter and setter for it.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.GoodsToUser;

import java.util.ArrayList;

public class GoodsToUserResult extends ListResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8940423394029128622L;


	public ArrayList<GoodsToUser> getGoodsToUser() {
        return goodsToUser;
    }

    public void setGoodsToUser(ArrayList<GoodsToUser> goodsToUser) {
        this.goodsToUser = goodsToUser;
    }

    /**
     * Public, so it can be set directly as well as through setGoodsToUser.
     */
    public ArrayList<GoodsToUser> goodsToUser;

}
