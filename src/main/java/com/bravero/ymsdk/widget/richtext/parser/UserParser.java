/*
 * Finds @mentions in a SpannableStringBuilder and wraps each in a clickable YmTextSpan whose tap
 * shows a toast naming the mention, using the Context passed to parse.
 */
package com.bravero.ymsdk.widget.richtext.parser;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.richtext.YmTextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserParser implements BaseParser {

    private UserParser() {
    }

    private static UserParser instance = null;

    public static UserParser getInstance() {
        if (instance == null) {
            instance = new UserParser();
        }
        return instance;
    }

    private static final Pattern userPattern = Pattern
            .compile("@[\\u4e00-\\u9fa5\\w\\-\\(\\)]+");

    @Override
    public boolean parse(final Context context, SpannableStringBuilder spannableString) {
        Matcher m = userPattern.matcher(spannableString);
        boolean match = false;
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Keeps the @, so the toast reads click:@bob(2).
            final String user = spannableString.subSequence(start, end).toString();
            View.OnClickListener ocListener = new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    YmToastUtils.showToast(context, "click:" + user);

                }
            };
            spannableString.setSpan(new YmTextSpan(Color.BLUE, Color.BLUE,
                    Color.TRANSPARENT, Color.RED, ocListener), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            match = true;
        }
        // True if any mention was marked, false for empty text.
        return match;
    }

}
