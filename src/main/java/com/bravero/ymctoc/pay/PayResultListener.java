package com.bravero.ymctoc.pay;

/**
 * 支付结果回调，在主线程调用。
 */
public interface PayResultListener {

    /**
     * @param resultCode 1 成功，2 失败，3 取消
     * @param data       支付方返回的结果状态
     */
    void onPayResult(int resultCode, Object data);
}
