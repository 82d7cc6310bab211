/*
 * Bottom-anchored dialog that shows a single web image with a close button, wrapped in a
 * builder-style class. builder() creates the Dialog, sets its layout, full screen width and
 * animation, then binds the close button and image. It must run before setCancelable,
 * setCanceledOnTouchOutside or setImage, which use those fields without null checks, while show,
 * dismiss and isShowing tolerate a missing dialog.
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

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymsdk.widget.image.WebImageView;

public class AssureTransactionDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context context;


    private Dialog dialog;
    private Button closeButton;
    private WebImageView image;
    public AssureTransactionDialog(Context context){
        this.context = context;
    }


    /**
     * Looks up views in the window's decor view, so it only works after setContentView has run in
     * builder().
     */
    private void bindViews(View root){
        closeButton = (Button) root.findViewById(R.id.danbao_close);
        image = (WebImageView) root.findViewById(R.id.danbao_img);
        closeButton.setOnClickListener(this);
        dialog.setOnDismissListener(this);
    }


    public AssureTransactionDialog builder(){
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.productdetail_pop);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width comes from the stored SysConstant value rather than from a fresh screen
        // measurement.
        layoutParams.width = SysConstant.SCREENWIDTH;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.CommonDialog_Animation);
        bindViews(window.getDecorView());
        return this;
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public AssureTransactionDialog setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
        return this;
    }

    public AssureTransactionDialog setCanceledOnTouchOutside(boolean outside){
        dialog.setCanceledOnTouchOutside(outside);
        return this;
    }

    /**
     * A null image leaves whatever URL was set before.
     */
    public AssureTransactionDialog setImage(BaseImage baseImage){
        if(baseImage != null){
            image.setImageUrl(baseImage.getUrl());
        }
        return this;
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }
    public void show(){
        // Skips show() when the dialog is already visible, so repeated calls add nothing.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.danbao_close:
                dismiss();
                break;
        }
    }
}
