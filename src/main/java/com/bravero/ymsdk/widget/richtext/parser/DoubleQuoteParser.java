/*
 * Turns each run of text between curly double quotes in a SpannableStringBuilder into a clickable
 * YmTextSpan. The one instance from getInstance holds a single listener, which is read only when a
 * span is tapped, so a listener set after parsing still gets the clicks.
 */
package com.bravero.ymsdk.widget.richtext.parser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.bravero.ymsdk.widget.richtext.YmTextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoubleQuoteParser implements BaseParser {

    private DoubleQuoteParser() {
    }

    private static DoubleQuoteParser instance = null;

    public static DoubleQuoteParser getInstance() {
        if (instance == null) {
            instance = new DoubleQuoteParser();
        }
        return instance;
    }

    /**
     * Lazy match from a left curly quote to the next right one, so “a” and “b” gives two matches;
     * the dot skips line breaks, so a quote split across lines is not matched.
     */
    private static final Pattern quotePattern = Pattern.compile("\u201c(.*?)\u201d");

    public interface OnClickSpanListener {
        public void onClickSpan();
    }

    private OnClickSpanListener listener;

    public void setOnClickSpanListener(OnClickSpanListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean parse(Context context, SpannableStringBuilder spannableString) {
        boolean match = false;
        Matcher m = quotePattern.matcher(spannableString);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String quoteString = spannableString.subSequence(start, end).toString();
            View.OnClickListener ocListener = new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClickSpan();
                    }
                }
            };
            spannableString.setSpan(new YmTextSpan(0xff0c85fe, ocListener),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            match = true;
        }
        // False for empty text or when no quote was found.
        return match;
    }

}
