/*
 * Manages favorites for goods and topics and the selected shopping list. Each static method builds
 * a BaseRequestParams for one server action and fills in an id or the last_id and count paging
 * pair. It then posts to the plain base URL through the inherited post helper, so the reply
 * reaches the caller's typed callback. Adding and cancelling share the ManagerFavResult or
 * ManagerFavTopicResult type. The bulk removal of invalid goods turns whole product objects into
 * JSON with the shared Gson instance.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.ManagerFavResult;
import com.bravero.ymctoc.net.http.response.ManagerFavTopicResult;
import com.bravero.ymctoc.net.http.response.MyFavoriteResult;
import com.bravero.ymctoc.net.http.response.MyFavoriteTopicResult;
import com.bravero.ymctoc.net.http.response.ShoppingCartGroupsResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class MyFavoriteApis extends HttpApiBase {

    /**
     * 获取我的收藏列表
     * 
     * @param mlastId
     *            起始页ID
     * @param mPageSize
     *            页面大小
     * @param callback
     *            回调
     */
    public static void requestMyFavorite(int mlastId, int mPageSize,
            ResponseCallbackImpl<MyFavoriteResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_myfavorite");
        // mlastId is where the previous page of favorites ended and mPageSize is how many to
        // return; the list arrives as MyFavoriteResult.
        params.put("last_id", mlastId);
        params.put("count", mPageSize);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 添加我的收藏
     * 
     * @param productId
     * @param callback
     */
    public static void requestAddFavorite(String productId,
            ResponseCallbackImpl<ManagerFavResult> callback) {
        // Adding and cancelling a goods favorite differ only in the action name, add_myfavorite or
        // cancel_myfavorite, and both send the product id.
        BaseRequestParams params = new BaseRequestParams("add_myfavorite");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 取消我的收藏
     * 
     * @param productId
     * @param callback
     */
    public static void requestCancelFaorite(String productId,
            ResponseCallbackImpl<ManagerFavResult> callback) {
        // Cancelling reports through the same ManagerFavResult type as adding, so one handler can
        // serve both.
        BaseRequestParams params = new BaseRequestParams("cancel_myfavorite");
        params.put("product_id", productId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 添加我的话题收藏
     * 
     * @param topicId
     *            话题id
     * @param callback
     */
    public static void getAddMyFaoriteTopic(String topicId,
            ResponseCallbackImpl<ManagerFavTopicResult> callback) {
        // Topic favorites mirror the goods ones but send topic_id and return
        // ManagerFavTopicResult; despite the get prefix, this method adds the favorite.
        BaseRequestParams params = new BaseRequestParams("add_myfavorite_topic");
        params.put("topic_id", topicId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 取消我的话题收藏
     * 
     * @param topicId
     * @param callback
     */
    public static void
            getCancelMyFaoriteTopic(String topicId,
                    ResponseCallbackImpl<ManagerFavTopicResult> callback) {
        // Cancels the topic favorite through cancel_myfavorite_topic, with the same topic_id field
        // as adding.
        BaseRequestParams params = new BaseRequestParams("cancel_myfavorite_topic");
        params.put("topic_id", topicId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 我收藏的话题列表，分页取数据
     * 
     * @param lastId
     *            上次取到的话题的id
     * @param count
     *            取的条数
     * @param callback
     *            回调
     */
    public static void getMyFaoriteTopic(int lastId, int count,
            ResponseCallbackImpl<MyFavoriteTopicResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_myfavorite_topic");
        // Pages by the id of the last topic already fetched plus the count wanted.
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 批量删除失效商品
     * 
     * @param productCollects
     * @param callback
     *            回调
     */
    public static void
            removeInvalidGoods(ArrayList<BaseProduct> productCollects,
                    ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("delet_myfavorite_invalid_goods");
        // The whole product list, not just the ids, is turned into one JSON string and sent as the
        // ids field; a null list becomes the text null.
        params.put("ids", GsonManager.getGson().toJson(productCollects));
        post(getBaseUrl(), params, callback);
    }

    /**
     * 请求获取我的精选列表
     * 
     * @param mlastId
     *            起始页ID
     * @param mPageSize
     *            页面大小
     * @param callback
     *            回调
     */
    public static void
            requestGetShoppingSelect(int mlastId, int mPageSize,
                    ResponseCallbackImpl<ShoppingCartGroupsResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_shopping_select");
        // The selection list uses the same last_id and count paging as the favorites list but
        // returns ShoppingCartGroupsResult.
        params.put("last_id", mlastId);
        params.put("count", mPageSize);
        post(getBaseUrl(), params, callback);
    }

}
