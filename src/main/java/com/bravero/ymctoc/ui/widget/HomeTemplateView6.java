/*
 * Stacks two images vertically, each stretched with FIT_XY, with a px30 margin under the lower
 * one. Both views are created in code, and each is sized through ImageUtils with no explicit
 * width.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class HomeTemplateView6 extends HomeTemplateView {

    private WebImageView topImageView;
    private WebImageView bottomImageView;

    public HomeTemplateView6(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setOrientation(VERTICAL);

        topImageView = new WebImageView(getContext());
        topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        topImageView.setContentDescription(getContext().getString(R.string.floor_modal_element));

        addView(topImageView);

        bottomImageView = new WebImageView(getContext());
        bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomImageView.setContentDescription(getContext().getString(R.string.floor_modal_element));

        addView(bottomImageView);


        ((ViewGroup.MarginLayoutParams) bottomImageView.getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.px30);
        bottomImageView.requestLayout();
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Sizes the given view from the image info alone, with no fixed width.
        ImageUtils.resizeImage(imageView, imageInfo);
    }

}
