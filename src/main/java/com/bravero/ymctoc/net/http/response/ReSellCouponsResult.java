/*
 * Response pairing a list of Coupon objects with a single double discount. The discount is stored
 * as given and is not derived from the coupons here, so only whoever fills both keeps them
 * consistent.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Coupon;

import java.util.ArrayList;

/**
 * @desc 计算二次销售优惠券
 */
public class ReSellCouponsResult extends BaseResponse {
    private static final long serialVersionUID = -2480134255063231855L;
    private ArrayList<Coupon> coupons;
    private double discount;

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public double getDiscount() {
        return discount;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

}
