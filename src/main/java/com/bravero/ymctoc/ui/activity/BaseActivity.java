package com.bravero.ymctoc.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.PushMsg;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.ui.widget.LqProgressLoading;
import com.bravero.ymctoc.ui.widget.TitleBarMorePopupWindow;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

/**
 * Shared base: Calligraphy fonts, a reused loading dialog, toasts posted through mHandler, and the
 * unread-message badge on the title bar.
 */
public class BaseActivity extends FragmentActivity implements SysConstant.Constants {
    protected Handler mHandler;
    public int baseFlag = 0;
    private YmTitleBar titleBar;
    private TitleBarMorePopupWindow.ShowMoreType moreType;
    private YmTitleBar.ShowDrawableType drawableType;
    protected LqProgressLoading mProgressDialog;
    protected InputMethodManager imm;
    protected Dialog dg;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
     */
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * imm is set in onCreate, so this is usable only after onCreate.
     */
    protected void hideKeyboard(IBinder windowToke) {
        imm.hideSoftInputFromWindow(windowToke, 0);
    }

    public void hideLoadingProgress() {
        // Runs on the UI thread so network callbacks can call it. Exceptions from dismiss are
        // swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public boolean isProgressShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        // Created on the main thread in onCreate. showToast posts through it, so toasts need
        // onCreate to have run.
        mHandler = new Handler();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleBar != null) {
            titleBar.dismissPopWindow();
        }
        LocalBcManager.unregisterReceiver(unReadMsgReceiver);
    }

    protected void onMessageArrived(UnReadMsgCount unReadMsgCount) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        YmAnalysisUtils.onFragmentActivityPause(getClass().getSimpleName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YmAnalysisUtils.onFragmentActivityResume(getClass().getSimpleName(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only discount push targets open the dialog. Confirming opens DiscountStageActivity and
     * cancelling does nothing.
     */
    public void showDiscountRemindDialog(PushMsg pushMsg) {
        if (!UiNavigation.isDiscountPush(pushMsg.getTarget())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showDialog(BaseActivity.this, 0, R.string.discount_3_minutes_remind_content, R.string.cancel, null,
                        R.string.panic_buy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                YmAnalysisUtils.customEventWithLable(BaseActivity.this, "91", "push点击入口");
                                DiscountStageActivity.startActivity(BaseActivity.this);
                            }
                        });
            }
        });
    }

    public void showKeyboard(IBinder windowToke) {
        imm.showSoftInputFromInputMethod(windowToke, 0);
    }


    public void showLoadingProgress() {
        showLoadingProgress("");
    }

    public void showLoadingProgress(final String message) {
        showLoadingProgress(message, true, null);
    }

    /**
     * Returns early while finishing, since the dialog needs a live window. If the dialog is
     * already showing, only its message changes; cancelable and the cancel listener keep their
     * earlier values.
     */
    public void showLoadingProgress(final String message, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    if (!TextUtils.isEmpty(message)) {
                        mProgressDialog.setMessage(message);
                    } else {
                        mProgressDialog.setMessage(null);
                    }
                } else {
                    if (mProgressDialog == null) {
                        mProgressDialog = new LqProgressLoading(BaseActivity.this, R.style.LQProgressLoadingTheme);
                    }
                    mProgressDialog.setCancelable(cancelable);
                    if (cancelListener != null) {
                        mProgressDialog.setOnCancelListener(cancelListener);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        mProgressDialog.setMessage(message);
                    } else {
                        mProgressDialog.setMessage(null);
                    }
                    try {
                        mProgressDialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Applies counts only while logged in. It redraws the badge with the types last passed to
     * showRightMore.
     */
    private BroadcastReceiver unReadMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UnReadMsgCount unReadMsgCount = (UnReadMsgCount) intent.getSerializableExtra("msg_count");
            if (LoginUserManager.getInstance().isLogin()) {
                YmApp.getInstance().setUnReadMsgCount(unReadMsgCount);
                //刷新标题右上角的状态
                if (titleBar != null) {
                    titleBar.showMoreInRight(moreType, drawableType);
                }
                onMessageArrived(unReadMsgCount);
            }
        }
    };

    protected void showRightMore(YmTitleBar titleBar) {
        showRightMore(titleBar, TitleBarMorePopupWindow.ShowMoreType.common, YmTitleBar.ShowDrawableType.black);
    }
    /**
     * The unread-count receiver is registered only by activities that call this method.
     */
    protected void showRightMore(YmTitleBar titleBar, TitleBarMorePopupWindow.ShowMoreType moreType, YmTitleBar.ShowDrawableType drawableType) {
        this.titleBar = titleBar;
        this.moreType = moreType;
        this.drawableType = drawableType;
        titleBar.showMoreInRight(moreType, drawableType);
        LocalBcManager.registerReceiver(unReadMsgReceiver, new IntentFilter(SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME));
    }

    /**
     * Posted through mHandler, so it can be called from any thread.
     */
    public void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                YmToastUtils.showToast(BaseActivity.this, getString(resId));
            }
        });
    }

    public void showToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                YmToastUtils.showToast(BaseActivity.this, message);
            }
        });
    }
}
