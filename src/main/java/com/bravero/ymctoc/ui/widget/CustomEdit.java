/*
 * An EditText that gives a listener the back key before the input method handles it.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEdit extends EditText {

    public CustomEdit(Context context) {
        super(context);
    }

    public CustomEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnBackPressedListener {
        boolean OnBackPressed();
    }

    private OnBackPressedListener backPressedListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both press and release reach the listener; the key is consumed only when the listener
        // returns true, otherwise the input method handles it.
        return (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (backPressedListener != null) && backPressedListener.OnBackPressed();
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }
}
