/*
 * Shows long-duration toasts built from an inflated layout that holds a message and an optional
 * icon, replacing any toast this class showed before. Every overload ends in the four-argument
 * String version, resolving string resource IDs and supplying the default background; the shared
 * weak reference to the last toast lets each call cancel it first.
 */
package com.bravero.ymsdk.utility;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravero.ymsdk.R;

import java.lang.ref.WeakReference;

public class YmToastUtils {

    /**
     * Shared by all calls; the weak reference does not keep a finished toast in memory.
     */
    private static WeakReference<Toast> lastToastRef;

    public static void showToast(final Context context, final String message) {
        YmToastUtils.showToast(context, message, 0, R.drawable.ymsdk_toast_bg);
    }

    public static void showToast(final Context context, final int msgId) {
        // Resource IDs are positive, so zero or a negative ID is skipped instead of failing in
        // getString.
        if (context == null || msgId <= 0) {
            return;
        }
        YmToastUtils.showToast(context, msgId, 0, R.drawable.ymsdk_toast_bg);
    }

    public static void showToast(final Context context, final int msgId, final int iconId) {
        if (context == null || msgId <= 0) {
            return;
        }
        YmToastUtils.showToast(context, context.getString(msgId), iconId, R.drawable.ymsdk_toast_bg);
    }

    public static void showToast(final Context context, final int msgId, final int iconId, final int bgDrawableId) {
        if (context == null || msgId <= 0) {
            return;
        }
        YmToastUtils.showToast(context, context.getString(msgId), iconId, bgDrawableId);
    }

    public static void showToast(final Context context, final String message, final int iconId) {
        YmToastUtils.showToast(context, message, iconId, R.drawable.ymsdk_toast_bg);
    }

    public static void showToast(final Context context, final String message, final int iconId, final int bgDrawableId) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Cancelling the previous toast makes rapid calls replace one another instead of queueing.
        Toast lastToast = (lastToastRef != null) ? lastToastRef.get() : null;
        if (lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        lastToastRef = new WeakReference<Toast>(toast);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.transient_notification, null);
        if (toast != null) {
            toast.setView(v);
        }
        TextView tv = (TextView)v.findViewById(R.id.message);
        ImageView iv = (ImageView)v.findViewById(R.id.icon);
        // Hidden by default and shown only when iconId is positive, so overloads passing 0 show
        // text alone.
        iv.setVisibility(View.GONE);
        tv.setText(message);
        // A value of 0 or below keeps the layout's own background.
        if (bgDrawableId > 0) {
            v.setBackgroundResource(bgDrawableId);
        }
        if (iconId > 0) {
            iv.setImageResource(iconId);
            iv.setVisibility(View.VISIBLE);
        }
        if (toast != null) {
            toast.show();
        }
    }
}
