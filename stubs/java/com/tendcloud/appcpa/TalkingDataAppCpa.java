// Stand-in for the TalkingData ad-tracking SDK (com.tendcloud.appcpa): there is no TalkingData
// service here, so the events are only written to the log.
package com.tendcloud.appcpa;

import android.util.Log;

public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void onRegister(String accountId) {
        Log.i(TAG, "register " + accountId);
    }

    public static void onLogin(String accountId) {
        Log.i(TAG, "login " + accountId);
    }
}
