/*
 * Shows a fixed block of home-page label icons inflated from a layout. At construction it collects
 * each view whose content description matches a shared string resource. setData then binds the
 * label at index i to the view at index i in that list, and hides the whole block when it gets
 * fewer than six labels.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页品牌
 */
public class HomeHotLabelView extends FrameLayout {
    /**
     * Filled once in initViews; its order decides which label goes into which slot.
     */
    private ArrayList<View> labelViews;

    public HomeHotLabelView(Context context) {
        this(context, null);
    }

    public HomeHotLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_home_hot_brand, this);
        labelViews = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches content descriptions rather than displayed
        // text, so each slot in the layout must carry this exact description to be found.
        findViewsWithText(labelViews, getContext().getString(R.string.home_brand_contentDescription), FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    }

    private void bindLabel(WebImageView imageView,final Label label, final int index){
        imageView.setImageUrl(label.getIcon().getImageUrl());
        // Each icon is sized from a third of the screen width.
        ImageUtils.resizeRectImage(imageView, DeviceInfoUtils.getScreenWidth(getContext())/3);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The analytics label ends with index, which setData passes as i + 1, so the first
                // icon reports 1.
                YmAnalysisUtils.customEventWithLable(getContext(),"104","图标标签"+index);
                UiNavigation.handlUri(getContext(), label.getUrl(), Search.SEARCH_FROM.HOME_TAG);
            }
        });
    }

    public void setData(List<Label> labels) {
        // A null list or one with fewer than six labels hides the block; otherwise every label is
        // bound in order.
        if(labels == null || labels.size()<6){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            for(int i=0;i<labels.size();i++){
                View view = labelViews.get(i);
                // A matched view that is not a WebImageView is skipped, and its label stays
                // unbound.
                if(view instanceof WebImageView){
                    bindLabel(((WebImageView) view),labels.get(i),i+1);
                }
            }

        }
    }
}
