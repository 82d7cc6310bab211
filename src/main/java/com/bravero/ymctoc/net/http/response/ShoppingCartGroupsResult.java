/*
 * Shopping cart response with items arranged in ShoppingCartGroup entries, a separate list of
 * unavailable ShoppingCartItem entries and a couponInfo string. All three fields are private and
 * reached only through accessors, which store and return the same references without copying.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ShoppingCartGroup;
import com.bravero.ymctoc.net.model.ShoppingCartItem;

import java.util.ArrayList;

public class ShoppingCartGroupsResult extends BaseResponse {
    private static final long serialVersionUID = 4766254452175235225L;
    private String couponInfo;
    private ArrayList<ShoppingCartGroup> shoppingCartGroups;
    /**
     * Typed as ShoppingCartItem rather than ShoppingCartGroup, so unavailable items sit in a flat
     * list outside the grouped structure.
     */
    private ArrayList<ShoppingCartItem> unAvailableItems;


    public String getCouponInfo() {
        return couponInfo;
    }

    public ArrayList<ShoppingCartGroup> getShoppingCartGroups() {
        return shoppingCartGroups;
    }

    public ArrayList<ShoppingCartItem> getUnAvailableItems() {
        return unAvailableItems;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setShoppingCartGroups(
            ArrayList<ShoppingCartGroup> shoppingCartGroups) {
        this.shoppingCartGroups = shoppingCartGroups;
    }

    public void setUnAvailableItems(
            ArrayList<ShoppingCartItem> unAvailableItems) {
        this.unAvailableItems = unAvailableItems;
    }


}
