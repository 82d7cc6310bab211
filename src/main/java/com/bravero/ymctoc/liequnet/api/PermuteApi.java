/*
 * Posts the swap (permute) requests to getBaseUrl: paging through the user's own swappable
 * products, loading the detail of swapping some of them for a seller's product, and confirming a
 * swap. Lists and results are serialized with a fresh Gson rather than the shared GsonManager
 * instance.
 */
package com.bravero.ymctoc.liequnet.api;

import com.google.gson.Gson;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.PermuteAbleProductsResult;
import com.bravero.ymctoc.net.http.response.PermuteResult;
import com.bravero.ymctoc.net.http.response.PermuteSureResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.List;

public class PermuteApi extends HttpApiBase {

    /**
     * Pages by cursor: lastId marks where the previous page ended and count caps the page size.
     */
    public static void getPermuteProducts(String lastId, int count,
                                          final ResponseCallbackImpl<PermuteAbleProductsResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("get_my_change_able_products");
        params.put("last_id", lastId);
        params.put("count", count);
        post( getBaseUrl(), params, responseCallback);
    }

    public static void getpermuteDetailFromPermuteable(String product_id, String seller_id,
                                                       List<String> products,
                                                       final ResponseCallbackImpl<PermuteResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("change_detail_from_my_change_able_products");
        params.put("seller_id", seller_id);
        params.put("product_id", product_id);
        // The chosen product ids travel as one JSON array string, for example ["a","b"].
        params.put("permute_products_id", new Gson().toJson(products));
        post( getBaseUrl(), params, responseCallback);
    }

    public static void surePermute(PermuteResult permuteResult,
                                   final ResponseCallbackImpl<PermuteSureResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("permute");
        // The whole PermuteResult is sent back as JSON. It is the same type the detail call above
        // delivers to its callback.
        params.put("permute_result", new Gson().toJson(permuteResult));
        post( getBaseUrl(), params, responseCallback);
    }
}
