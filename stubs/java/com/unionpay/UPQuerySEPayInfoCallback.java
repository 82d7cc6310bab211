// Stand-in for the UnionPay SDK (com.unionpay): answer to UPPayAssistEx.getSEPayInfo, the query
// for a phone wallet (seName / errorCode say which one is there).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String errorCode, int type, Bundle seInfo);

    void onError(String seName, String errorCode, String errorDesc, String errorDetail);
}
