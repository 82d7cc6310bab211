/*
 * Keeps older command keys as string constants. Most carry @Deprecated, so the compiler warns at
 * each use, including uses reached through CommandInterface, which extends this interface.
 */
package com.bravero.ymctoc.net.http.command;

/**
 * Deprecated命令
 */
public interface DeprecatedCommand {

    @Deprecated
    String GET_IDLE_FRIENDS_GOODS_LIST = "get_idle_friends_goods_list";
    String GET_COUPON = "get_coupon";

    @Deprecated
    String GET_MY_PUB = "get_my_pub";

    @Deprecated
    String MODIFY_NICKNAME = "modify_nickname";

    String SEARCH_PRODUCT = "search_product";

    @Deprecated
    String SEARCH_KEY = "search_key";

    @Deprecated
    String DELETE_PRODUCT = "delete_product";

    @Deprecated
    String PUBLIC_PRODUCT = "public_product";

    String PUBLIC_PRODUCT_TWO = "public_product_two";

    @Deprecated
    String PUBLIC_PRODUCT_COMMISSION = "public_product_commission";

    @Deprecated
    String GET_POLICY = "get_policy";

    @Deprecated
    String GET_PRODUCTS_BY_USER = "get_products_by_user";

    @Deprecated
    String GET_PRODUCT_BY_BRAND_ID = "get_product_by_brand_id";

    @Deprecated
    String GET_PRODUCT_BY_FILTER = "get_product_by_filter";

    @Deprecated
    String SEARCH_USER_LIST = "search_user_list";

    String SUGGEST_BRAND = "suggest_brand";

    @Deprecated
    String LOG_IN_WITH_SDK = "log_in_with_sdk";

    @Deprecated
    String LOGOUT_FROM = "logout_from";

    @Deprecated
    String GET_MY_CITY = "get_my_city";

    @Deprecated
    String GET_MY_PROVINCE = "get_my_province";

    @Deprecated
    String UNREAD_MESSAGES = "unread_messages";

    @Deprecated
    String BARGAIN_BUYER_OFFER_PRICE = "bargain_buyer_offer_price";
    @Deprecated
    String BARGAIN_SELLER_OFFER_PRICE = "bargain_seller_offer_price";
    @Deprecated
    String BARGAIN_SELLER_ACCEPT = "bargain_seller_accept";
    @Deprecated
    String BARGAIN_BUYER_OFFER_PRICE_AGAIN = "bargain_buyer_offer_price_again";
    @Deprecated
    String BARGAIN_BUYER_OFFER_PRICE_LIST = "bargain_buyer_offer_price_list";
    /**
     * CommandInterface declares an unannotated field with this name and value, which hides this
     * one for references made through that interface.
     */
    @Deprecated
    String CHECK_CASH_ACCOUNT = "check_cash_account";
}
