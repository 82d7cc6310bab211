/*
 * Response grouping orders into three separate Order lists: common, coupon and xyDiscount orders.
 * Each list is set and read independently, so any one may be null while the others are filled.
 * Nothing here merges or deduplicates the lists.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Order;

import java.util.ArrayList;

public class RelativeOrdersResult extends BaseResponse {
    private static final long serialVersionUID = 4472203959904340880L;


    public ArrayList<Order> commonOrders;
    public ArrayList<Order> couponOrders;
    public ArrayList<Order> xyDiscountOrders;

    public ArrayList<Order> getCommonOrders() {
        return commonOrders;
    }

    public ArrayList<Order> getCouponOrders() {
        return couponOrders;
    }

    public ArrayList<Order> getXyDiscountOrders() {
        return xyDiscountOrders;
    }

    public void setCommonOrders(ArrayList<Order> commonOrders) {
        this.commonOrders = commonOrders;
    }

    public void setCouponOrders(ArrayList<Order> couponOrders) {
        this.couponOrders = couponOrders;
    }

    public void setXyDiscountOrders(ArrayList<Order> xyDiscountOrders) {
        this.xyDiscountOrders = xyDiscountOrders;
    }
}
