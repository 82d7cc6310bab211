package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ShoppingCartItem;

/**
 * The cart line after a modify. When the new spec matches a line already in the cart, this is
 * that line, and the caller drops the edited one.
 */
public class ShoppingCartResult extends BaseResponse {
    private static final long serialVersionUID = -210131489287465643L;

    public ShoppingCartItem shoppingCartItem;

    public ShoppingCartItem getShoppingCartItem() {
        return shoppingCartItem;
    }
}
