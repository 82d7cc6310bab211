package com.bravero.ymsdk.widget.richtext.parser;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Rich text parser contract: a parser marks the pieces of the text it
 * recognises with spans, in place.
 */
public interface BaseParser {

    /**
     * @return true when at least one piece was marked
     */
    boolean parse(Context context, SpannableStringBuilder spannableString);
}
