/*
 * Marks each #topic# in a SpannableStringBuilder as a clickable YmTextSpan whose tap reports the
 * topic to one shared listener. A flag shared by every span of the single instance throttles taps,
 * and a Handler clears it. The Handler is built with the instance, so getInstance must first be
 * called on a thread that has a Looper.
 */
package com.bravero.ymsdk.widget.richtext.parser;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.bravero.ymsdk.widget.richtext.YmTextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicParser implements BaseParser {

    private TopicParser() {
    }

    private static TopicParser instance = null;

    public static TopicParser getInstance() {
        if (instance == null) {
            instance = new TopicParser();
        }
        return instance;
    }

    private Handler handler = new Handler();

    private boolean clickLocked = false;

    /**
     * Needs text between two # signs with no #, | or . inside; #news# matches whole, #a.b# does
     * not.
     */
    private static final Pattern topicPattern = Pattern.compile("#([^\\#|.]+)#");

    public interface OnClickSpanListener {
        public void onClickSpan(String topic);
    }

    private OnClickSpanListener listener;

    public void setOnClickSpanListener(OnClickSpanListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean parse(Context context, SpannableStringBuilder spannableString) {
        boolean match = false;
        Matcher m = topicPattern.matcher(spannableString);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Holds the whole match, so the listener gets the # signs too, e.g. #news#.
            final String topic = spannableString.subSequence(start, end).toString();
            View.OnClickListener ocListener = new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    // The first tap sets the lock and calls the listener, and taps while it is set
                    // are dropped. Each tap still posts its own reset, so the lock opens 800 ms
                    // after the tap that set it.
                    if (!clickLocked) {
                        clickLocked = true;
                        if (listener != null) {
                            listener.onClickSpan(topic);
                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 800);
                }
            };
            spannableString.setSpan(new YmTextSpan(0xff666666, Color.BLACK, 0xfff5f5f5,
                    0xfff5f5f5, ocListener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            match = true;
        }
        return match;
    }

}
