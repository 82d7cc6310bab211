/*
 * Shows a floor that holds a discount activity view inflated from a layout. setFloorTemplate
 * replaces the base binding and only hands the data's discount activity to that view.
 * cancelCountDownTimer forwards to the same view. There are no images to size here.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.ui.adapter.HomeAdapter;
import com.bravero.ymsdk.widget.image.WebImageView;

public class HomeTemplateView7 extends HomeTemplateView {
    private HomeDiscountView discountView;

    public HomeTemplateView7(Context context) {
        super(context);
    }

    private void setDiscount(DiscountActivity discountActivity) {
        discountView.setDiscountActivity(discountActivity);
    }


    /**
     * Passes the call on to the discount view, which runs the countdown.
     */
    public void cancelCountDownTimer() {
        discountView.cancelCountDownTimer();
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_discount_template, this);
        discountView = (HomeDiscountView) findViewById(R.id.view_home_discount);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {

    }

    @Override
    public void setFloorTemplate(HomeAdapter.HomeData data) {
        // Uses only the discount activity from the home data.
        setDiscount(data.discountActivity);
    }
}
