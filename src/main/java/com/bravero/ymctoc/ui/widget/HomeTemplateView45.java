/*
 * Lays out mDuplicateViewCount elements in a horizontal row, each with weight 1 and a bottom
 * margin. Each image is sized to an equal share of the screen width. There are no dividers and no
 * text handling beyond the base class.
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

public class HomeTemplateView45 extends HomeTemplateView {

    /**
     * Starts at a raw 24 and is replaced in initView by the px24 dimension in pixels.
     */
    private int itemBottomMargin = 24;

    public HomeTemplateView45(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setOrientation(HORIZONTAL);
        itemBottomMargin = getResources().getDimensionPixelSize(R.dimen.px24);
        for (int i = 0; i < mDuplicateViewCount; i++) {
            // Inflated with no parent, so the weighted params with the bottom margin are the ones
            // applied.
            View templateElement = LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template45_element, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            params.bottomMargin = itemBottomMargin;
            addView(templateElement, params);
        }
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Each image gets an equal share of the screen width; for example, 1080 pixels across 3
        // elements gives 360.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / mDuplicateViewCount);
    }
}
