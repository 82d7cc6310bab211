package com.bravero.ymctoc.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.bravero.ymctoc.utility.PushUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mAccount;

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd hh:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.e("com.bravero.lc", "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.e("com.bravero.lc", "onNotificationMessageClicked is called. " + message.toString());
        PushProcess.onNotificationMessageClicked(context, "com.bravero.lc", message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e("com.bravero.lc", "onNotificationMessageArrived is called. " + message.toString());
        PushProcess.onMessage(context, "com.bravero.lc", message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.e("com.bravero.lc", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.v("com.bravero.lc", "get regId success: " + mRegId);
                PushProcess.postRegId(mRegId);
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                Log.v("com.bravero.lc", "get account success: " + mAccount);
                PushUtils.savePushUserAccount(mAccount);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v("com.bravero.lc", "onReceiveRegisterResult is called. " + message.toString());
    }
}
