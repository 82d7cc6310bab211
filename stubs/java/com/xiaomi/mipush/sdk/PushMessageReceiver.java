// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the receiver the app subclasses and
// declares in its manifest. MiPushClient hands each message to it through onReceive, which calls
// the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the kind and message extras that MiPushClient puts on its intent into one callback; a
 * "register" command reaches onReceiveRegisterResult and then onCommandResult, and an intent
 * without a known kind calls nothing.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_CLICKED = "clicked";
    static final String KIND_COMMAND = "command";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (KIND_PASS_THROUGH.equals(kind)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        } else if (KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        } else if (KIND_COMMAND.equals(kind)) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
