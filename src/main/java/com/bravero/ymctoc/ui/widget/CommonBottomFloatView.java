/*
 * Inflates a layout holding a back-to-top view and an extra view, and sends their clicks to two
 * optional listeners. The extra view can require login: when it does and no user is logged in, a
 * click opens the login screen instead of calling its listener. Visibility of each view is
 * switched only through the public show and hide methods.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.LogonActivity;

/**
 * 底部悬浮View，有两个功能，一个是返回顶部，一个扩展功能
 */
public class CommonBottomFloatView extends FrameLayout implements View.OnClickListener {

    private OnClickBackUpViewListener backUpListener;
    private OnClickExtraViewListener extraListener;

    /**
     * Set along with the extra listener; when true, an extra-view click checks the login state
     * first.
     */
    private boolean loginRequired;

    private View backUpView;
    private View extraView;

    public CommonBottomFloatView(Context context) {
        this(context, null);
    }

    public CommonBottomFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBottomFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaches to this view as root, so the two children are found directly with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_bottom_float, this);
        extraView = findViewById(R.id.view_extra);
        extraView.setOnClickListener(this);
        backUpView = findViewById(R.id.view_back_top);
        backUpView.setOnClickListener(this);
    }

    private void setBackUpVisible(boolean visible) {
        backUpView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setExtraVisible(boolean visible) {
        extraView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void hideBackUpView() {
        setBackUpVisible(false);
    }

    public void hideExtraView() {
        setExtraVisible(false);
    }

    @Override
    public void onClick(View v) {
        // A missing listener makes the click do nothing.
        if (v.getId() == R.id.view_back_top) {
            if (backUpListener != null) {
                backUpListener.onClickBackUpView();
            }
            return;
        }

        if (v.getId() == R.id.view_extra) {
            // When the login screen opens, the extra listener isn't called for that click.
            if (loginRequired && !LoginUserManager.getInstance().isLogin()) {
                LogonActivity.startActivity(getContext());
            } else if (extraListener != null) {
                extraListener.onClickExtraView();
            }
            return;
        }
    }

    public void setOnClickBackUpViewListener(OnClickBackUpViewListener listener) {
        this.backUpListener = listener;
    }

    /**
     * The flag and the listener are always replaced together.
     */
    public void setOnClickExtraViewListener(OnClickExtraViewListener listener, boolean loginRequired) {
        this.extraListener = listener;
        this.loginRequired = loginRequired;
    }

    public void showBackUpView() {
        setBackUpVisible(true);
    }

    public void showExtraView() {
        setExtraVisible(true);
    }

    public interface OnClickBackUpViewListener {

        void onClickBackUpView();

    }

    public interface OnClickExtraViewListener {

        void onClickExtraView();

    }

}
