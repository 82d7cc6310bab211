/*
 * Draws a badge into whatever bounds it is given: a filled rounded rectangle, an optional stroked
 * border, and one line of text centred both ways. A Builder gathers the font size, border width,
 * border colour and text colour. buildRoundRect passes these, with the text, fill colour and
 * corner radius, to the private constructor, which loads them into three Paints. draw recomputes
 * the shape from getBounds on every call, so bounds must be set before the drawable is drawn.
 */
package com.bravero.ymctoc.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Text badge drawable: a rounded rectangle filled with a colour, an optional
 * border, and a short text centred in it. Size it with setBounds.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final float radius;
    private final int borderWidth;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private TextDrawable(Builder builder, String text, int color, int radius) {
        this.text = text;
        this.radius = radius;
        this.borderWidth = builder.borderWidth;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.borderWidth);
        borderPaint.setColor(builder.borderColor);

        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A fontSize of 0, the Builder default, leaves the Paint's own size in place. draw then
        // derives a size from the bounds only if that size is not positive.
        if (builder.fontSize > 0) {
            textPaint.setTextSize(builder.fontSize);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The border is stroked inside the bounds, so it is inset by half its width.
        float inset = borderWidth / 2f;
        // With a border width of 4 the inset is 2, so for bounds 0..100 the rectangle runs 2..98,
        // and the 4-pixel stroke centred on that edge reaches exactly 0..100. The fill uses the
        // same rectangle.
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (borderWidth > 0) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        if (text != null) {
            // The derived size is written into textPaint, so the bounds at the first draw fix it.
            // Bounds 40 pixels high give 20-pixel text, and later draws keep that size even if the
            // bounds change.
            if (textPaint.getTextSize() <= 0) {
                textPaint.setTextSize(bounds.height() / 2f);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The baseline is the centre minus the mean of ascent and descent. With a centre of
            // 50, an ascent of -20 and a descent of 6, the baseline is 50 + 7 = 57, which puts the
            // glyphs' middle on the centre.
            canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f,
                    textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered and setAlpha
        // can lower the opacity.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Text settings go between beginConfig and endConfig, then a build method makes the drawable.
     */
    public static class Builder {
        private int fontSize;
        private int borderWidth;
        private int borderColor;
        /**
         * Text defaults to opaque white. Border width and colour default to 0, and a width of 0
         * skips the border in draw.
         */
        private int textColor = 0xffffffff;

        private Builder() {
        }

        /**
         * beginConfig and endConfig return the same Builder and change nothing; they only bracket
         * the setting calls.
         */
        public Builder beginConfig() {
            return this;
        }

        /** In pixels. */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        /** In pixels. */
        public Builder withBorder(int width) {
            this.borderWidth = width;
            return this;
        }

        public Builder setBorderColor(int color) {
            this.borderColor = color;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * @param color  fill colour
         * @param radius corner radius in pixels
         */
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(this, text, color, radius);
        }
    }
}
