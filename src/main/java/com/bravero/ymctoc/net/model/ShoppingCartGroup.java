/*
 * Groups one seller's cart lines. The seller, the lines and the coupon flag are public with
 * getters, while groupSelected is private and changes only through setGroupSelected.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * 购物车里同一卖家的一组商品。groupSelected 是页面的本地状态，由组内商品是否全选推出。
 */
public class ShoppingCartGroup extends BaseObject {

    private static final long serialVersionUID = -5410262237805128866L;

    public BaseUser seller;

    /**
     * Null unless the server sends the lines, so check it before iterating.
     */
    public ArrayList<ShoppingCartItem> shoppingCartItems;

    public boolean haveAvailableCoupons; // 该店铺有可领取的优惠券

    /**
     * Starts false, and the class does not update it when a line's selection changes; whoever
     * toggles a line must recompute it from the group's lines.
     */
    private boolean groupSelected;

    public BaseUser getSeller() {
        return seller;
    }

    public ArrayList<ShoppingCartItem> getShoppingCartItems() {
        return shoppingCartItems;
    }

    public boolean isGroupSelected() {
        return groupSelected;
    }

    public boolean isHaveAvailableCoupons() {
        return haveAvailableCoupons;
    }

    public void setGroupSelected(boolean groupSelected) {
        this.groupSelected = groupSelected;
    }
}
