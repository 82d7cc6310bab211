/*
 * Groups Coupon objects into three lists: available, received and unavailable. It extends
 * BaseObject from the SDK package instead of the BaseResponse base used by the other results here.
 * Nothing stops one coupon from appearing in more than one list, since the accessors only store
 * and return the list references.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class ReceiveCoupon extends BaseObject {
    public ArrayList<Coupon> availableCoupons;
    public ArrayList<Coupon> receivedCoupons;
    public ArrayList<Coupon> unAvailableCoupons;

    public ArrayList<Coupon> getAvailableCoupons() {
        return availableCoupons;
    }

    public ArrayList<Coupon> getReceivedCoupons() {
        return receivedCoupons;
    }

    public ArrayList<Coupon> getUnAvailableCoupons() {
        return unAvailableCoupons;
    }

    public void setAvailableCoupons(ArrayList<Coupon> availableCoupons) {
        this.availableCoupons = availableCoupons;
    }

    public void setReceivedCoupons(ArrayList<Coupon> receivedCoupons) {
        this.receivedCoupons = receivedCoupons;
    }

    public void setUnAvailableCoupons(ArrayList<Coupon> unAvailableCoupons) {
        this.unAvailableCoupons = unAvailableCoupons;
    }
}
