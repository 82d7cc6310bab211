/*
 * A bottom-anchored dialog for editing a sale price and an original price, typed through a custom
 * NumericKeyboardView instead of the system keyboard. Touching either EditText makes it the target
 * of keypad events and stops the soft keyboard from showing. The operation listener inserts
 * digits, decimal points and deletions into that target, and stores the number of fraction digits
 * in the view's tag. A value above maxPrice is replaced by the cap and a toast is shown. When the
 * dialog is dismissed, the registered PriceEditorDismissListener receives the texts of both
 * fields.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * 改价
 */
public class PriceEditorDialog extends Dialog {

    /**
     * Row holding the original-price field; it is hidden for the enroll dialog type and shown
     * otherwise.
     */
    private View originalPriceLayout;
    private TextView discountTipView;
    private TextView priceTipView;
    private NumericKeyboardView keyboardView;
    private EditText priceInput;
    private EditText originalPriceInput;
    /**
     * Field that keypad events edit; it starts as priceInput and switches to whichever field
     * receives an ACTION_DOWN touch.
     */
    private EditText currentEditText;
    private InputMethodManager inputMethodManager;
    private PriceEditorDismissListener dismissListener;
    private Context context;
    /**
     * Upper bound for typed values; onNumbers also compares it as a string with the default
     * 9999999.99 to pick the toast and the replacement text.
     */
    private double maxPrice = 9999999.99;

    public PriceEditorDialog(Context context) {
        this(context, 0);
    }

    /**
     * Views are inflated first, because the window settings that follow and the dismiss listener
     * both rely on the content. The window is pinned to the bottom and stretched to the full
     * display width.
     */
    public PriceEditorDialog(Context context, int theme) {
        super(context, R.style.CommonDialog);
        this.context = context;
        initViews();
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.CommonDialog_Animation);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    // Arguments are passed as price then original price, matching the interface's
                    // newPrice, oldPrice order.
                    dismissListener.onPriceEdit(priceInput.getText().toString(), originalPriceInput.getText().toString());
                }
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.price_editor_popwindow, null);
        setContentView(view);
        originalPriceLayout = view.findViewById(R.id.ll_ori_price);
        discountTipView = (TextView) view.findViewById(R.id.tv_discount_tip);
        priceTipView = (TextView) view.findViewById(R.id.tv_price_tip);
        keyboardView = (NumericKeyboardView) view.findViewById(R.id.keyboard_view);
        priceInput = (EditText) view.findViewById(R.id.input_price);
        originalPriceInput = (EditText) view.findViewById(R.id.input_original_price);
        // Keypad input goes to the sale price until the user touches another field.
        currentEditText = priceInput;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        priceInput.setOnTouchListener(touchListener);
        originalPriceInput.setOnTouchListener(touchListener);
        priceInput.setOnFocusChangeListener(focusChangeListener);
        originalPriceInput.setOnFocusChangeListener(focusChangeListener);
        keyboardView.setOperateListener(operationListener);
    }


    /**
     * Hides any system keyboard as a field gains focus, working alongside disableSoftInput, which
     * stops it from opening on focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
            }
        }
    };
    /**
     * Returning false lets the EditText still handle the touch, so focus and cursor placement work
     * normally.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                currentEditText = (EditText) view;
                disableSoftInput(currentEditText);
            }
            return false;
        }
    };

    /**
     * Picks the API-level method name, then calls it on TextView by reflection with false so focus
     * no longer opens the keyboard. If no name applies or the reflective call throws, it falls
     * back to TYPE_NULL input. The reflective call targets currentEditText, which the touch
     * listener sets to this same field just before calling.
     */
    private void disableSoftInput(EditText editText) {
        String methodName = null;


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = TextView.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(currentEditText, false);
            } catch (Exception e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            }
        }
    }

    /**
     * enroll hides the original-price row and shows the discount tip; publish does the reverse.
     */
    public static enum DialogType {
        publish, enroll
    }

    public void setDialogType(DialogType dialogType) {
        if (dialogType == DialogType.enroll) {
            originalPriceLayout.setVisibility(View.GONE);
            discountTipView.setVisibility(View.VISIBLE);
            priceTipView.setText(R.string.discount_price_tip_2);
        } else {
            originalPriceLayout.setVisibility(View.VISIBLE);
            discountTipView.setVisibility(View.GONE);
        }

    }

    /**
     * discount is in tenths and is shown with at most one decimal: 80 gives "8", and 85 takes the
     * else branch (85 % 10 = 5) and gives "8.5". The tip text also shows maxPrice formatted by
     * PriceUtils.
     */
    public void setMaxPrice(int discount, double maxPrice) {
        this.maxPrice = maxPrice;
        String discountStr = "";
        if (discount % 10 == 0) {
            discountStr = String.valueOf(discount / 10);
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            discountStr = df.format(discount * 1.00 / 10);
        }

        discountTipView.setText(getContext().getString(R.string.discount_price_tip, discountStr, PriceUtils.formatPrice(maxPrice)));
    }

    public void setOnEditorDismissListener(PriceEditorDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * "0.0" and "0.00" are shown as empty so the user types from scratch. The cursor moves to the
     * end, and both tags are rebuilt so the two-decimal limit matches the loaded text.
     */
    public void setPirce(String price, String originalPrice) {
        priceInput.setText("0.0".equals(price)|| "0.00".equals(price)? "":price);
        if (!TextUtils.isEmpty(price)) {
            priceInput.setSelection(priceInput.getText().length());
        }
        originalPriceInput.setText("0.0".equals(originalPrice)|| "0.00".equals(originalPrice) ? "" : originalPrice);
        updateDotTag(priceInput);
        updateDotTag(originalPriceInput);
    }

    /**
     * Encodes decimal state in the tag: null means no point, -1 means a point with no digits after
     * it, and 1 or 2 is the fraction digit count capped at 2. For example, "12." gives -1, "12.5"
     * gives 1 and "3.456" gives 2.
     */
    private void updateDotTag(EditText editText) {
        String text = editText.getText().toString();
        int dot = text.indexOf('.');
        if (dot < 0) {
            editText.setTag(null);
        } else {
            int digits = text.length() - dot - 1;
            editText.setTag(digits == 0 ? -1 : Math.min(digits, 2));
        }
    }

    private NumericKeyboardView.OperationListener operationListener = new NumericKeyboardView.OperationListener() {
        @Override
        public void onNumbers(int number) {
            Editable editable = currentEditText.getText();
            int oldLength = editable.toString().length();
            int dotState = 0;
            if (currentEditText.getTag() instanceof Integer) {
                dotState = ((Integer) currentEditText.getTag()).intValue();
            }

            // The cursor position decides whether the digit lands in the fraction, so tag changes
            // apply only to digits typed after the point.
            int index = currentEditText.getSelectionStart();
            int dotIndex = editable.toString().indexOf('.');
            boolean inFraction = dotIndex >= 0 && index > dotIndex;

            switch (dotState) {
                case -1:
                    if (inFraction) currentEditText.setTag(1);
                    break;
                case 1:
                    if (inFraction) currentEditText.setTag(2);
                    break;
                // With two decimals already present, a digit is accepted only when the cursor has
                // at least three characters after it. For "12.34" (length 5), a cursor at 2 gives
                // 3, so the digit is inserted; a cursor at 3 gives 2, so it is rejected.
                case 2:
                    if (oldLength - index >= 3)
                        break;
                    else
                        return;
            }


            editable.insert(index, String.valueOf(number));
            int newLength = editable.toString().length();
            // The whole text is parsed after the insertion, so the cap check sees the value that
            // includes the new digit.
            double newValue = Double.valueOf(editable.toString());

            if (newLength > 0 && newValue > maxPrice) {
                String maxPriceStr = String.valueOf(maxPrice);
                // With the default cap, text containing a point becomes "9999999.99" and text
                // without one becomes "9999999". A custom cap is replaced with its
                // PriceUtils-formatted form.
                if (maxPriceStr.equals("9999999.99")) {
                    YmToastUtils.showToast(getContext(), R.string.max_sale_price_int_prompt);
                    if (editable.toString().contains(".")) {
                        editable.clear();
                        editable.append(maxPriceStr);
                    } else {
                        editable.clear();
                        editable.append("9999999");
                    }
                } else {
                    String formatMaxPriceStr = PriceUtils.formatPrice(maxPrice);
                    YmToastUtils.showToast(getContext(), getContext().getString(R.string.max_sale_price_int_prompt_2, formatMaxPriceStr));
                    editable.clear();
                    editable.append(formatMaxPriceStr);
                }
            }
        }

        // An empty field gets "0." so the value never starts with a bare point. The point is
        // appended at the end whatever the cursor position, and nothing is appended if a point
        // already exists. The tag is set to -1 only when it was still null.
        @Override
        public void onDecimalPoint() {
            Editable editable = currentEditText.getText();
            int len = editable.toString().length();

            if (len == 0 || !editable.toString().contains(".")) {
                if (len == 0) {
                    editable.append("0.");
                } else {
                    editable.append('.');
                }
            }
            if (currentEditText.getTag() == null) {
                currentEditText.setTag(-1);
            }
        }

        @Override
        public void onDelete() {
            Editable editable = currentEditText.getText();
            int len = editable.toString().length();
            int dotIndex = editable.toString().indexOf('.');
            // Computed before the deletion: true when the character about to be removed is the
            // point or a fraction digit.
            boolean inFraction = dotIndex >= 0 && currentEditText.getSelectionStart() > dotIndex;

            // "0." is cleared in one step because onDecimalPoint inserted the "0" automatically;
            // the tag is reset to no point.
            if ("0.".equals(editable.toString())) {
                editable.clear();
                currentEditText.setTag(null);
            } else if (len > 0) {
                // With the cursor at the start there is nothing to delete, and the method returns
                // before the tag step-down.
                if (currentEditText.getSelectionStart() == 0) return;
                currentEditText.getEditableText().delete(currentEditText.getSelectionStart() - 1, currentEditText.getSelectionStart());
            }
            int tag = 0;
            if (inFraction && currentEditText.getTag() instanceof Integer) {
                tag = ((Integer) currentEditText.getTag()).intValue();
            }
            // Each delete at or after the point steps the decimal state back one level: 2 to 1, 1 to -1, -1 to none.
            switch (tag) {
                case 1:
                    currentEditText.setTag(-1);
                    break;
                case 2:
                    currentEditText.setTag(1);
                    break;
                case -1:
                    currentEditText.setTag(null);
                    break;
            }
        }

        @Override
        public void onConfirm() {
            checkAndDismiss();
        }

        @Override
        public void onHide() {
            dismiss();
        }

        // A sale price of exactly "0" or "0." keeps the dialog open, shows a toast and clears the
        // original-price field. Any other text dismisses the dialog, which triggers the dismiss
        // listener.
        private void checkAndDismiss() {
            String originalPrice = null;
            if (originalPriceInput.getText() != null) {
                originalPrice = originalPriceInput.getText().toString();
            }
            String newPrice = null;
            if (priceInput.getText() != null) {
                newPrice = priceInput.getText().toString();
            }

            if ("0".equals(newPrice) || "0.".equals(newPrice)) {
                YmToastUtils.showToast(getContext(), R.string.max_sale_price_int_prompt);
                originalPriceInput.setText("");
            } else {
                dismiss();
            }
        }
    };

    /**
     * Receives the field texts as typed, which can be empty, on every dismissal while it is set.
     */
    public interface PriceEditorDismissListener {
        public void onPriceEdit(String newPrice, String oldPrice);
    }

}
