/*
 * Shows a bottom-anchored dialog that lists orders grouped with the one being paid or cancelled,
 * and asks the user to confirm. Calls must come in order: construct, builder(maxHeight) to create
 * the dialog and bind its views, setContent to fill the title, button and order cards, then show.
 * setContent before builder would find its view fields still null. For a pay action, the button
 * calls onPay and closes the dialog. For any other action, it first shows a confirmation dialog,
 * then calls onCancelPay and closes both dialogs.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DimenRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

public class PayOrderRelateInfoDialog {

    /**
     * This stays null until builder runs; dismiss and show check for that.
     */
    private Dialog dialog;
    private Context context;

    @From(R.id.tv_title)
    private TextView title;

    @From(R.id.iv_close)
    private ImageView closeButton;

    @From(R.id.ll_container)
    private LinearLayout container;

    @From(R.id.btn_pay_now)
    private Button payButton;

    public PayOrderRelateInfoDialog(Context context) {
        this.context = context;
    }

    /**
     * Binds the annotated fields from the given view and makes the close icon dismiss the dialog.
     */
    private void initViews(View layout) {

        Injector.inject(this, layout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * maxHeight is a dimension resource id, not a pixel count. It is resolved to pixels and used
     * as the content height.
     */
    public PayOrderRelateInfoDialog builder(@DimenRes int maxHeight) {
        dialog = new Dialog(context, R.style.CommonDialog);
        View layout = View.inflate(context, R.layout.dialog_promotion, null);

        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, context
                .getResources().getDimensionPixelSize(maxHeight)));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window width is forced to SysConstant.SCREENWIDTH rather than following the content
        // params.
        layoutParams.width = SysConstant.SCREENWIDTH;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.CommonDialog_Animation);
        // Fields are looked up from the decor view, so they can be found anywhere in the window's
        // hierarchy.
        initViews(window.getDecorView());
        return this;
    }

    /**
     * Does nothing if builder has not run or the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only CouponAction.pay selects the pay texts; every other action gets the cancel texts and
     * the cancel flow. Both lists must be non-null because isEmpty is called on them. The discount
     * group comes first, then the coupon group. Each group appears only when its list is
     * non-empty, as a heading followed by one card per order. For example, two discount orders and
     * no coupon orders give three children: one heading and two cards.
     */
    public PayOrderRelateInfoDialog setContent(final OrderApis.CouponAction action, ArrayList<Order> couponOrders, ArrayList<Order> discountOrders, final OnCallbackListener callback) {

        if (action == OrderApis.CouponAction.pay) {
            title.setText(R.string.tip_payment);
            payButton.setText(R.string.pay_now);
        } else {
            title.setText(R.string.tip_cancel);
            payButton.setText(R.string.cancel_order);
        }
        // The button is made visible on every call, whatever its state in the layout.
        payButton.setVisibility(View.VISIBLE);


        // The container is cleared first, so calling setContent again rebuilds the list instead of
        // appending to it.
        container.removeAllViews();
        if(!discountOrders.isEmpty()){

            // The heading is built in code. Its height comes from R.dimen.px68, and its left and
            // right padding from R.dimen.px24, matching the coupon heading below.
            TextView tvDiscount = new TextView(context);
            tvDiscount.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.px68)));
            tvDiscount.setGravity(Gravity.CENTER_VERTICAL);
            if (action == OrderApis.CouponAction.pay) {
                tvDiscount.setText(R.string.tip_pieces_discount_merge_pay);
            } else {
                tvDiscount.setText(R.string.tip_pieces_discount_merge_cancel);
            }
            tvDiscount.setTextColor(context.getResources().getColor(R.color.c_49));
            tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvDiscount.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px24),0,context.getResources().getDimensionPixelSize(R.dimen.px24),0);
            container.addView(tvDiscount);

            for (Order order : discountOrders){
                PayOrderItemView payOrderItemView = new PayOrderItemView(context);
                payOrderItemView.bindData(order);
                container.addView(payOrderItemView);
            }
        }

        if(!couponOrders.isEmpty()){
            //添加一行文字
            TextView tvCoupon = new TextView(context);
            tvCoupon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.px68)));
            tvCoupon.setGravity(Gravity.CENTER_VERTICAL);
            if (action == OrderApis.CouponAction.pay) {
                tvCoupon.setText(R.string.tip_coupon_merge_pay);
            } else {
                tvCoupon.setText(R.string.tip_coupon_merge_cancel);
            }
            tvCoupon.setTextColor(context.getResources().getColor(R.color.c_49));
            tvCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvCoupon.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px24), 0, context.getResources().getDimensionPixelSize(R.dimen.px24), 0);
            container.addView(tvCoupon);
            for (Order order : couponOrders) {
                PayOrderItemView payOrderItemView = new PayOrderItemView(context);
                payOrderItemView.bindData(order);
                container.addView(payOrderItemView);
            }
        }
        // A new listener replaces any earlier one each time setContent runs. callback must be
        // non-null, since both branches call it.
        payButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (action == OrderApis.CouponAction.pay) {
                    callback.onPay();
                    dialog.dismiss();
                } else {
                    // When the confirmation dialog invokes the listener passed here, the cancel
                    // callback runs, and then both the confirmation and this dialog are closed.
                    DialogUtils.showDialog(context,
                            context.getString(R.string.tip_common_merge_cancel),
                            "",
                            context.getString(R.string.tip_common_merge_cancel_think_twice),
                            null,
                            context.getString(R.string.tip_common_merge_cancel_reluctantly),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onCancelPay();
                                    // Here `dialog` is the listener's parameter, which shadows the
                                    // field, so the outer dialog has to be reached through
                                    // PayOrderRelateInfoDialog.this on the next line.
                                    dialog.dismiss();
                                    PayOrderRelateInfoDialog.this.dialog.dismiss();
                                }
                            });
                }

            }
        });
        return this;
    }


    /**
     * Does nothing if builder has not run or the dialog is already on screen.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The caller implements this to act on the user's choice. onPay runs for the pay action, and
     * onCancelPay runs after the cancel confirmation.
     */
    public interface OnCallbackListener {
        public void onPay();

        public void onCancelPay();
    }
}
