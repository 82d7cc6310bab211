/*
 * Base fragment that builds its view through three abstract hooks and fires onFirstUserVisible
 * once the view is ready and the page is first shown. Visibility hooks are driven by
 * setUserVisibleHint and by resume and pause.
 */
package com.bravero.ymctoc.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravero.ymctoc.ui.activity.BaseActivity;

/**
 * 1.支持lazy load
 * 2.入口统一(onResume-->onPause)
 */
public abstract class Base2Fragment extends BaseFragment {
    protected String TAG;
    public BaseActivity mActivity;
    protected View mContentView;

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void onFirstUserVisible();

    protected boolean mIsPrepared = false;
    protected boolean mIsFirstResume = true;
    protected boolean mIsFirstVisible = true;
    protected boolean mIsFirstInvisible = true;

    /**
     * Unchecked cast to whatever view type the caller assigns. A wrong type fails with
     * ClassCastException at the call site, and mContentView must already be set.
     */
    protected <VT extends View> VT getViewById(@IdRes int id) {
        return (VT) mContentView.findViewById(id);
    }

    /**
     * Uses mActivity, so it works only after onAttach. With a null parent, the layout_* attributes
     * on the XML root are not applied.
     */
    protected void setContentView(@LayoutRes int resId) {
        mContentView = LayoutInflater.from(mActivity).inflate(resId, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First of the two initPrepare calls; the first visible hint supplies the other.
        initPrepare();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = getClass().getSimpleName();
        // The cast fails if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must call setContentView, or this returns null and no view is shown. Listeners
        // are set after the views exist, and the logic runs last.
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        return mContentView;
    }

    /**
     * The first call only marks the fragment prepared, and every later call fires
     * onFirstUserVisible. So onActivityCreated plus the first true hint fire it once, in either
     * order. A fragment that never gets a true hint never reaches it.
     */
    public synchronized void initPrepare() {
        if (mIsPrepared) {
            onFirstUserVisible();
        } else {
            mIsPrepared = true;
        }
    }

    //当fragment对用户可见，调用
    public void onUserVisible() {
    }

    //当fragment第一次对用户不可见，调用
    public void onFirstUserInvisible() {
    }

    //当fragment对用户不可见，调用
    public void onUserInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the first show is handled by initPrepare. Later
        // resumes notify only the page whose hint is true.
        if (mIsFirstResume) {
            mIsFirstResume = false;
            return;
        }
            if (getUserVisibleHint()) {
                onUserVisible();
            }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()){
            onUserInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            // The first false hint goes to onFirstUserInvisible instead of onUserInvisible.
            if (mIsFirstInvisible) {
                mIsFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }



}
