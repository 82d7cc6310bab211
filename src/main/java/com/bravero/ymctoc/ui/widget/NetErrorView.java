/*
 * Builds its content in code: a message line and, 16dp below it, a bordered reload label, centred
 * in a vertical layout. One click listener is shared by the label and the whole view, and it only
 * forwards to the refresh listener set through setOnNetWorkErrorRefreshListener; this view neither
 * reloads nor hides itself.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

/**
 * Shown in place of a page whose data failed to load: a message and a reload button. A tap on
 * the button, or anywhere on the view, asks the listener to load again; the page hides the view
 * once its data has arrived.
 */
public class NetErrorView extends LinearLayout {

    public interface OnNetWorkErrorRefreshListener {
        void onRefresh();
    }

    private OnNetWorkErrorRefreshListener refreshListener;

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // One colour is used for both texts and for the label's border, so they always match.
        int textColor = getResources().getColor(R.color.text_gray);
        TextView messageView = new TextView(context);
        messageView.setText(R.string.data_load_fail1);
        messageView.setTextColor(textColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView reloadView = new TextView(context);
        reloadView.setText(R.string.data_load_fail2);
        reloadView.setTextColor(textColor);
        reloadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        reloadView.setGravity(Gravity.CENTER);
        int horizontal = DeviceInfoUtils.dip2px(context, 20);
        int vertical = DeviceInfoUtils.dip2px(context, 6);
        reloadView.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(DeviceInfoUtils.dip2px(context, 4));
        border.setStroke(DeviceInfoUtils.dip2px(context, 1), textColor);
        reloadView.setBackgroundDrawable(border);
        LayoutParams reloadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        reloadParams.topMargin = DeviceInfoUtils.dip2px(context, 16);
        addView(reloadView, reloadParams);

        // A single listener instance serves both targets; a tap on the clickable label is handled
        // by the label and does not also reach the listener set on the whole view.
        NoDoubleClickListener refreshClick = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without a listener a tap does nothing, so taps made before the page sets one are
                // dropped.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        };
        reloadView.setOnClickListener(refreshClick);
        setOnClickListener(refreshClick);
    }

    /**
     * Replaces any earlier listener; passing null turns the taps into no-ops.
     */
    public void setOnNetWorkErrorRefreshListener(OnNetWorkErrorRefreshListener listener) {
        this.refreshListener = listener;
    }
}
