/*
 * Lays out two columns side by side: a four-row grid of keys built from a string table, three
 * times as wide as a column holding delete over a tall confirm key. Thin margins between keys let
 * this view's background colour show through as lines. Digit, decimal-point and hide keys all go
 * through onKey, which turns the key string into the matching OperationListener call; delete and
 * confirm call the listener directly.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;

/**
 * Price keypad built in code: digits, decimal point and hide on the left, delete and confirm on
 * the right. Each key reports to the OperationListener; the listener edits the text itself.
 */
public class NumericKeyboardView extends LinearLayout {

    private static final String DECIMAL_POINT = ".";
    /**
     * Only marks the hide key in the table; it is never shown as text, since that key is built as
     * an image.
     */
    private static final String HIDE = "hide";

    private OperationListener operationListener;

    public interface OperationListener {
        void onNumbers(int number);

        void onDecimalPoint();

        void onDelete();

        void onConfirm();

        void onHide();
    }

    public NumericKeyboardView(Context context) {
        super(context);
        initKeys();
    }

    public NumericKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeys();
    }

    public void setOperateListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void initKeys() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.c_dd);
        int gap = getResources().getDimensionPixelSize(R.dimen.px1);
        int keyHeight = getResources().getDimensionPixelSize(R.dimen.px100);

        // Rows run top to bottom; each string is both the key's label and what onKey receives.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {HIDE, "0", DECIMAL_POINT}};
        LinearLayout digits = new LinearLayout(getContext());
        digits.setOrientation(VERTICAL);
        for (String[] row : rows) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            // key is final so each click listener keeps its own key string.
            for (final String key : row) {
                View keyView = HIDE.equals(key) ? createHideKey() : createTextKey(key, R.drawable.btn_keyboard_key);
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                // Zero width with weight 1 gives the three keys in a row equal widths; the top and
                // right margins leave one gap above and to the right of each key.
                LayoutParams params = new LayoutParams(0, keyHeight, 1);
                params.setMargins(0, gap, gap, 0);
                rowLayout.addView(keyView, params);
            }
            digits.addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Weights 3 and 1 give the digit area three quarters of the width, so the action column is
        // as wide as one digit column.
        addView(digits, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));

        LinearLayout actions = new LinearLayout(getContext());
        actions.setOrientation(VERTICAL);
        TextView deleteKey = createTextKey(getContext().getString(R.string.delete), R.drawable.btn_keyboard_key);
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onDelete();
                }
            }
        });
        LayoutParams deleteParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
        deleteParams.topMargin = gap;
        actions.addView(deleteKey, deleteParams);
        TextView confirmKey = createTextKey(getContext().getString(R.string.common_confirm), R.drawable.btn_keyboard_key_ok);
        confirmKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onConfirm();
                }
            }
        });
        // The confirm key fills the three rows under delete.
        LayoutParams confirmParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight * 3 + gap * 2);
        // With keyHeight 100 and gap 1, confirm is 302 high and this margin makes 303; delete adds
        // 101, so the column is 404, the same as four digit rows of 101.
        confirmParams.topMargin = gap;
        actions.addView(confirmKey, confirmParams);
        addView(actions, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView createTextKey(String text, int backgroundRes) {
        TextView key = new TextView(getContext());
        key.setTextAppearance(getContext(), R.style.price_keyboard_text);
        key.setGravity(Gravity.CENTER);
        key.setBackgroundResource(backgroundRes);
        key.setText(text);
        return key;
    }

    private View createHideKey() {
        ImageView key = new ImageView(getContext());
        key.setScaleType(ImageView.ScaleType.CENTER);
        key.setBackgroundResource(R.drawable.btn_keyboard_key);
        key.setImageResource(R.drawable.publish_price_board_hide);
        return key;
    }

    /**
     * With no listener set, every key in the grid does nothing.
     */
    private void onKey(String key) {
        if (operationListener == null) {
            return;
        }
        if (HIDE.equals(key)) {
            operationListener.onHide();
        } else if (DECIMAL_POINT.equals(key)) {
            operationListener.onDecimalPoint();
        } else {
            // Only the strings "0" to "9" reach here, so parsing cannot fail.
            operationListener.onNumbers(Integer.parseInt(key));
        }
    }
}
