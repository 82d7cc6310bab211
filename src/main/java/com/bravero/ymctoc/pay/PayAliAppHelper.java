/*
 * Runs an Alipay App payment for the order string in the PayResult given through setPayResult,
 * which must be called before pay. pay runs the blocking SDK call on a new thread and posts the
 * outcome to the main thread. There it maps the SDK's resultStatus string onto PayResultListener's
 * codes.
 */
package com.bravero.ymctoc.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bravero.ymctoc.net.http.response.PayResult;

/**
 * 支付宝 App 支付：把后台签好的订单串（PayResult.strOrderInfo）交给支付宝，按返回的 resultStatus 回调。
 */
public class PayAliAppHelper {

    /** 支付成功 */
    public static final String RESULT_STATUS_SUCCESS = "9000";
    /** 用户中途取消 */
    public static final String RESULT_STATUS_CANCEL = "6001";
    /** 订单支付失败 */
    public static final String RESULT_STATUS_FAILED = "4000";

    private final Activity activity;
    /**
     * May stay null. pay then treats the payment as failed without starting the SDK.
     */
    private PayResult payResult;

    public PayAliAppHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPayResult(PayResult payResult) {
        this.payResult = payResult;
    }

    /**
     * 支付在后台线程进行，结果在主线程回调：9000 为成功(1)，6001 为取消(3)，其余为失败(2)。
     * 没有订单串时直接回调失败。
     */
    public void pay(final PayResultListener listener) {
        // Made once per call so that every path, including the early failure, reaches the listener
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String orderInfo = payResult == null ? null : payResult.getStrOrderInfo();
        if (TextUtils.isEmpty(orderInfo)) {
            // Posted rather than called directly, so the listener never runs inside pay itself,
            // even on this path.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPayResult(2, null);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status;
                try {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread named alipay. A map without resultStatus gives null here, which ends
                    // in failure code 2 with null data.
                    status = new PayTask(activity).payV2(orderInfo, true).get("resultStatus");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the SDK is reported as the failure status. For example, a
                    // thrown exception reaches the listener as code 2 with data "4000".
                    status = RESULT_STATUS_FAILED;
                }
                final String resultStatus = status;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
                            listener.onPayResult(1, resultStatus);
                        } else if (RESULT_STATUS_CANCEL.equals(resultStatus)) {
                            listener.onPayResult(3, resultStatus);
                        } else {
                            listener.onPayResult(2, resultStatus);
                        }
                    }
                });
            }
        }, "alipay").start();
    }
}
