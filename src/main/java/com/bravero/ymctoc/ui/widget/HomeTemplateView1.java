package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Floor heading: a title and, beside it, a link text; both open their item's target.
 */
public class HomeTemplateView1 extends HomeTemplateView {

    public HomeTemplateView1(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_1, this);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // An image here spans the full screen width.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()));
    }
}
