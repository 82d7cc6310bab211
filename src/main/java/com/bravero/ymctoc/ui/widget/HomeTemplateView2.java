/*
 * Shows a floor as one image stretched with FIT_XY to fill its bounds. The image view is created
 * in code rather than inflated, and it is sized through ImageUtils with no explicit width.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class HomeTemplateView2 extends HomeTemplateView {

    private WebImageView imageView;

    public HomeTemplateView2(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        imageView = new WebImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setContentDescription(getContext().getString(R.string.floor_modal_element));

        addView(imageView);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Sizes the view's own single image field, whatever view is passed in.
        ImageUtils.resizeImage(this.imageView, imageInfo);
    }

}
