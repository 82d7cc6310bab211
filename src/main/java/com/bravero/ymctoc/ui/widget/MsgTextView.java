package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

/**
 * A count badge: white text on a round tip of the given colour. A count of "0" or "" hides it.
 */
public class MsgTextView extends TextView {

    /**
     * Colour of the tip behind the count.
     */
    public enum TipColorType {
        RED(R.color.c_ff1a30);

        private final int colorResId;

        TipColorType(int colorResId) {
            this.colorResId = colorResId;
        }
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int padding = DeviceInfoUtils.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
    }

    public void setUnReadCount(String count) {
        setUnReadCount(count, TipColorType.RED);
    }

    /**
     * count is the text to show, e.g. "5" or "99+"; "0" or empty hides the badge and clears its
     * text.
     */
    public void setUnReadCount(String count, TipColorType type) {
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            setText("");
            setVisibility(INVISIBLE);
            return;
        }
        showTip(count, type);
    }

    /**
     * Shows the label as it is, e.g. "+3", on the red tip.
     */
    public void setUnReadCountWithLabel(String label) {
        showTip(label, TipColorType.RED);
    }

    private void showTip(String text, TipColorType type) {
        setText(text);
        GradientDrawable tip = new GradientDrawable();
        tip.setColor(getResources().getColor(type.colorResId));
        tip.setCornerRadius(DeviceInfoUtils.dip2px(getContext(), 10));
        setBackgroundDrawable(tip);
        setVisibility(VISIBLE);
    }
}
