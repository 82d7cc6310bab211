package com.bravero.ymctoc.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.UnReadMsgCount;

public class LocalBcManager {

    private static LocalBroadcastManager getLocalBroadcastManager(){
        return LocalBroadcastManager.getInstance(YmApp.getInstance());
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter){
        getLocalBroadcastManager().registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver){
        getLocalBroadcastManager().unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent){
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    public static void sendUnReadBroadcase(UnReadMsgCount unReadMsgCount) {
        sendUnReadBroadcase(unReadMsgCount, false);
    }

    public static void sendUnReadBroadcase(UnReadMsgCount unReadMsgCount, boolean isFromPush) {
        if(unReadMsgCount != null) {
            Intent intent = new Intent();
            intent.putExtra("msg_count", unReadMsgCount);
            intent.setAction(SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME);
            intent.putExtra("isFromPush", isFromPush);
            LocalBcManager.sendLocalBroadcast(intent);
        }
    }

}
