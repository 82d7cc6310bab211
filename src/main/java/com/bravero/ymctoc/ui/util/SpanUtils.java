/*
 * Builds SpannableStrings for price and title text. The price methods find the first digit with
 * firstDigit, and getPriceSpan also finds the first '.' after it; both then apply
 * AbsoluteSizeSpans to the ranges around those indexes through setSize, which skips empty ranges.
 * getCornerSpan draws the corner text as a rounded TextDrawable and lays it over the leading
 * characters with an ImageSpan.
 */
package com.bravero.ymctoc.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import com.bravero.ymctoc.ui.widget.TextDrawable;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

/**
 * 价格字号和标题角标的 span。价格文字形如 "¥199.50"：数字前的部分是货币符号，小数点起是小数部分。
 */
public class SpanUtils {

    /**
     * 整数部分用 integerSize，货币符号和小数部分用 otherSize（都是像素）。
     * 例如 "¥199.50"：[0,1) 和 [4,7) 为 otherSize，[1,4) 为 integerSize。null 视为 ""。
     */
    public static CharSequence getPriceSpan(String text, int integerSize, int otherSize) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        int numberStart = firstDigit(text);
        // Searching from numberStart skips any dot inside the symbol part. With no dot the integer
        // part runs to the end, so "¥199" gives [1,4) at integerSize and no decimal span.
        int decimalIndex = text.indexOf('.', numberStart);
        if (decimalIndex < 0) {
            decimalIndex = text.length();
        }
        // When the text has no digit, numberStart equals the length, so the whole text takes
        // otherSize and the other two ranges are empty.
        setSize(span, otherSize, 0, numberStart);
        setSize(span, integerSize, numberStart, decimalIndex);
        setSize(span, otherSize, decimalIndex, text.length());
        return span;
    }

    /**
     * 货币符号用 symbolSize，其后的整个数字（含小数）用 numberSize。null 视为 ""。
     */
    public static CharSequence getPriceSpanTwo(String text, int symbolSize, int numberSize) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // For example, "¥199.50" gives [0,1) at symbolSize and [1,7) at numberSize.
        int numberStart = firstDigit(text);
        setSize(span, symbolSize, 0, numberStart);
        setSize(span, numberSize, numberStart, text.length());
        return span;
    }

    /**
     * 标题前加一个红底白字的圆角角标，例如“限时折扣”，角标和标题之间空一格。
     */
    public static CharSequence getCornerSpan(Context context, String title, String corner) {
        // The corner text goes into the string itself so the ImageSpan has characters to cover;
        // the space after it stays plain text and separates the badge from the title.
        SpannableString span = new SpannableString(corner + " " + (title == null ? "" : title));
        // The same 11dp size is used for drawing and for measuring, so the bounds fit the drawn
        // text.
        int fontSize = DeviceInfoUtils.dip2px(context, 11);
        TextDrawable drawable = TextDrawable.builder().beginConfig().fontSize(fontSize).textColor(Color.WHITE).endConfig()
                .buildRoundRect(corner, Color.RED, DeviceInfoUtils.dip2px(context, 2));
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        // Measured with a TextPaint at that size because the ImageSpan takes its width from the
        // drawable's bounds.
        float textWidth = textPaint.measureText(corner);
        // 宽度为角标文字加 6dp 内边距，高 16dp。
        drawable.setBounds(0, 0, (int) textWidth + DeviceInfoUtils.dip2px(context, 6), DeviceInfoUtils.dip2px(context, 16));
        // ALIGN_BASELINE puts the badge's bottom on the text baseline; the span covers only the
        // corner characters and not the space.
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, corner.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 第一个数字的位置，没有数字时为文字长度。
     */
    private static int firstDigit(String text) {
        // Character.isDigit also accepts non-ASCII digits such as full-width ones; "¥199.50"
        // returns 1.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return i;
            }
        }
        return text.length();
    }

    private static void setSize(SpannableString span, int size, int start, int end) {
        // Skips empty and reversed ranges, which occur when the text has no symbol, no number or
        // no decimal part.
        if (start < end) {
            span.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
