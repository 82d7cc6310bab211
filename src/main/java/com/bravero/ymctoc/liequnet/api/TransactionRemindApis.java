/*
 * Calls the server's transaction-reminder actions. There are two paged list requests that share
 * TransactionRemindsResult, and a delete by id that returns a plain BaseResponse. Each builds
 * named params and posts them to the base URL, leaving success and failure handling to the
 * caller's callback.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.TransactionRemindsResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class TransactionRemindApis extends HttpApiBase {
    /** 获得交易提醒列表 */
    public static void getTransactionRemindList(int lastId, int count, ResponseCallbackImpl<TransactionRemindsResult> callback){
        BaseRequestParams params = new BaseRequestParams("get_transaction_remind_list");
        params.put("last_id",lastId);
        params.put("count",count);
        post(getBaseUrl(), params, callback);
    }

    /** 获得交易议价列表 */
    public static void getBarginRemindList(int lastId,int count,ResponseCallbackImpl<TransactionRemindsResult> callback){
        // Same last_id/count paging and result type as the reminder list, but it asks for the
        // bargain action.
        BaseRequestParams params = new BaseRequestParams("get_trade_bargain");
        params.put("last_id",lastId);
        params.put("count",count);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 删除交易提醒
     *
     * @param transactionId 提醒id
     * @param callback 回调
     */
    public static void delTransactionRemind(String transactionId, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("remove_transaction_remind");
        // The id is sent as given, with no check for null or empty here.
        params.put("transaction_id", transactionId);
        post(getBaseUrl(), params, callback);
    }
}
