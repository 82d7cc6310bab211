package com.bravero.ymctoc.net.http.response;

/**
 * Answer to add_shoppingcart_item; callers read only whether it succeeded.
 */
public class ShoppingCartAddResult extends BaseResponse {
    private static final long serialVersionUID = 3588912960340304637L;
}
