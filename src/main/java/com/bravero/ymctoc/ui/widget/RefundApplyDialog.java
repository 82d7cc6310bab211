/*
 * Builds a centred, full-width dialog at construction, with two refund choices and a cancel button
 * that all go through one click handler. Tapping the goods row reports 0 and the money row reports
 * 1 to the registered OnItemClickListener. Every tap, cancel included, then dismisses the dialog.
 * Optional chained calls can change the animation or gravity before show.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

/**
 * refund_apply_dialog
 */
public class RefundApplyDialog extends NoDoubleClickListener implements DialogInterface.OnDismissListener {

    private Context context;
    private Dialog dialog;
    private RelativeLayout goodsLayout, moneyLayout;
    private Button cancelButton;

    private View rootView; // 获取对话框当前的parentView
    private Window window;

    /**
     * The dialog and its views exist once the constructor returns, so setters and show can be
     * called right away. builder only returns this.
     */
    public RefundApplyDialog(Context context) {
        this.context = context;
        initDialog();
    }

    public RefundApplyDialog builder() {
        return this;
    }

    /**
     * Sets the slide animation style on the window, and is skipped when the dialog has no window.
     */
    public RefundApplyDialog addBottom2TopAnim() {
        if (window != null) {
            window.setWindowAnimations(R.style.CommonDialog_Animation);
        }
        return this;
    }

    /**
     * set Gravity
     */
    public RefundApplyDialog setGravity(int gravity) {
        // Replaces the CENTER gravity set in initDialog.
        if (window != null) {
            window.setGravity(gravity);
        }
        return this;
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (null != dialog && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化dialog及其属性
     */
    private void initDialog() {
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.refund_apply_dialog);
        window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is stretched to the stored screen width, while the height keeps the layout's
        // own value.
        lp.width = SysConstant.SCREENWIDTH;
        window.setAttributes(lp);

        // Views are looked up from the decor view, which holds the content set above.
        rootView = window.getDecorView();
        initViews();
    }

    /**
     * 获取所有的View控件
     */
    private void initViews() {
        goodsLayout = (RelativeLayout) rootView.findViewById(R.id.refund_goods_layout);
        moneyLayout = (RelativeLayout) rootView.findViewById(R.id.refund_money_layout);
        cancelButton = (Button) rootView.findViewById(R.id.refund_cancle);

        bindListeners();
    }

    private void bindListeners() {

        // The dialog itself listens to all three views, so onNoDoubleClick tells them apart by id.
        moneyLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onNoDoubleClick(View v) {
        /**
         * 这里面是点击不同的Button的事件处理方式
         */
        if (null != itemClickListener) {
            // Cancel matches neither id and reports nothing. Without a listener no choice is
            // reported, but the dialog still closes.
            if (v.getId() == R.id.refund_goods_layout) {
                itemClickListener.onItemClick(0);
            } else if (v.getId() == R.id.refund_money_layout) {
                itemClickListener.onItemClick(1);
            }
        }
        // Dismissing after every tap closes the dialog once any choice or cancel is made.
        dismiss();
    }

    /**
     * 如果要在点击某个部件时弹出对话框时，需要先将其显示
     */
    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        /**
         * applyType is 0 for refunding goods and 1 for refunding money.
         */
        void onItemClick(int applyType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


}
