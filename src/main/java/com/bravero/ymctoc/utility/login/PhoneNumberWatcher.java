/*
 * Keeps a TextView enabled only while the watched text is at least 11 characters long and passes
 * Utils.checkInRegExp. Shorter input disables the view without any message.
 */
package com.bravero.ymctoc.utility.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.utility.Utils;

public class PhoneNumberWatcher implements TextWatcher {
    private TextView textView;
    private BaseActivity activity;

    public PhoneNumberWatcher(BaseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The length is checked again on every change, so deleting a character back below 11
        // disables the view again.
        if (s.toString().length() < 11) {
            if (textView.isEnabled()) {
                textView.setEnabled(false);
            }
        } else {
            // On a failed check a toast is shown on every change while the input stays 11
            // characters or longer, and the view is disabled.
            if (Utils.checkInRegExp(s.toString())) {
                textView.setEnabled(true);
            } else {
                textView.setEnabled(false);
                activity.showToast(R.string.check_phone_number);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
