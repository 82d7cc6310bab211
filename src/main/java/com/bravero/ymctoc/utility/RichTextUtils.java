/*
 * Builds styled text for TextViews: highlighting a substring, prefixing a name with a drawn badge,
 * colouring an order count and styling prices. The price helpers funnel into
 * setPriceTextSpannable, which splits "¥ " plus the price into currency, integer and decimal
 * ranges and applies one TextAppearance style to each. The three public price presets differ only
 * in the style resources they pass.
 */
package com.bravero.ymctoc.utility;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.ui.widget.TextDrawable;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

public class RichTextUtils {

    /**
     * 为指定的String添加color
     *
     * @param text
     * @param interceptText
     * @return
     */
    public static CharSequence addColorToText(Context context, String text, String interceptText) {

        // Null text yields an empty string, and text without the substring, or with an empty
        // substring, is returned unchanged. Only the first occurrence is coloured: "abcab" with
        // "ab" colours indices 0 to 2.
        CharSequence result = text;
        if (text == null) {
            text = "";
            result = text;
        } else if (interceptText != null && !TextUtils.isEmpty(interceptText) && text.contains(interceptText)) {

            int start = text.indexOf(interceptText);
            int end = start + interceptText.length();
            final SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_topic)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            result = sp;
        }

        return result;
    }

    /**
     * 带有TextDrawable的span
     *
     * @param name
     * @return
     */
    public static SpannableString getCheckServiceSpan(String name) {
        // The leading "d" is a placeholder character that the ImageSpan covers over range 0 to 1;
        // the space separates the badge from the name.
        SpannableString spanableInfo = new SpannableString("d " + name);

        TextDrawable drawable = TextDrawable.builder().beginConfig().fontSize(DeviceInfoUtils.dip2px(YmApp.getInstance(), 11))
                .withBorder(DeviceInfoUtils.dip2px(YmApp.getInstance(), 0.5f)).setBorderColor(Color.RED).textColor(Color.RED).endConfig()
                .buildRoundRect("验机", Color.WHITE, DeviceInfoUtils.dip2px(YmApp.getInstance(), 2));
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DeviceInfoUtils.dip2px(YmApp.getInstance(), 11));
        float textWidth = textPaint.measureText("验机");
        // The width is the label measured at 11dp plus 6dp of padding, and the height is 18dp.
        drawable.setBounds(0, 0, (int) textWidth + DeviceInfoUtils.dip2px(YmApp.getInstance(), 6), DeviceInfoUtils.dip2px(YmApp.getInstance(), 18));

        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        spanableInfo.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;

    }

    /**
     * 设置订单商品数量
     *
     * @param textView
     * @param number
     */
    public static void setOrderGoodsCount(TextView textView, int number) {
        // Assumes the number starts at index 1 of the current text; for example, number 25 colours
        // indices 1 to 3. A negative number counts its minus sign in the length.
        SpannableString span = new SpannableString(textView.getText().toString());
        int start = 1;
        int end = start + (number + "").length();
        span.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * 设置总价
     *
     * @param textView
     * @param price
     */
    public static void setSumTextSpannable(TextView textView, double price) {
        // This preset uses the RMB style for both the currency sign and the decimal part.
        setSumTextSpannable(textView, price, R.style.SumPriceStyleRMB, R.style.SumPriceStyle, R.style.SumPriceStyleRMB);
    }

    /**
     * 设置商品价格
     *
     * @param textView
     * @param price
     */
    public static void setProductTextSpannable(TextView textView, double price) {
        setSumTextSpannable(textView, price, R.style.ProductPriceStyle, R.style.ProductPriceStyle, R.style.ProductPriceStyleDecimal);
    }

    /**
     * 设置支付总价
     *
     * @param textView
     * @param price
     */
    public static void setPaySumTextSpannable(TextView textView, double price) {
        setSumTextSpannable(textView, price, R.style.PaySumPriceStyleRMB, R.style.PaySumPriceStyle, R.style.PaySumPriceStyleRMB);
    }


    public static void setSumTextSpannable(TextView textView, double price, int rmbResId, int priceIntergerId, int priceDecimalId) {
        // Formatting is delegated to PriceUtils.formatPrice, so whether a decimal part exists
        // depends on its output.
        String p = PriceUtils.formatPrice(price);
        setPriceTextSpannable(textView, p, rmbResId, priceIntergerId, priceDecimalId);

    }

    public static void setPriceTextSpannable(TextView textView, String price, int rmbResId, int priceIntergerId, int priceDecimalId) {
        StringBuilder sb = new StringBuilder();
        sb.append("\u00A5").append(" ");
        // startIndex is 2, the length of the "¥ " prefix; for example "12.50" gives "¥ 12.50",
        // with currency at 0–2, integer at 2–4 and decimal at 4–7.
        int startIndex = sb.length();
        sb.append(price);
        SpannableString priceSpanable = new SpannableString(sb.toString());
        priceSpanable.setSpan(new TextAppearanceSpan(textView.getContext(), rmbResId), 0, startIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a point, the integer style runs to the end and no decimal span is added;
        // sb.indexOf finds the price's point because the prefix contains none.
        int decimalIndex = price.contains(".") ? sb.indexOf(".") : sb.length();
        priceSpanable.setSpan(new TextAppearanceSpan(textView.getContext(), priceIntergerId), startIndex, decimalIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (price.contains(".")) {
            priceSpanable.setSpan(new TextAppearanceSpan(textView.getContext(), priceDecimalId), sb.indexOf("."),
                    sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(priceSpanable);
    }


}
