/*
 * Holds the parts of a store-information response in one object: the store's user, icon, rating,
 * notice, receivable coupon and a list of XPiecesDiscount entries. Each public field can be read
 * and written directly or through a matching getter and setter. The accessors touch the same field
 * with no copying or checks, so any field not assigned stays null.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.StoreNotice;
import com.bravero.ymctoc.net.model.StoreRate;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.net.model.XPiecesDiscount;

import java.util.ArrayList;

public class StoreInfoResult extends BaseResponse {

    private static final long serialVersionUID = -1726426287090525209L;
    public User user;
    public BaseImage storeIcon;
    public StoreRate storeRate;
    public StoreNotice storeNotice;
    public ReceiveCoupon receiveCoupon;
    /**
     * The getter returns this same list instance, so a caller that adds or removes entries changes
     * the list held here.
     */
    public ArrayList<XPiecesDiscount> xPiecesDiscounts;

    public ReceiveCoupon getReceiveCoupon() {
        return receiveCoupon;
    }

    public BaseImage getStoreIcon() {
        return storeIcon;
    }

    public StoreNotice getStoreNotice() {
        return storeNotice;
    }

    public StoreRate getStoreRate() {
        return storeRate;
    }

    public User getUser() {
        return user;
    }

    /**
     * The accessor names keep the lower-case x of the field, getxPiecesDiscounts and
     * setxPiecesDiscounts, rather than capitalising it.
     */
    public ArrayList<XPiecesDiscount> getxPiecesDiscounts() {
        return xPiecesDiscounts;
    }

    public void setReceiveCoupon(ReceiveCoupon receiveCoupon) {
        this.receiveCoupon = receiveCoupon;
    }

    public void setStoreIcon(BaseImage storeIcon) {
        this.storeIcon = storeIcon;
    }

    public void setStoreNotice(StoreNotice storeNotice) {
        this.storeNotice = storeNotice;
    }

    public void setStoreRate(StoreRate storeRate) {
        this.storeRate = storeRate;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setxPiecesDiscounts(ArrayList<XPiecesDiscount> xPiecesDiscounts) {
        this.xPiecesDiscounts = xPiecesDiscounts;
    }

}
