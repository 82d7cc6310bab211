package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * One tall image on the left and two stacked on the right, each column half the screen wide.
 */
public class HomeTemplateView3 extends HomeTemplateView {

    public HomeTemplateView3(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_3, this);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Every image is half the screen wide; for example, 1080 / 2 gives 540.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / 2);
    }
}
