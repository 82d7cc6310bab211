/*
 * Wraps the shopping-cart requests for adding, stock lookup, listing, modifying and removing
 * items, and moving items to favorites. Each posts a BaseRequestParams to getBaseUrl with a typed
 * callback. Lists of items or ids are sent as one Gson JSON string. The removal paths return
 * without posting, and without calling the callback, when given no ids.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.ShoppingCartAddResult;
import com.bravero.ymctoc.net.http.response.ShoppingCartGroupsResult;
import com.bravero.ymctoc.net.http.response.ShoppingCartResult;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

/**
 * 购物车HTTP 接口
 *
 */
public class ShoppingCartApis extends HttpApiBase {
    /**
     * 添加商品进入购物车
     *
     * @param productId
     * @param count
     * @param callback
     */
    public static void addShoppingCartItem(String productId, String specId, int count, String trackingId,
            final ResponseCallbackImpl<ShoppingCartAddResult> callback) {

        BaseRequestParams params = new BaseRequestParams("add_shoppingcart_item");
        params.put("product_id", productId);
        // TextUtils.isEmpty covers both null and "", so a product without a spec sends no spec_id
        // key.
        if (!TextUtils.isEmpty(specId)) {
            params.put("spec_id", specId);
        }
        // count is sent as text, for example 3 becomes "3", and trackingId goes out under the key
        // "tracking".
        params.put("count", String.valueOf(count));
        params.put("tracking", trackingId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 查询商品库存
     *
     * @param productId
     * @param callback
     */
    public static void getProductSkuInfo(String productId, final ResponseCallbackImpl<DetailProductResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_product_sku_info");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 获得购物车商品列表
     *
     * @param callback
     */
    public static void getShoppingCartItems(final ResponseCallbackImpl<ShoppingCartGroupsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_shoppingcart");
        post(getBaseUrl(), params, callback);
    }

    /**
     * 修改购物车商品
     *
     * @param shoppingCartItems
     * @param callback
     */
    public static void modifyShoppingCartItems(ArrayList<ShoppingCartItem> shoppingCartItems,
            final ResponseCallbackImpl<ShoppingCartResult> callback) {
        BaseRequestParams params = new BaseRequestParams("modify_shoppingcart_items");
        // The whole list is serialized at once, so the server gets every modified item in a single
        // items field.
        String json = GsonManager.getGson().toJson(shoppingCartItems);
        params.put("items", json);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 删除购物车商品
     *
     * @param ids
     * @param callback
     */
    public static void removeShoppingCartItems(ArrayList<String> ids, final ResponseCallbackImpl<BaseResponse> callback) {
        // A null or empty list ends the call silently: no request is sent and the callback never
        // fires.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        BaseRequestParams params = new BaseRequestParams("remove_shoppingcart_items");
        String json = GsonManager.getGson().toJson(ids);
        params.put("ids", json);
        post(getBaseUrl(), params, callback);
    }

    /**
     * Chooses between the two ways of leaving the cart: addFavorite true moves the ids to
     * favorites, false deletes them.
     */
    public static void removeShoppingCartItems(ArrayList<String> ids, final ResponseCallbackImpl<BaseResponse> callback,
            boolean addFavorite) {
        if (addFavorite) {
            moveItemsToFavorites(ids, callback);
        } else {
            removeShoppingCartItems(ids, callback);
        }
    }

    /**
     * 移动商品到收藏夹
     *
     * @param ids
     * @param callback
     */
    private static void moveItemsToFavorites(ArrayList<String> ids, final ResponseCallbackImpl<BaseResponse> callback) {
        // Same guard as removeShoppingCartItems, so both branches of the overload ignore a null or
        // empty list in the same way.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        BaseRequestParams params = new BaseRequestParams("move_SCItem_to_favorites");
        String json = GsonManager.getGson().toJson(ids);
        params.put("ids", json);
        post(getBaseUrl(), params, callback);
    }
}
