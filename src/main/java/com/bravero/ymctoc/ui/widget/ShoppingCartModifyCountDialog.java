/*
 * Wraps an Android Dialog that lets the user edit a cart item quantity with minus and plus buttons
 * and a text field, and reports the number on confirm. Callers construct it and call builder() to
 * create the dialog and bind its views. They may then chain setCount, setCancelable and
 * setCanceledOnTouchOutside, register an OnClickConfirmListener and call show(). Every method that
 * touches dialog or countEdit relies on builder() having run first. Shortly after the views are
 * bound, the soft keyboard is toggled so that the quantity can be typed.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

public class ShoppingCartModifyCountDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private TextView cancelTxt;
    private TextView confirmTxt;
    private ImageView reduceImg;
    private ImageView addImg;

    private BaseActivity activity;
    private EditText countEdit;

    private OnClickConfirmListener confirmListener;

    private Dialog dialog;
    /**
     * Fetched from the activity in the constructor and used later by the delayed keyboard toggle.
     */
    InputMethodManager inputMethodManager = null;

    public ShoppingCartModifyCountDialog(BaseActivity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews(View view) {
        cancelTxt = (TextView) view.findViewById(R.id.tv_cancel);
        cancelTxt.setOnClickListener(this);

        confirmTxt = (TextView) view.findViewById(R.id.tv_confirm);
        confirmTxt.setOnClickListener(this);

        reduceImg = (ImageView) view.findViewById(R.id.iv_reduce);
        reduceImg.setOnClickListener(this);

        addImg = (ImageView) view.findViewById(R.id.iv_add);
        addImg.setOnClickListener(this);

        countEdit = (EditText) view.findViewById(R.id.et_num);

        dialog.setOnDismissListener(this);

        // The keyboard toggle is posted 100 ms later on the app handler instead of running at
        // once. It runs only when the input method manager reports that it is active.
        YmApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(inputMethodManager.isActive()){
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }

    /**
     * Steps the parsed field value by one, and leaves an empty field alone. Adding has no upper
     * limit. Reducing stops at 1: 3 becomes 2, 1 stays 1, and 0 becomes 1.
     */
    private void changeCount(boolean isAdd) {
        String input = countEdit.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            int value = Integer.valueOf(input).intValue();
            value = (isAdd ? (value + 1) : (value > 1 ? (value - 1) : 1));
            countEdit.setText(value + "");
        }

    }

    /**
     * Must run before any setter or show, because it creates the dialog and, through initViews,
     * the views those methods use. It returns this so that calls can be chained.
     */
    public ShoppingCartModifyCountDialog builder() {
        dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_modify_product_count);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window spans the screen width minus the px128 dimension and is centred by the
        // gravity set above.
        layoutParams.width = SysConstant.SCREENWIDTH - activity.getResources().getDimensionPixelSize(R.dimen.px128);
        dialogWindow.setAttributes(layoutParams);
        initViews(dialogWindow.getDecorView());

        return this;
    }

    /**
     * Does nothing before builder() has run or when the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The dialog is closed before the count is read. An empty field or a missing
                // listener closes it without any notification.
                dismiss();
                String count = countEdit.getText().toString();
                if (!TextUtils.isEmpty(count) && confirmListener != null) {
                    confirmListener.onClickConfirm(Integer.valueOf(count).intValue());
                }
                break;
            case R.id.iv_reduce:
                changeCount(false);
                break;
            case R.id.iv_add:
                changeCount(true);
                break;
        }
    }

    /**
     * Registered in initViews, but takes no action on dismissal.
     */
    public void onDismiss(DialogInterface dialog) {

    }

    public ShoppingCartModifyCountDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public ShoppingCartModifyCountDialog setCanceledOnTouchOutside(boolean isCancel) {
        dialog.setCanceledOnTouchOutside(isCancel);
        return this;
    }

    /**
     * Writes the starting quantity into the field. It needs builder() first, because countEdit is
     * created there.
     */
    public ShoppingCartModifyCountDialog setCount(int num) {
        countEdit.setText(num+"");
        return this;
    }

    public interface OnClickConfirmListener {
        public void onClickConfirm(int count);
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Records a custom analytics event on every call. It then shows the dialog only if the dialog
     * was built and is not already visible.
     */
    public void show() {
        YmAnalysisUtils.customEventWithLable(activity, "79", "实名认证入口");
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

        }
    }

}
