/*
 * Shows product images full screen in a ViewPager backed by BigPicAdapter, starting at a given
 * page, and closes when a picture is tapped. The start page, the image list and the refund flag
 * come from the intent extras, and onSaveInstanceState saves them for recreation.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.adapter.BigPicAdapter;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

public class ProductBigPicActivity extends BaseActivity implements
        BigPicAdapter.PicTapListener {
    private BigPicAdapter adapter;
    private int currentPosition = 0;
    private ArrayList<BaseImage> images;// 详情中的图片
    // 是否是退款页面
    private boolean isRefund;
    @From(R.id.detail_big_pic_viewpager)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_big_pic_viewpager);
        // viewPager is assigned by this call, so the call must come before the pager is used
        // below.
        Injector.inject(this);

        // 跳入大图页面的入参判断
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Intent extras take precedence, and saved state is read only when the intent carries no
        // extras. With neither, images stays null and the start page is 0.
        if (bundle != null) {
            currentPosition = bundle.getInt("currentposition");
            images = (ArrayList<BaseImage>) bundle.getSerializable("images");
            isRefund = bundle.getBoolean("isRefund");

        } else if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentposition");
            images = (ArrayList<BaseImage>) savedInstanceState
                    .getSerializable("images");
            isRefund = savedInstanceState.getBoolean("isRefund");
        }

        adapter = new BigPicAdapter(this, images, false, isRefund);
        adapter.setPicTapListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

    }

    @Override
    public void onPicTap() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // currentPosition is set only in onCreate, so the page saved here is the starting one.
        outState.putInt("currentposition", currentPosition);
        outState.putSerializable("images", images);
        super.onSaveInstanceState(outState);
    }
}
