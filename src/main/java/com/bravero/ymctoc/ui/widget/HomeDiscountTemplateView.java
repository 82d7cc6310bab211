/*
 * Renders a home-page floor that pairs a timed discount panel with a template image, both sized
 * against half the screen width. setFloorTemplate is the entry point: it reads the discount
 * activity and floor template from HomeAdapter.HomeData, then fills the countdown, the first
 * product's prices and the stage image, and binds the first template item. It stores floorTemplate
 * in a field that openDiscountStage reads for analytics, so taps on the discount panel depend on
 * an earlier setFloorTemplate call. Countdown digits can also be set directly through either
 * showCountDown overload.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.net.model.FloorTemplate;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.net.model.TemplateItem;
import com.bravero.ymctoc.ui.activity.DiscountStageActivity;
import com.bravero.ymctoc.ui.adapter.HomeAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymctoc.utility.media.DateUtils;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class HomeDiscountTemplateView extends HomeTemplateView{

    private LayoutInflater inflater;
    private View discountLayout;
    private WebImageView discountImage;
    private TextView hourText;
    private TextView minutesText;
    private TextView secondsText;
    private WebImageView templateImage;
    private TextView discountPriceText;
    private TextView discountPriceDecimalText;
    private TextView oriPriceText;
    /**
     * Kept from the last setFloorTemplate call so that click handlers can log its
     * templatePosition.
     */
    private FloorTemplate floorTemplate;

    public HomeDiscountTemplateView(Context context) {
        super(context);
    }


    /**
     * Does nothing; this view sizes its images itself in setFloorTemplate and bindTemplateImage.
     */
    @Override
    protected void resizeImage(WebImageView image, BaseImage baseImage) {}


    @Override
    protected void initView() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.home_discount_template, this);
        discountLayout = findViewById(R.id.rl_discount);
        hourText = (TextView) findViewById(R.id.tv_hour);
        minutesText = (TextView) findViewById(R.id.tv_minutes);
        secondsText = (TextView) findViewById(R.id.tv_seconds);
        discountImage = (WebImageView) findViewById(R.id.iv_discount);
        // A tap anywhere on the discount panel opens the discount stage without a specific
        // product.
        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiscountStageActivity();
            }
        });
        templateImage =(WebImageView) findViewById(R.id.iv_template);
        discountPriceText = (TextView) findViewById(R.id.tv_discount_price);
        discountPriceDecimalText = (TextView) findViewById(R.id.tv_discount_price_decimal);
        oriPriceText = (TextView) findViewById(R.id.tv_ori_price);
    }



    @Override
    public void setFloorTemplate(final HomeAdapter.HomeData homeData) {
        DiscountActivity discountActivity = homeData.discountActivity;
        floorTemplate = homeData.floorTemplate;
        // With no discount activity, this method leaves the view's visibility unchanged and only
        // the template image below may be bound.
        if(discountActivity != null){
            setVisibility(VISIBLE);
            if(discountActivity.getCurrStage() != null){
                // The remaining time is handed over as seconds; showCountDown(int) multiplies it
                // by 1000 before formatting.
                showCountDown(discountActivity.getCurrStage().getTimeRemain());
            }
            // Only the first product's prices are shown, and only when the list has at least one
            // entry.
            if(discountActivity.getProducts() != null && !discountActivity.getProducts().isEmpty()){
                BaseProduct product = discountActivity.getProducts().get(0);
                // The whole-number part comes from an int cast, which truncates toward zero, so a
                // discount price of 12.5 shows 12 here; PriceUtils formats the decimal part into
                // its own text view.
                discountPriceText.setText(CTOCUtils.formatPrice(""+(int)product.getProductDiscountInfo().getDiscountPrice()));
                discountPriceDecimalText.setText(PriceUtils.formatPriceWithDecimal(product.getProductDiscountInfo().getDiscountPrice()));
                // OR-ing in the strike-through flag crosses out the original price and keeps the
                // paint's existing flags.
                oriPriceText.getPaint().setFlags(oriPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                oriPriceText.setText(CTOCUtils.formatPrice(product.getPrice(),"0.0"));
            }
            // The panel is a square half the screen wide, and the stage image is 270/375 of that
            // side: on a 1080-pixel screen, 1080/2 = 540, then 540 * 270 / 375 = 388.8, which the
            // cast turns into 388.
            discountLayout.getLayoutParams().width = DeviceInfoUtils.getScreenWidth(getContext())/2;
            discountLayout.getLayoutParams().height = DeviceInfoUtils.getScreenWidth(getContext())/2;
            discountImage.getLayoutParams().width=(int) (DeviceInfoUtils.getScreenWidth(getContext())/2*1.000f*270/375);
            // Copying the width into the height keeps the stage image square.
            discountImage.getLayoutParams().height=discountImage.getLayoutParams().width;
            if(discountActivity.getCurrStage() != null && discountActivity.getCurrStage().getStageImage() != null){
                discountImage.setImageUrl(discountActivity.getCurrStage().getStageImage().getImageUrl());
            }
        }

        // The template image is bound whether or not a discount activity exists, and only when the
        // floor has at least one item.
        if(homeData.floorTemplate != null && homeData.floorTemplate.getItems().size()>0){
            bindTemplateImage(templateImage,homeData.floorTemplate);
        }

    }

    /**
     * Shows the first item's image scaled for half the screen width; NoDoubleClickListener filters
     * its taps, which log label P2 and then open the item's target URL as a HOME_LAYER navigation.
     */
    private void bindTemplateImage(WebImageView imageView, final FloorTemplate floorTemplate){
        final TemplateItem templateItem = floorTemplate.getItems().get(0);
        imageView.setImageUrl(templateItem.getBaseImage().getImageUrl());
        ImageUtils.resizeImage(imageView,templateItem.getBaseImage(), DeviceInfoUtils.getScreenWidth(getContext())/ 2);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                YmAnalysisUtils.customEventWithLable(getContext(), floorTemplate.templatePosition, "P2");
                UiNavigation.handlUri(getContext(), templateItem.getTargetUrl(), Search.SEARCH_FROM.HOME_LAYER);
            }
        });
    }

    /**
     * Logs the fixed entry event, opens the discount stage screen for the given product, and then
     * logs P1 against the templatePosition of the stored floorTemplate.
     */
    private void  openDiscountStage(final BaseProduct baseProduct){
        YmAnalysisUtils.customEventWithLable(getContext(), "91", "首页限时抢购位入口");
        DiscountStageActivity.startActivity(getContext(), baseProduct);
        YmAnalysisUtils.customEventWithLable(getContext(), floorTemplate.templatePosition, "P1");
    }

    /**
     * Treats time as seconds and converts it to milliseconds before DateUtils splits it into hour,
     * minute and second strings.
     */
    public void showCountDown(int time) {
        String[] hourMinuteSecond = DateUtils.formatMillisToHMS(time * 1000);
        showCountDown(hourMinuteSecond);
    }

    /**
     * Reads the first three entries in hour, minute, second order, so the array must hold at least
     * three.
     */
    public void showCountDown(String[] hourMinuteSecond) {
        hourText.setText(hourMinuteSecond[0]);
        minutesText.setText(hourMinuteSecond[1]);
        secondsText.setText(hourMinuteSecond[2]);
    }

    /**
     * Passes null as the product, so the stage screen opens without one.
     */
    public void startDiscountStageActivity() {
        openDiscountStage(null);
    }

}
