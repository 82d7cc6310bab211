/*
 * Clickable span whose text colour and background swap to their pressed versions while its pressed
 * flag is on. updateDrawState reads the flag each time the text is drawn, and clicks go to the
 * given listener when it is not null.
 */
package com.bravero.ymsdk.widget.richtext;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span: coloured text, an optional background, both
 * with a pressed variant, and no underline. YmRichText sets the pressed state while a finger is
 * on the span.
 */
public class YmTextSpan extends ClickableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBgColor;
    private final int pressedBgColor;
    private final View.OnClickListener listener;
    private boolean pressed;

    /**
     * Uses the same text colour for both states and transparent backgrounds, so pressing changes
     * nothing visible.
     */
    public YmTextSpan(int textColor, View.OnClickListener listener) {
        this(textColor, textColor, Color.TRANSPARENT, Color.TRANSPARENT, listener);
    }

    public YmTextSpan(int normalTextColor, int pressedTextColor, int normalBgColor,
            int pressedBgColor, View.OnClickListener listener) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
        this.listener = listener;
    }

    /**
     * Only stores the flag; the caller must invalidate the view for the change to show.
     */
    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // Color.TRANSPARENT is 0, which means no background. RoundedCornersBackgroundSpan uses any
        // non-zero bgColor in place of its own colour.
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
        // Turns off the underline that ClickableSpan draws by default.
        ds.setUnderlineText(false);
    }
}
