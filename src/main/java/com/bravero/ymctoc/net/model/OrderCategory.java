/*
 * Bundles a list of orders with an orderNum count; the count is stored on its own rather than
 * taken from orderList.size(), so the two can disagree.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class OrderCategory extends BaseObject {
	private static final long serialVersionUID = 4702626391298596696L;
	public ArrayList<Order> orderList;
	public int orderNum;

	public ArrayList<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<Order> orderList) {
		this.orderList = orderList;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

}
