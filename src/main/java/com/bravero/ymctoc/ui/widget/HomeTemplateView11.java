package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Three images side by side.
 */
public class HomeTemplateView11 extends HomeTemplateView {

    public HomeTemplateView11(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_11, this);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Every image is a third of the screen wide; for example, 1080 / 3 gives 360.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / 3);
    }
}
