// Stand-in for the Alipay SDK's app-pay call (com.alipay.sdk.app.PayTask): there is no Alipay
// here. payV2 answers as the SDK does, with the fields resultStatus, memo and result, and its
// resultStatus is "4000" (failed, unpaid) unless a test's own call has set another one with
// setNextResultStatus ("9000" paid, "6001" cancelled), which holds for the next payment only.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultStatus;

    /** The resultStatus of the next payment's answer (null: the default "4000"). */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; blocking, so called off the main thread. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", nextResultStatus != null ? nextResultStatus : "4000");
        answer.put("memo", "");
        answer.put("result", "");
        nextResultStatus = null;
        return answer;
    }
}
