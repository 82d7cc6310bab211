/*
 * Base activity whose onCreate, after the parent's setup, always calls getExtraData (empty by
 * default), then initView, setListener and processLogic in that order.
 */
package com.bravero.ymctoc.ui.activity;

import android.os.Bundle;

public abstract class BaseNewActivity extends BaseActivity {

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void processLogic();

    protected void getExtraData(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraData();
        initView();
        setListener();
        processLogic();

    }
}
