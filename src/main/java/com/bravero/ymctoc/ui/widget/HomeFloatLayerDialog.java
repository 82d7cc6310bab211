/*
 * Wraps a Dialog that shows a full-screen promo image over the home screen and closes it by itself
 * after a timeout. The constructor builds the dialog, sizes its window to the SysConstant screen
 * size, sets the window animation and registers this object as the click listener of the close and
 * content views. setData stores the layer and starts an ImageLoader fetch; only after a successful
 * load, and only if a BaseActivity host is not finishing, does it set the image and call show.
 * show opens the dialog and posts an auto-dismiss runnable on YmApp's handler with this object as
 * its token, which onDismiss removes again.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.HomeFloatLayer;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

/**
 * Dialog 底部展开
 */
public class HomeFloatLayerDialog extends NoDoubleClickListener implements DialogInterface.OnDismissListener {
    /**
     * Used to build the dialog, for navigation on a content tap and for the host-state check in
     * the image callback.
     */
    private Context context;

    private Dialog dialog;
    private View decorView;
    private Window window;

    private ImageView closeButton;
    private WebImageView contentImage;

    private HomeFloatLayer floatLayer;

    public HomeFloatLayerDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.CommonDialog_HomeLayerAnimation);
        dialog.setContentView(R.layout.home_float_dialog);
        dialog.setOnDismissListener(this);

        window = dialog.getWindow();
        // 设置显示位置
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width and height are set to the screen-size constants, so the dialog window covers the
        // whole screen.
        wl.width = SysConstant.SCREENWIDTH;
        wl.height = SysConstant.SCREENHEIGHT;
        window.setAttributes(wl);

        decorView = window.getDecorView();
        // 设置动画展示效果
        addBottom2TopAnim();
        // 绑定视图
        bindViews();
    }

    private void bindViews() {
        closeButton = (ImageView) decorView.findViewById(R.id.home_layer_close);
        contentImage = (WebImageView) decorView.findViewById(R.id.home_layer_content);

        // 绑点击监听
        bindListeners();
    }

    private void bindListeners() {
        contentImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Does nothing when the window is absent; returns this so calls can be chained.
     */
    public HomeFloatLayerDialog addBottom2TopAnim() {
        if (window != null) {
            window.setWindowAnimations(R.style.CommonDialog_HomeLayerAnimation);
        }
        return this;
    }

    /**
     * Returns this unchanged, for chaining.
     */
    public HomeFloatLayerDialog builder() {

        return this;
    }

    /**
     * Dismisses only when showing, so repeated calls have no effect.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Removes every callback posted with this object as token, so the pending auto-dismiss cannot
     * fire after the dialog is closed by hand.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        YmApp.getHandler().removeCallbacksAndMessages(this);
    }

    @Override
    public void onNoDoubleClick(View view) {
        // The close button only dismisses; the content image first opens the layer's target URI.
        // The dismiss after the switch runs for every id, and the isShowing check in dismiss makes
        // the second call a no-op.
        switch (view.getId()) {
        case R.id.home_layer_close:
            dismiss();
            break;
        case R.id.home_layer_content:
            UiNavigation.handlUri(context, floatLayer.getTargetUri());
            break;
        }
        dismiss();
    }

    /**
     * floatLayer and its image must be non-null. A failed or cancelled load does nothing, so the
     * dialog is never shown in those cases.
     */
    public void setData(final HomeFloatLayer floatLayer) {
        this.floatLayer = floatLayer;

        ImageLoader.getInstance().loadImage(floatLayer.getImage().getUrl(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {}

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (context != null) {
                    if (context instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) context;
                        // A finishing activity or one without a window gets no dialog, since it
                        // cannot host a new window.
                        if (activity.getWindow() == null || activity.isFinishing()) {
                            return;
                        }
                    }
                    contentImage.setImageUrl(floatLayer.getImage().getUrl(), 0, ImageProcesserFactory.ProcessType.NONE);
                    show();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
    }

    public HomeFloatLayerDialog setGravity(int gravity) {
        if (window != null) {
            window.setGravity(gravity);
        }

        return this;
    }

    /**
     * Needs floatLayer set, because its timeout is read below; shows the dialog only if it is not
     * already showing.
     */
    public void show() {
        if (floatLayer == null) {

        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // The timeout is in seconds: a timeout of 5 gives uptimeMillis() + 5000. Tagging the
        // runnable with this as token lets onDismiss cancel it.
        YmApp.getHandler().postAtTime(new Runnable() {

            @Override
            public void run() {
                // The runnable dismisses only if the dialog is still open at that time.
                if (HomeFloatLayerDialog.this != null && HomeFloatLayerDialog.this.isShowing()) {
                    HomeFloatLayerDialog.this.dismiss();
                }
            }
        }, this, SystemClock.uptimeMillis() + floatLayer.getTimeout() * 1000);
    }
}
