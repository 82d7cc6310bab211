/*
 * Floor card that inflates its layout straight into itself and gives every image it sizes half the
 * screen width, by overriding the initView and resizeImage hooks of HomeTemplateView.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Two rows of two images.
 */
public class HomeTemplateView9 extends HomeTemplateView {

    public HomeTemplateView9(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // With this view passed as the root, the inflated views are attached under it, so nothing
        // else has to add them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_9, this);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Every image is half the screen wide; for example, 1080 / 2 gives 540.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / 2);
    }
}
