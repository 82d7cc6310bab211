/*
 * Builds the product requests: deleting one's own listing, loading a product's detail and its
 * extra detail, and paging the home feed, activity goods, brand goods and filtered category lists.
 * Each method puts its fields into a BaseRequestParams named by a server action and posts them to
 * getBaseUrl with the caller's callback. Optional values are often left out rather than sent
 * empty. The detail call and the newer filtered-list call also attach an ad position code from
 * AdPosition.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BannerProductsResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DetailMoreResult;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.GoodsResult;
import com.bravero.ymctoc.net.http.response.HomeResult;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.ui.util.LocationUtils;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class ProductApis extends HttpApiBase {

    public static void deleteProduct(String productId,
                                     ResponseCallbackImpl<BaseResponse> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("delete_mypub_product");
        params.put("product_id", productId);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void getDetailMore(String productId, final ResponseCallbackImpl<DetailMoreResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_detail_more");
        params.put("product_id", productId);
        post( getBaseUrl(), params, responseCallback);
    }

    /**
     * tab_id picks the feed; lastId, count and time are sent unchanged alongside it.
     */
    public static void getHomeMoreProduct(final String tabId, int lastId, final int count,
                                          long time, final ResponseCallbackImpl<HomeResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_idle_goods_list");
        params.put("tab_id", tabId);
        params.put("last_id", lastId);
        params.put("count", count);
        params.put("time", time);
        post(getBaseUrl(), params, responseCallback);
    }

    public static void getPiecesDiscountGoods(String proId, int last_id, int count, final ResponseCallbackImpl<BannerProductsResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_activity_goods");
        // proId is sent under the activity_id key.
        params.put("activity_id", proId);
        params.put("last_id", last_id);
        params.put("count", count);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void getProductById(String productId, String tracing,String tracking,
                                      final ResponseCallbackImpl<DetailProductResult> responseCallback){
        BaseRequestParams params = new BaseRequestParams("get_product_by_id");
        params.put("product_id", productId);
        // tracing is only sent when non-empty, but tracking is always sent, even when null.
        if(!TextUtils.isEmpty(tracing)){
            params.put("tracing",tracing);
        }
        params.put("tracking",tracking);
        // getProvince must not return null, since isEmpty is called on its result. An empty
        // province leaves the key out.
        String province = LocationUtils.getInstance().getProvince();
        if(!province.isEmpty())
            params.put("province",province);
        // The detail page asks with the detail content ad position code, where the filtered list
        // below uses the category list header code.
        params.put("ad_position_code", AdPosition.AdPositionCode.DETAIL_CONTENT_CATEGORY);
        post(getBaseUrl(), params, responseCallback);
    }

    public static void getProductsByBrand(String categoryId, String brandName,String brandId, int lastId, final int count, final ResponseCallbackImpl<GoodsResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_product_by_brand_id_two");
        // Category is optional here: a null or empty categoryId leaves the key out, while brand
        // name and brand id are always sent.
        if(!TextUtils.isEmpty(categoryId)){
            params.put("category_id",categoryId);
        }
        params.put("brand_name",brandName);
        params.put("brand_id",brandId);
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, responseCallback);
    }

    @Deprecated
    public static void getProductsByFilter(
            int level, String categoryId, FilterOptions filterOptions, int lastId, int count,
            ResponseCallbackImpl<GoodsResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_product_by_filter");
        params.put("level", level);
        // Unlike the brand call, a null or empty categoryId is sent as an empty string, so
        // category_id is always present.
        if (TextUtils.isEmpty(categoryId))
            params.put("category_id", "");
        else
            params.put("category_id", categoryId);
        // Filter options are serialized with the shared Gson only when given; null leaves the key
        // out.
        if (filterOptions != null)
            params.put("filter_options", GsonManager.getGson().toJson(filterOptions));
        params.put("last_id", lastId);
        params.put("count", count);
        post( getBaseUrl(), params, responseCallback);
    }
    /**
     * This is the same request as getProductsByFilter under the get_product_by_filter_two action,
     * adding search_type and the category list header ad code.
     */
    public static void getProductsByFilterTwo(int level, String categoryId,
                                           FilterOptions filterOptions, int lastId,
                                           int count, int searchType,
                                           final ResponseCallbackImpl<GoodsResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_product_by_filter_two");
        params.put("level", level);
        if (TextUtils.isEmpty(categoryId))
            params.put("category_id", "");
        else
            params.put("category_id", categoryId);
        if (filterOptions != null)
            params.put("filter_options", GsonManager.getGson().toJson(filterOptions));
        params.put("last_id", lastId);
        params.put("search_type", searchType);
        params.put("count", count);
        params.put("ad_position_code",AdPosition.AdPositionCode.CATEGORY_LIST_HEADER);
        post( getBaseUrl(), params, responseCallback);
    }
}
