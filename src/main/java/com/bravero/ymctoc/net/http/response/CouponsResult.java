package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Coupon;

import java.util.ArrayList;

/**
 * My coupons (get_coupons, paged by last_id) or, after receiving coupons, the store's or
 * product's coupons sorted into the ReceiveCoupon lists. Each field stays null when not sent.
 */
public class CouponsResult extends ListResponse {
    private static final long serialVersionUID = 6732796940541789878L;

    public ArrayList<Coupon> coupons;

    public ReceiveCoupon receiveCoupons;

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public ReceiveCoupon getReceiveCoupons() {
        return receiveCoupons;
    }
}
