// Stand-in for the UnionPay SDK (com.unionpay): there is no UnionPay service here. No phone
// wallet is found, and a payment answers "fail" (unpaid) unless a test has set another answer
// with setNextResult. The answer comes back to the paying activity's onActivityResult as the
// extra "pay_result", through UPPayActivity (which needs a manifest entry).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
    /** Request code the payment result comes back under. */
    public static final int REQUEST_CODE_PAY = 10;
    /** The error code getSEPayInfo answers with: no wallet on this device. */
    public static final String ERROR_NO_SE = "-1";

    private static String nextResult;

    /** Test hook: the next payment answers this ("success", "fail" or "cancel"). */
    public static void setNextResult(String payResult) {
        nextResult = payResult;
    }

    public static void getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, ERROR_NO_SE, "no phone wallet on this device", null);
            }
        });
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tradeNo,
                                String mode) {
        start(activity);
    }

    public static void startSEPay(Activity activity, String spId, String sysProvider, String tradeNo,
                                  String mode, String seType) {
        start(activity);
    }

    private static void start(Activity activity) {
        String result = nextResult != null ? nextResult : "fail";
        nextResult = null;
        Intent intent = new Intent(activity, UPPayActivity.class);
        intent.putExtra(UPPayActivity.EXTRA_PAY_RESULT, result);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }
}
