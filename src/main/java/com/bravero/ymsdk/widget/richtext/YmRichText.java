/*
 * Builds a TextView's text piece by piece, keeping the spans each piece carries. setRichText
 * starts the text over and lets three parsers mark it up. Each addText copies the current text
 * with its spans, appends one styled piece, and sets the result. onTouchEvent finds the YmTextSpan
 * under the finger, marks it pressed through setPressedSpan, and clears it on move-off, up or
 * cancel. It still passes every event to TextView, so LinkMovementMethod delivers the click.
 */
package com.bravero.ymsdk.widget.richtext;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravero.ymsdk.widget.richtext.parser.BaseParser;
import com.bravero.ymsdk.widget.richtext.parser.DoubleQuoteParser;
import com.bravero.ymsdk.widget.richtext.parser.TopicParser;
import com.bravero.ymsdk.widget.richtext.parser.UserParser;

/**
 * Rich text view: a TextView whose text is built from pieces.
 * setRichText starts over with a text in which the parsers mark quotes, #topics# and @users;
 * addText appends a coloured piece, clickable or sized. A YmTextSpan under the finger is shown
 * pressed.
 */
public class YmRichText extends TextView {

    /**
     * The one span drawn pressed, or null. It is changed only through setPressedSpan, so the old
     * span is always released first.
     */
    private YmTextSpan pressedSpan;

    public YmRichText(Context context) {
        super(context);
    }

    public YmRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YmRichText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the whole text; pieces added before are dropped.
     */
    public void setRichText(String text) {
        // A null text is treated as empty.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        boolean matched = false;
        BaseParser[] parsers = {DoubleQuoteParser.getInstance(), TopicParser.getInstance(),
                UserParser.getInstance()};
        // The parsers all edit the same builder, in this order. The non-short-circuit |= lets
        // every parser run, and a match from any of them enables link movement.
        for (BaseParser parser : parsers) {
            matched |= parser.parse(getContext(), builder);
        }
        // ClickableSpans get clicks only through a movement method. Once set, it is not taken away
        // here.
        if (matched) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    /**
     * Appends text in the given colour; a click on it calls listener.
     */
    public void addText(String text, int color, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The copy keeps the spans of earlier pieces, so their styling and click targets survive
        // the append.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        // The start is taken before the append, so the spans cover exactly the new piece.
        // EXCLUSIVE_EXCLUSIVE keeps later appends from stretching them.
        int start = builder.length();
        builder.append(text);
        // With a listener, the colour comes from the YmTextSpan itself; without one, only a
        // ForegroundColorSpan is set.
        if (listener != null) {
            builder.setSpan(new YmTextSpan(color, listener), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    /**
     * Appends text at textSize sp in the given colour.
     */
    public void addText(String text, int textSize, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        int start = builder.length();
        builder.append(text);
        // Converts sp to pixels with the display metrics, which follow the font scale. For
        // example, 14 sp at a scaled density of 2 gives 28 px.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        builder.setSpan(new AbsoluteSizeSpan(px), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    /**
     * Clears all pieces.
     */
    public void reset() {
        // The pressed span is released before the text is dropped, so no stale span stays marked.
        setPressedSpan(null);
        setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressedSpan(findSpan(event));
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed span cancels the pressed look. Sliding onto another span
                // does not press it.
                if (pressedSpan != null && findSpan(event) != pressedSpan) {
                    setPressedSpan(null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressedSpan(null);
                break;
            default:
                break;
        }
        // The event is still handed to TextView, whose movement method performs the click on UP.
        return super.onTouchEvent(event);
    }

    private void setPressedSpan(YmTextSpan span) {
        // Setting the same span again would only cost a redraw, so it returns early.
        if (pressedSpan == span) {
            return;
        }
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
        }
        pressedSpan = span;
        if (span != null) {
            span.setPressed(true);
        }
        // The redraw makes TextView call updateDrawState again, which picks up the new pressed
        // colours.
        invalidate();
    }

    private YmTextSpan findSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // Turns the touch point into layout coordinates by removing the total padding and adding
        // the scroll offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // Touches to the left or right of a line's text are ignored. Otherwise
        // getOffsetForHorizontal would snap them to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // getSpans with an empty range also returns spans that merely end at the offset, which the
        // loop below filters out.
        YmTextSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, YmTextSpan.class);
        for (YmTextSpan span : spans) {
            Spanned text = (Spanned) getText();
            // An offset at a span's very end belongs to the next character, not to the span.
            if (offset < text.getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }
}
