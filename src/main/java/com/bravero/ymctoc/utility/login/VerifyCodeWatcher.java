/*
 * Enables a TextView only while the watched text has an acceptable length. Depending on the
 * constructor used, that means at least requiredLength characters, or between minLength and
 * maxLength inclusive. -1 marks the fields that the chosen constructor leaves unused.
 */
package com.bravero.ymctoc.utility.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bravero.ymctoc.ui.activity.BaseActivity;

public class VerifyCodeWatcher implements TextWatcher {
    private TextView textView;
    private BaseActivity activity;
    private int requiredLength = -1;
    private int minLength = -1;
    private int maxLength = -1;

    public VerifyCodeWatcher(BaseActivity activity, TextView textView, int requiredLength) {
        this.activity = activity;
        this.textView = textView;
        this.requiredLength = requiredLength;
    }

    public VerifyCodeWatcher(BaseActivity activity, TextView textView, int minLength, int maxLength) {
        this.activity = activity;
        this.textView = textView;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A requiredLength of -1 selects range mode. With min 6 and max 16, a 5-character input
        // disables the view and 6 to 16 characters enable it.
        if (requiredLength == -1) {
            if (s.toString().length() < minLength || s.toString().length() > maxLength) {
                if (textView.isEnabled()){
                    textView.setEnabled(false);
                }
            } else {
                textView.setEnabled(true);
            }
        }
        else {
            // This mode has no upper bound: with requiredLength 4, any input of 4 or more
            // characters enables the view.
            if (s.toString().length() < requiredLength) {
                if (textView.isEnabled()) {
                    textView.setEnabled(false);
                }
            } else {
                textView.setEnabled(true);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
