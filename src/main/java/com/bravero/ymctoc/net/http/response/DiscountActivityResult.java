/*
 * Wraps a single DiscountActivity in one private field with a getter and setter; the getter
 * returns null until the setter is called.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DiscountActivity;

public class DiscountActivityResult extends BaseResponse {
    private DiscountActivity discountActivity;

    public DiscountActivity getDiscountActivity() {
        return discountActivity;
    }

    public void setDiscountActivity(DiscountActivity discountActivity) {
        this.discountActivity = discountActivity;
    }

}
