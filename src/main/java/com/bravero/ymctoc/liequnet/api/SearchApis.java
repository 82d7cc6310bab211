/*
 * Builds search and suggestion requests. Each one fills a BaseRequestParams for one server action
 * and posts it to getBaseUrl with a callback typed for that result. Complex inputs such as keyword
 * objects and filter options are sent as Gson JSON strings. Optional inputs are left out of the
 * request entirely when they are null, instead of being sent empty.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.request.SearchKeyword;
import com.bravero.ymctoc.net.http.response.CityProductResult;
import com.bravero.ymctoc.net.http.response.GoodsResult;
import com.bravero.ymctoc.net.http.response.SearchBrandResult;
import com.bravero.ymctoc.net.http.response.SearchHotResult;
import com.bravero.ymctoc.net.http.response.SuggestBrandResult;
import com.bravero.ymctoc.net.http.response.SuggestResult;
import com.bravero.ymctoc.net.http.response.TopicResult;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.utility.modal.ProductResultFrom;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 搜索接口
 *
 */
public class SearchApis extends HttpApiBase {

    public static void searchProductByKey(SearchKeyword searchKeyword, ProductResultFrom searchFrom
            , int lastId, int count, Search.SEARCH_SORT_TYPE searchSortType, FilterOptions filterOptions
            , long time, AdPosition.AdPositionCode adPositionCode, int isLocationHere, final ResponseCallbackImpl<CityProductResult> callback) {

        // Paging is driven by lastId and count, and the same lastId value is also sent under
        // is_first.
        BaseRequestParams params = new BaseRequestParams("search_product");
        params.put("last_id", lastId);
        params.put("is_first", lastId);
        // The keyword object is flattened to a JSON string, so the server receives one text field
        // rather than separate fields.
        if (searchKeyword != null) {
            String json = GsonManager.getGson().toJson(searchKeyword);
            params.put("search_keyword", json);
        }
        // searchFrom is sent as its toString text, and only when it is present.
        if (searchFrom != null) {
            params.put("search_from", searchFrom.toString());
        }
        // searchSortType has no null check, so a null sort type throws here before any request is
        // sent.
        params.put("sort_type", searchSortType.toString());
        params.put("count", count);
        // Filter options are serialized to JSON only when present; without them the request
        // carries no filter_options key.
        if (filterOptions != null) {
            String json = GsonManager.getGson().toJson(filterOptions);
            params.put("filter_options", json);
        }
        // Unlike the other optional values, the enum is put as the object itself, not converted to
        // text first.
        if (adPositionCode != null) {
            params.put("ad_position_code", adPositionCode);
        }
        // isLocationHere and time are always sent, whatever their values.
        params.put("is_location",isLocationHere);
        params.put("time",time);
        post(getBaseUrl(), params, callback);
    }

    /**
     * Convenience overload for callers without a location flag.
     */
    public static void searchProductByKey(SearchKeyword searchKeyword, ProductResultFrom searchFrom
            , int lastId, int count, Search.SEARCH_SORT_TYPE searchSortType, FilterOptions filterOptions
            , long time, AdPosition.AdPositionCode adPositionCode, final ResponseCallbackImpl<CityProductResult> callback){
        // Supplies 1 as isLocationHere; every other argument is forwarded unchanged.
        searchProductByKey(searchKeyword, searchFrom, lastId, count, searchSortType, filterOptions
                , time, adPositionCode, 1, callback);
    }

    /**
     * Sends the action name alone, with no other parameters.
     */
    public static void searchHot( final ResponseCallbackImpl<SearchHotResult> callback) {
        BaseRequestParams params = new BaseRequestParams("search_hot");
        post(getBaseUrl(), params, callback);
    }

    /**
     * Topic search pages by count and lastId, and sends the key as given.
     */
    public static void searchTopicKey(int count, int lastId, String key, final ResponseCallbackImpl<TopicResult> callback) {
        BaseRequestParams params = new BaseRequestParams("search_topic");
        params.put("count", count);
        params.put("last_id", lastId);
        params.put("key", key);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 搜索品牌、根据品牌名称
     * @param key
     * @param category_id
     * @param last_id
     * @param count
     * @param callback
     */
    public static void searchBrandByKey(String key, String category_id, int last_id, int count, final ResponseCallbackImpl<SearchBrandResult> callback) {
        // All four values are sent unconditionally, so a null category_id or key is passed
        // straight to put.
        BaseRequestParams params = new BaseRequestParams("search_brand");
        params.put("last_id", last_id);
        params.put("count", count);
        params.put("category_id", category_id);
        params.put("key", key);
        post(getBaseUrl(), params, callback);
    }

    public static void suggest(String key, final ResponseCallbackImpl<SuggestResult> callback) {
        BaseRequestParams params = new BaseRequestParams("suggest");
        params.put("key", key);
        post(getBaseUrl(), params, callback);
    }

    /**
     * Same shape as suggest but under a different action name; both results are typed
     * SuggestResult.
     */
    public static void suggest_nearby(String key, final ResponseCallbackImpl<SuggestResult> callback) {
        BaseRequestParams params = new BaseRequestParams("suggest_nearby");
        params.put("key", key);
        post(getBaseUrl(), params, callback);
    }

    /**
     * keyWord goes out under the key "key", and the action is suggest_brand_two.
     */
    public static void suggestBrand(String keyWord, String category_id, final ResponseCallbackImpl<SuggestBrandResult> callback) {
        BaseRequestParams params = new BaseRequestParams("suggest_brand_two");
        params.put("category_id", category_id);
        params.put("key", keyWord);
        post(getBaseUrl(), params, callback);
    }

    /**
     * Sends searchType as a plain int, unlike searchProductByKey, which sends a sort enum's text.
     * The result is typed GoodsResult.
     */
    public static void searchProductByKey_Two(String key, int lastId, int count, int searchType, FilterOptions filterOptions, final ResponseCallbackImpl<GoodsResult> callback){
        BaseRequestParams params = new BaseRequestParams("search_product_two");
        params.put("last_id", lastId);
        params.put("key", key);
        params.put("search_type",searchType);
        params.put("count",count);
        // Filter options are optional here too and are added as JSON only when non-null.
        if (filterOptions != null) {
            String json = GsonManager.getGson().toJson(filterOptions);
            params.put("filter_options", json);
        }
        post(getBaseUrl(), params, callback);
    }
}
