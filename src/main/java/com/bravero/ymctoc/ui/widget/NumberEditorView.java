/*
 * Keeps its bounds in two fields and reads the current number back from the field's text each
 * time, so the text is the only record of the value. Every change goes through setText(int) or
 * typing, and both end in the text watcher, which clamps the number, and in refreshButtons, which
 * enables each button from the bounds. setMinNumber and setMaxNumber each re-clamp the shown
 * number when they change a bound.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravero.lc.R;

/**
 * Quantity editor built in code: minus button, number field, plus button. The number stays
 * between the minimum and the maximum, a typed one too (an emptied field waits for the next
 * digit); the minus button is disabled at the minimum and the plus button at the maximum.
 */
public class NumberEditorView extends LinearLayout {

    private ImageView leftButton;
    private ImageView rightButton;
    private EditText numberEdit;
    /**
     * The bounds start at 1 and no upper limit; initViews shows the minimum, so a new editor reads
     * 1.
     */
    private int minNumber = 1;
    private int maxNumber = Integer.MAX_VALUE;

    public NumberEditorView(Context context) {
        super(context);
        initViews();
    }

    public NumberEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same size is used as the field's height, so the buttons and the field line up.
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.px60);

        leftButton = new ImageView(getContext());
        leftButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftButton.setImageResource(R.drawable.num_editor_num_dec_selector);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = getEditTextNumber();
                if (number > minNumber) {
                    setText(number - 1);
                }
            }
        });
        addView(leftButton, new LayoutParams(buttonSize, buttonSize));

        numberEdit = new EditText(getContext());
        numberEdit.setBackgroundResource(R.drawable.select_product_num_image_border);
        numberEdit.setGravity(Gravity.CENTER);
        numberEdit.setPadding(0, 0, 0, 0);
        numberEdit.setSingleLine(true);
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberEdit.setTextColor(getResources().getColor(R.color.c_33));
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs again after its own setText, because changing the text fires the watcher;
                // the second pass finds the number in range and only refreshes the buttons. For
                // example, with a maximum of 5, typing 9 sets 5 and the next pass keeps it.
                int number = getEditTextNumber();
                if (number > maxNumber) {
                    setText(maxNumber);
                } else if (s.length() > 0 && number < minNumber && maxNumber >= minNumber) {
                    setText(minNumber);
                } else {
                    refreshButtons();
                }
            }
        });
        LayoutParams editParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px100), buttonSize);
        editParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px10);
        editParams.rightMargin = editParams.leftMargin;
        addView(numberEdit, editParams);

        rightButton = new ImageView(getContext());
        rightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightButton.setImageResource(R.drawable.btn_add_normal);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = getEditTextNumber();
                // The check also keeps number + 1 from overflowing when the maximum is
                // Integer.MAX_VALUE.
                if (number < maxNumber) {
                    setText(number + 1);
                }
            }
        });
        addView(rightButton, new LayoutParams(buttonSize, buttonSize));

        setText(minNumber);
    }

    /**
     * The number can then only be changed with the buttons.
     */
    public void setEditTextDisable() {
        numberEdit.setFocusable(false);
        numberEdit.setFocusableInTouchMode(false);
        numberEdit.setCursorVisible(false);
        numberEdit.setKeyListener(null);
    }

    /**
     * A number above the new maximum is lowered to it; with a maximum under the minimum (no stock)
     * the number becomes that maximum.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        int number = getEditTextNumber();
        if (number > maxNumber) {
            number = maxNumber;
        } else if (number < minNumber && maxNumber >= minNumber) {
            number = minNumber;
        }
        setText(number);
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
        // For example, raising the minimum from 1 to 3 while 2 is shown sets 3; otherwise only the
        // minus button's state needs updating.
        if (getEditTextNumber() < minNumber && maxNumber >= minNumber) {
            setText(minNumber);
        } else {
            refreshButtons();
        }
    }

    /**
     * The watcher fires during numberEdit.setText and may replace number; for example, 10 with a
     * maximum of 5 shows 5.
     */
    public void setText(int number) {
        numberEdit.setText(String.valueOf(number));
        refreshButtons();
    }

    /**
     * Empty or unreadable text counts as 0.
     */
    public int getEditTextNumber() {
        // Text beyond int range, such as 99999999999, also fails to parse and reads 0; when typed,
        // the watcher then raises it to the minimum as long as the maximum is not below it.
        try {
            return Integer.parseInt(numberEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only lasts until the next refreshButtons, which sets the minus button from the bounds again.
     */
    public void setLeftEnable(boolean enable) {
        leftButton.setEnabled(enable);
    }

    private void refreshButtons() {
        int number = getEditTextNumber();
        leftButton.setEnabled(number > minNumber);
        rightButton.setEnabled(number < maxNumber);
    }
}
