package com.bravero.ymsdk.widget.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

/**
 * Rounded background span: draws its piece of text on a rounded
 * rectangle of its colour, widened by a padding on both sides. Character spans over the same
 * piece (a YmTextSpan's colours, pressed state included) still apply to the text, and a
 * background colour one of them sets replaces this span's colour. A piece never breaks across
 * lines.
 */
public class RoundedCornersBackgroundSpan extends ReplacementSpan {

    /** Put between the pieces of an entire text, so that their backgrounds do not touch. */
    public static final String DEFAULT_SEPARATOR = " ";

    private final int backgroundColor;
    private final int textPadding;
    private final float cornersRadius;
    private final RectF rect = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedCornersBackgroundSpan(int backgroundColor, int textPadding, float cornersRadius) {
        this.backgroundColor = backgroundColor;
        this.textPadding = textPadding;
        this.cornersRadius = cornersRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end)) + 2 * textPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        if (text instanceof Spanned) {
            for (CharacterStyle style : ((Spanned) text).getSpans(start, end, CharacterStyle.class)) {
                if (!(style instanceof ReplacementSpan)) {
                    style.updateDrawState(textPaint);
                }
            }
        }
        float width = paint.measureText(text, start, end) + 2 * textPadding;
        rect.set(x, y + paint.ascent() - textPadding / 2f, x + width, y + paint.descent() + textPadding / 2f);
        backgroundPaint.setColor(textPaint.bgColor != 0 ? textPaint.bgColor : backgroundColor);
        canvas.drawRoundRect(rect, cornersRadius, cornersRadius, backgroundPaint);
        canvas.drawText(text, start, end, x + textPadding, y, textPaint);
    }

    /**
     * Builds the entire text with rounded backgrounds over chosen ranges.
     */
    public static class EntireTextBuilder {
        private final SpannableStringBuilder text;
        private int textPadding;
        private float cornersRadius;

        public EntireTextBuilder(Context context, CharSequence entireText) {
            text = new SpannableStringBuilder(entireText);
        }

        public EntireTextBuilder setTextPadding(int textPadding) {
            this.textPadding = textPadding;
            return this;
        }

        public EntireTextBuilder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        /**
         * Uses the padding and radius set so far.
         */
        public EntireTextBuilder addBackground(int color, int start, int end) {
            text.setSpan(new RoundedCornersBackgroundSpan(color, textPadding, cornersRadius), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Spanned build() {
            return text;
        }
    }
}
