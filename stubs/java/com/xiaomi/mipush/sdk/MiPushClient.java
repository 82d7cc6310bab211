// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): there is no push service here.
// registerPush and the account calls only record what the app asked for; messages and command
// results reach the app's receiver only when a test calls deliver, clickNotification or
// deliverCommandResult.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    private static String registeredAppId;
    private static String userAccount;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        Log.i(TAG, "registerPush " + appId + " (no push service in this build)");
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        MiPushClient.userAccount = userAccount;
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        if (userAccount != null && userAccount.equals(MiPushClient.userAccount)) {
            MiPushClient.userAccount = null;
        }
    }

    /**
     * Test hook: a message arrives, as a shown notification or, when it is a pass-through
     * message, silently. Returns the number of receivers that got it (0 when the app has not
     * called registerPush).
     */
    public static int deliver(Context context, MiPushMessage message) {
        return send(context, message.isPassThrough() ? PushMessageReceiver.KIND_PASS_THROUGH
                : PushMessageReceiver.KIND_ARRIVED, message);
    }

    /** Test hook: the user taps the notification of a message. */
    public static int clickNotification(Context context, MiPushMessage message) {
        return send(context, PushMessageReceiver.KIND_CLICKED, message);
    }

    /** Test hook: the push service answers a command such as "register" or "set-account". */
    public static int deliverCommandResult(Context context, MiPushCommandMessage message) {
        return send(context, PushMessageReceiver.KIND_COMMAND, message);
    }

    /**
     * Hands the message to every PushMessageReceiver the app declares in its manifest, on the
     * calling thread.
     */
    private static int send(Context context, String kind, Serializable message) {
        if (registeredAppId == null) {
            Log.w(TAG, "not registered, message dropped: " + message);
            return 0;
        }
        Context app = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        int count = 0;
        for (PushMessageReceiver receiver : findReceivers(app)) {
            receiver.onReceive(app, intent);
            count++;
        }
        return count;
    }

    private static List<PushMessageReceiver> findReceivers(Context app) {
        List<PushMessageReceiver> receivers = new ArrayList<PushMessageReceiver>();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return receivers;
            }
            for (ActivityInfo receiverInfo : info.receivers) {
                Class<?> type;
                try {
                    type = Class.forName(receiverInfo.name, true, app.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    receivers.add((PushMessageReceiver) type.newInstance());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot find the push receiver", e);
        }
        return receivers;
    }
}
