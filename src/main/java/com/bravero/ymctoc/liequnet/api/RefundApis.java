package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.RefundDetailResult;
import com.bravero.ymctoc.net.http.response.RefundInstantResult;
import com.bravero.ymctoc.net.http.response.RefundListResult;
import com.bravero.ymctoc.net.http.response.RefundReasonResult;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 退款接口类
 */
public class RefundApis extends HttpApiBase {

    /**
     * 卖家同意退款
     * @param refundId  String  退款单id
     * @param action    RefundState  同意退款的状态
     * @param refundSum Double  卖家同意退款的总金额
     * @param address   YMCtoCAddress  收货信息
     * @param callback  ResponseCallbackImpl<BaseResponse> 接口回调类型名
     */
    public static void acceptRefund(String refundId, BaseRefund.RefundState action, Double refundSum
            , YMCtoCAddress address
            , final ResponseCallbackImpl<BaseResponse> callback) {
        // The seller-side calls in this class (accept, reject, seller service) use the "_v33"
        // actions and carry refund_sum; the buyer-side calls use unversioned actions and send no
        // refund_sum.
        BaseRequestParams params = new BaseRequestParams("accept_refund_v33");
        params.put("refund_id", refundId);
        params.put("refund_state", action);
        params.put("refund_sum",refundSum);
        // The return address goes out as a single JSON string field rather than as separate form
        // fields.
        params.put("address", GsonManager.getGson().toJson(address));
        post(getBaseUrl(), params, callback);
    }

    /**
     * 买家申请退货退款调接口
     * @param orderId 订单Id
     * @param reason    String 退款原因
     * @param refundType    RefundType 退款类型
     * @param refundSource RefundSource 退款来源
     * @param callback ResponseCallbackImpl<BaseResponse> 接口回调类型名
     */
    public static void applyRefund(String orderId, String product_id, String spec_id, double price, String reason,String desc, String tokens
            , RefundDetail.RefundType refundType, RefundDetail.RefundSource refundSource
            ,final ResponseCallbackImpl<BaseResponse> callback) {
        // Creating a refund and fetching its initial reasons go to the secure base URL; every
        // other refund call here uses the plain base URL.
        BaseRequestParams params = new BaseRequestParams("apply_refund");
        params.put("order_id", orderId);
        params.put("product_id", product_id);
        // price is a primitive double, so this key is always present in the request.
        params.put("price",price);
        params.put("reason", reason);
        params.put("desc",desc);
        // Keep this key as camel-case "refundType"; editRefund sends the same kind of value as
        // "refund_type", and the two actions differ.
        params.put("refundType",refundType);
        params.put("tokens",tokens);
        params.put("refund_source",refundSource);
        params.put("spec_id",spec_id);
        post(getSecureBaseUrl(), params, callback);
    }

    /**
     * 买家申请退货退款调接口,退款原因获取
     * @param orderId
     * @param product_id
     * @param spec_id
     * @param callback
     */
    public static void applyRefundReson(String orderId, String product_id, String spec_id, final ResponseCallbackImpl<RefundReasonResult> callback){
        // Fetches the reasons a buyer can pick for this order, product and spec before applyRefund
        // is called with the same ids.
        BaseRequestParams params = new BaseRequestParams("get_init_refund_info");
        params.put("order_id", orderId);
        params.put("product_id", product_id);
        params.put("spec_id",spec_id);
        post(getSecureBaseUrl(), params, callback);
    }

    /**
     * 卖家拒绝退款
     * @param refundId  退款Id
     * @param rejectType    拒绝的类型，拒绝时候的做到退款状态
     * @param reason    String  拒绝原因
     * @param callback  回调，接口名
     */
    public static void rejectRefund(String refundId, BaseRefund.RefundState rejectType, String reason, Double refundSum, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("reject_refund_v33");
        params.put("refund_id", refundId);
        // The rejection kind goes under refund_state, the same key acceptRefund uses for its
        // state.
        params.put("refund_state", rejectType);
        params.put("reason", reason);
        params.put("refund_sum",refundSum);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 买家申请平台介入
     * @param refundId 退款Id
     * @param action RefundState 退款状态
     * @param callback 回调，接口名
     */
    public static void applyServiceBuyer(String refundId, BaseRefund.RefundState action, final ResponseCallbackImpl<BaseResponse> callback) {
        // The buyer's request sends no amount, unlike applyServiceSeller, which also sends
        // refund_sum.
        BaseRequestParams params = new BaseRequestParams("refund_need_service_buyer");
        params.put("refund_id", refundId);
        params.put("refund_state", action);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 卖家申请平台介入
     * @param refundId 退款Id
     * @param action RefundState 退款状态
     * @param callback 回调，接口名
     */
    public static void applyServiceSeller(String refundId, BaseRefund.RefundState action,Double refundSum, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("refund_need_service_seller_v33");
        params.put("refund_id", refundId);
        params.put("refund_state", action);
        params.put("refund_sum",refundSum);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 买家退款列表
     * @param last_id      String 标志下次读取从哪一条开始
     * @param callback     回调，接口名
     */
    public static void buyerRefundList(String last_id, final ResponseCallbackImpl<RefundListResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_buyer_refund_list");
        params.put("last_id", last_id);
        // Page size is fixed at 10. Pass the last id of the previous page as last_id to read the
        // next one.
        params.put("count",10);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 退款详情页
     * @param refundId  String  退款Id
     * @param callback 回调，接口名
     */
    public static void refundDetail(String refundId, final ResponseCallbackImpl<RefundDetailResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_refund_detail");
        params.put("refund_id", refundId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 卖家退款列表
     * @param last_id      String 标志下次读取从哪一条开始
     * @param callback     回调，接口名
     */
    public static void sellerRefundList(String last_id, final ResponseCallbackImpl<RefundListResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_seller_refund_list");
        params.put("last_id", last_id);
        // Same fixed page size of 10 as the buyer list.
        params.put("count",10);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 买家退货物流信息生成
     * @param refundId  String 退货Id
     * @param companyName String 公司名
     * @param courierId  String 快递单号
     * @param callback  回调，接口名
     */
    public static void sendRefundGoods(String refundId, String companyName, String courierId, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("send_refund_goods");
        params.put("refund_id", refundId);
        params.put("company_name", companyName);
        // courier_id is the tracking number from the chosen courier company.
        params.put("courier_id", courierId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 编辑退款单
     * @param refundId  String 退款Id
     * @param price     double 退款价格
     * @param reason    String 退款原因，买家备注信息
     * @param refundType    RefundType 退款类型
     * @param callback  回调，接口名
     */
    public static void editRefund(String refundId,  double price
                       , String reason, RefundDetail.RefundType refundType
            ,final ResponseCallbackImpl<RefundReasonResult> callback) {
        // The reply is parsed as RefundReasonResult, not BaseResponse.
        BaseRequestParams params = new BaseRequestParams("edit_refund");
        params.put("refund_id", refundId);
        params.put("price", price);
        params.put("reason",reason);
        params.put("refund_type",refundType);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 取消退款单
     * @param refundId  String  退款Id
     * @param callback  回调，接口名
     */
    public static void cancelRefund(String refundId, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("cancel_refund");
        params.put("refund_id", refundId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 买家退款编辑前刷新退款页面
     * @param refundId
     * @param callback
     */
    public static void editRefundInstant(String refundId, final ResponseCallbackImpl<RefundInstantResult> callback){
        // Called before editing so the edit page starts from the refund's current data.
        BaseRequestParams params = new BaseRequestParams("edit_refund_instant");
        params.put("refund_id", refundId);
        post(getBaseUrl(), params, callback);

    }

    /**
     * Uses the camel-case "refundType" key like applyRefund, and takes the amount as a String, not
     * the Double the seller calls use.
     */
    public static void checkReceiveGoods(String refundId, RefundDetail.RefundType refundType,String sum, final ResponseCallbackImpl<BaseResponse> callback){
        BaseRequestParams params = new BaseRequestParams("apply_receive_goods");
        params.put("refund_id",refundId);
        params.put("refundType",refundType);
        params.put("refund_sum",sum);
        post(getBaseUrl(),params,callback);
    }
}
