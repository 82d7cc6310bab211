/*
 * Lays out mDuplicateViewCount equal-weight element cells side by side, each followed by a 1px
 * white divider, and sizes their images to the screen width divided by that count.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class HomeTemplateView14 extends HomeTemplateView {
    public HomeTemplateView14(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mDuplicateViewCount; i++) {
            View elementView = LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template14_element, null);
            // Each cell has weight 1, so the cells share the row width equally; a divider follows
            // every cell, including the last.
            addView(elementView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.f));
            View lineView = new View(getContext());
            lineView.setBackgroundResource(R.color.white);
            addView(lineView, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.px1), LayoutParams.MATCH_PARENT));
        }

    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage image) {
        // Example: a 1080px screen with a count of 3 sizes each image for 360px.
        ImageUtils.resizeImage(imageView, image, DeviceInfoUtils.getScreenWidth(getContext()) / mDuplicateViewCount);
    }
}
