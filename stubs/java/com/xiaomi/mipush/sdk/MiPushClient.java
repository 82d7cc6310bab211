// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): there is no push service here.
// registerPush and the account calls only record what the app asked for; messages and command
// results reach the app's receiver only when a test calls deliver, clickNotification or
// deliverCommandResult. As the real service does, a notification message that arrives is shown in
// the status bar, and tapping it (sending its content intent) tells the receiver it was clicked.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    private static final String ACTION_CLICKED = "com.xiaomi.mipush.sdk.NOTIFICATION_CLICKED";
    private static final String CHANNEL_ID = "mipush";
    private static final String EXTRA_NOTIFICATION_ID = "mipush_notification_id";

    private static String registeredAppId;
    private static String userAccount;
    private static int notificationId;
    /** The application whose tap receiver is registered (a new one after a restart needs its own). */
    private static Context clickReceiverOwner;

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
        if (message.isPassThrough()) {
            return send(context, PushMessageReceiver.KIND_PASS_THROUGH, message);
        }
        if (registeredAppId != null) {
            showNotification(context.getApplicationContext(), message);
        }
        return send(context, PushMessageReceiver.KIND_ARRIVED, message);
    }

    /** Shows the message in the status bar; its content intent reports the tap to the receiver. */
    private static void showNotification(Context app, MiPushMessage message) {
        listenForTaps(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        int id = ++notificationId;
        Intent tap = new Intent(ACTION_CLICKED).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message).putExtra(EXTRA_NOTIFICATION_ID, id);
        int icon = app.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    private static synchronized void listenForTaps(Context app) {
        if (clickReceiverOwner == app) {
            return;
        }
        clickReceiverOwner = app;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Auto-cancel: a tapped notification goes away.
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
                clickNotification(context, (MiPushMessage) intent.getSerializableExtra(PushMessageReceiver.EXTRA_MESSAGE));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CLICKED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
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
