/*
 * Shows a home-screen flash-sale block with a title, an optional stage banner, a horizontal row of
 * product cards and an hours/minutes/seconds countdown. setDiscountActivity is the entry point: it
 * stores the activity and hides the view when that is null. Otherwise it fills the title, banner
 * and product row through setData and restarts the countdown from the current stage's remaining
 * time. Each tick writes the three digit fields; on finish the timer is dropped and a RefreshEvent
 * is posted on the default EventBus. Tapping the view or the load-more view, or scrolling the row
 * to its end, opens the discount stage list, while tapping a card opens that product's detail.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.RefreshEvent;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.net.model.DiscountStage;
import com.bravero.ymctoc.ui.activity.DiscountStageActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DiscountCountDownTimer;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页进抢购的view
 */
public class HomeDiscountView extends RelativeLayout implements LqHorizontalScrollview.OnScrollToEndListener {
    /**
     * Holds one inflated card per product; setData empties and rebuilds it on every call.
     */
    private LinearLayout productContainer;

    private TextView titleText;
    private TextView hourText;
    private TextView minutesText;
    private TextView secondsText;
    private WebImageView bannerImage;

    /**
     * Last value given to setDiscountActivity; hasStageImage reads it, so it must be assigned
     * before that check runs.
     */
    private DiscountActivity discountActivity;
    /**
     * At most one timer is kept: each setDiscountActivity call cancels and replaces it, and its
     * own finish callback nulls it.
     */
    private DiscountCountDownTimer countDownTimer;
    private View loadMoreView;

    /**
     * Pixel sizes read once in initViews from the sp24, sp18 and sp14 dimens; the discount price
     * uses the large/medium pair and the struck-out original price uses the medium/small pair.
     */
    private int largePriceSize;
    private int mediumPriceSize;
    private int smallPriceSize;

    public HomeDiscountView(Context context) {
        this(context, null);
    }

    public HomeDiscountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDiscountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout, so the findViewById calls below resolve
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_discount, this);
        productContainer = (LinearLayout) findViewById(R.id.activity_product_container);
        titleText = (TextView) findViewById(R.id.tv_discount_title);
        hourText = (TextView) findViewById(R.id.tv_hour);
        minutesText = (TextView) findViewById(R.id.tv_minutes);
        secondsText = (TextView) findViewById(R.id.tv_seconds);
        bannerImage = (WebImageView) findViewById(R.id.iv_discount_banner);
        LqHorizontalScrollview scrollView = (LqHorizontalScrollview) findViewById(R.id.scroll_view);
        // Reaching the right end of the product row calls onScrollToEnd, which opens the stage
        // list.
        scrollView.setOnScrollToEndListener(this);

        loadMoreView = findViewById(R.id.ll_load_more);
        loadMoreView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                startDiscountStageActivity();
            }
        });
        // A tap anywhere on the block is forwarded to loadMoreView, so both paths share the same
        // NoDoubleClickListener guard.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                loadMoreView.performClick();
            }
        });

        largePriceSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp24);
        mediumPriceSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp18);
        smallPriceSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp14);


    }

    /**
     * Logs analytics event "105" before starting DiscountStageActivity; the only caller here
     * passes a null product.
     */
    private void openDiscountStage(BaseProduct product) {
        YmAnalysisUtils.customEventWithLable(getContext(), "105", "进抢购列表");
        DiscountStageActivity.startActivity(getContext(), product);
    }

    private void updateCountDown(String hour, String minutes, String seconds) {
        hourText.setText(hour);
        minutesText.setText(minutes);
        secondsText.setText(seconds);
    }

    /**
     * True only when the current stage, its image object and a non-empty image URL all exist;
     * expects discountActivity to be set.
     */
    private boolean hasStageImage() {
        DiscountStage currStage = discountActivity.getCurrStage();
        if (currStage != null && currStage.getStageImage() != null && !TextUtils.isEmpty(currStage.getStageImage().getImageUrl())) {
            return true;
        }
        return false;
    }

    /**
     * The container is cleared before the empty check, so a null or empty list leaves no stale
     * cards behind.
     */
    private void setData(ArrayList<BaseProduct> products) {
        productContainer.removeAllViews();
        if (products == null || products.size() == 0) {
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            // Captured as final so each card's click listener opens its own product.
            final BaseProduct product = products.get(i);
            View productView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_discount_product, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every card, including the first, gets a left margin of the px20 dimen.
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.px20);
            productView.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    YmAnalysisUtils.customEventWithLable(getContext(), "105", "进抢购商详");
                    ProductDetailActivity.startActivity(getContext(), product.id, product.tracing, product.tracking);
                }
            });
            productContainer.addView(productView, params);
            WebImageView productImage = (WebImageView) productView.findViewById(R.id.product_image);
            TextView title = (TextView) productView.findViewById(R.id.tv_title);
            TextView oriPrice = (TextView) productView.findViewById(R.id.original_price);
            TextView price = (TextView) productView.findViewById(R.id.price);
            TextView tvDiscount = (TextView) productView.findViewById(R.id.tv_discount);
            // With no main image, the card's image view is left unset.
            if (product.getMainImage() != null) {
                productImage.setImageUrl(product.getMainImage().getImageUrl());
            }
            title.setText(product.getName());
            // Each product must carry discount info, because its discount price is read directly
            // here.
            price.setText(SpanUtils.getPriceSpan(CTOCUtils.formatPrice(product.getProductDiscountInfo().getDiscountPrice(), false), largePriceSize, mediumPriceSize));
            // The strike-through flag is OR-ed into the existing paint flags, so the other flags
            // stay in place.
            oriPrice.getPaint().setFlags(oriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oriPrice.setText(SpanUtils.getPriceSpan(CTOCUtils.formatPrice(product.getOriPrice(), false), mediumPriceSize, smallPriceSize));
            // When the description is empty, tvDiscount keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(product.getDiscountDesc())) {
                tvDiscount.setText(product.getDiscountDesc());
            }
        }
    }

    /**
     * Cancels without clearing the field; it does nothing when no timer was ever started.
     */
    public void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onScrollToEnd() {
        startDiscountStageActivity();
    }

    /**
     * Passing null hides the whole block and empties the product row.
     */
    public void setDiscountActivity(DiscountActivity discountActivity) {
        this.discountActivity = discountActivity;
        if (discountActivity == null) {
            setData(null);
            setVisibility(View.GONE);
            return;
        }
        setVisibility(VISIBLE);
        // An empty description leaves the previous title in place.
        if (!TextUtils.isEmpty(discountActivity.getActivityDesc())) {
            titleText.setText(discountActivity.getActivityDesc());
        }
        // Without a stage image the banner's visibility is not touched, so it keeps its layout
        // value or the value from an earlier call.
        if (hasStageImage()) {
            bannerImage.setVisibility(VISIBLE);
            bannerImage.setImageUrl(this.discountActivity.getCurrStage().getStageImage().getImageUrl());
            ImageUtils.resizeImage(bannerImage, this.discountActivity.getCurrStage().getStageImage());
        }
        setData(this.discountActivity.getProducts());

        // The old timer is cancelled first, so two timers never write the digit fields at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A null current stage or a remaining time of 0 starts
        // no timer, and the digits keep their previous values.
        if (this.discountActivity.getCurrStage() != null && this.discountActivity.getCurrStage().getTimeRemain() != 0) {
            countDownTimer = new DiscountCountDownTimer(this.discountActivity.getCurrStage().getTimeRemain());
            countDownTimer.setOnCountDownListener(new DiscountCountDownTimer.OnCountDownListener() {

                @Override
                public void onCountDown(String hour, String minutes, String seconds) {
                    updateCountDown(hour, minutes, seconds);
                }

                @Override
                public void onCountDownFinished() {
                    // The null check makes the finish handling run once; after it the field is
                    // null, and cancelCountDownTimer then does nothing.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }
            });
            countDownTimer.start();
        }
    }

    /**
     * Opens the stage list without a product; load more, scroll-to-end and taps on the block all
     * end up here.
     */
    public void startDiscountStageActivity() {
        openDiscountStage(null);
    }
}
