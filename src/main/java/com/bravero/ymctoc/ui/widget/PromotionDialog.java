/*
 * A chained builder wraps a Dialog that lists discount rows. builder(height) must run first: it
 * creates the dialog with fixed-height content at the bottom of the screen and injects the close
 * button and container. setContent then appends one row per discount, and show displays the
 * dialog. show and dismiss do nothing when the dialog is missing or already in the requested
 * state.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DimenRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

/**
 * 促销列表Dialog
 *
 */
public class PromotionDialog {

    private Context context;
    private Dialog dialog;

    @From(R.id.iv_close)
    private ImageView closeButton;

    @From(R.id.ll_container)
    private LinearLayout container;

    public PromotionDialog(Context context) {
        this.context = context;
    }

    private void initViews(View view) {
        Injector.inject(this, view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * height is a dimension resource id, converted to pixels for the content height. Width comes
     * from SysConstant.SCREENWIDTH.
     */
    public PromotionDialog builder(@DimenRes int height) {

        dialog = new Dialog(context, R.style.CommonDialog);

        View contentView = View.inflate(context, R.layout.dialog_promotion, null);

        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(height)));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 以下这两行是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = SysConstant.SCREENWIDTH;

        // 设置显示动画
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.CommonDialog_Animation);

        // Injection runs after setContentView so that the content ids can be found under the decor
        // view.
        initViews(dialogWindow.getDecorView());

        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Null discounts are skipped. Each call adds another row, and it needs builder to have run so
     * the container exists.
     */
    public PromotionDialog setContent(XPiecesDiscount discount) {
        if (discount != null) {
            PromotionItemView promotionItemView = new PromotionItemView(context);
            promotionItemView.setContent(discount);
            container.addView(promotionItemView);
        }
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

}
