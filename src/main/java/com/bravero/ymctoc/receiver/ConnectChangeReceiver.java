package com.bravero.ymctoc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;

public class ConnectChangeReceiver extends BroadcastReceiver {

    private static ArrayList<OnConnectChangedListener> listeners = new ArrayList<OnConnectChangedListener>();
    private static volatile int networkType = Integer.MAX_VALUE;
    private static volatile String typeName, extraInfo;

    public static interface OnConnectChangedListener {
        void onConnectChange(int netType, String netName, String extraInfo);
    }

    public static void registerListener(OnConnectChangedListener onChangeListener) {
        if (onChangeListener != null && !listeners.contains(onChangeListener)) {
            onChangeListener.onConnectChange(networkType, typeName, extraInfo);
            listeners.add(onChangeListener);
        }
    }

    public static void unRegisterListener(OnConnectChangedListener onChangeListener) {
        if (onChangeListener != null) {
            listeners.remove(onChangeListener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                networkType = info.getType();
                typeName = info.getTypeName();
                extraInfo = info.getExtraInfo();
                if (extraInfo == null || extraInfo.isEmpty() || "wifi".equalsIgnoreCase(typeName)) {
                    extraInfo = typeName;
                }
            } else {
                networkType = -1;
                typeName = null;
                extraInfo = null;
            }
            if (listeners.size() > 0) {
                OnConnectChangedListener[] listenerArray = new OnConnectChangedListener[listeners.size()];
                listeners.toArray(listenerArray);
                for (OnConnectChangedListener listener : listenerArray) {
                    if (listener != null) {
                        listener.onConnectChange(networkType, typeName, extraInfo);
                    }
                }
            }
        }
    }

}
