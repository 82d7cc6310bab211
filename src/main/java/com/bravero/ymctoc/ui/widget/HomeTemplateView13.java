package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Card with an image on the left and a title over a description on the right.
 */
public class HomeTemplateView13 extends HomeTemplateView {

    public HomeTemplateView13(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_13, this);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // The image takes a third of the screen width; for example, 1080 / 3 gives 360.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / 3);
    }
}
