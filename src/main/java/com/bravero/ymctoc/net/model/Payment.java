/*
 * Groups a list of orders with two totals, paySum and sum. Neither total is computed from the
 * orders, so they match only if whoever fills them made them match, and both start at 0.0 until
 * set.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class Payment extends BaseObject {
	private static final long serialVersionUID = 4152824897040884047L;
	public ArrayList<Order> orders;
	public double paySum;
	public double sum;

	public ArrayList<Order> getOrders() {
		return orders;
	}

	public double getPaySum() {
		return paySum;
	}

	public double getSum() {
		return sum;
	}

	public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}

	public void setPaySum(double paySum) {
		this.paySum = paySum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}
}
