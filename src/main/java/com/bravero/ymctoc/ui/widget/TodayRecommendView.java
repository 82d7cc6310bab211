/*
 * Shows one recommended product as a row with an image, name, recommendation reason and price,
 * inflated from a layout in the constructor. setData binds those fields and wires the taps. A tap
 * on the image logs an analytics event and opens the product detail screen, and a tap anywhere
 * else on the row replays the image tap.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * 每日推荐
 */
public class TodayRecommendView extends LinearLayout {


    private WebImageView image;
    private TextView titleText;
    private TextView subtitleText;
    private TextView priceText;
    private View dividerLine;


    public TodayRecommendView(Context context) {
        this(context, null, 0);
    }

    public TodayRecommendView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TodayRecommendView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_recommend, this);
        image = (WebImageView) findViewById(R.id.iv_img);
        titleText = (TextView) findViewById(R.id.tv_title);
        subtitleText = (TextView) findViewById(R.id.tv_title_sub);
        priceText = (TextView) findViewById(R.id.tv_price_num);
        dividerLine = findViewById(R.id.view_line);
    }

    public void setData(final BaseProduct product) {
        // Reads the main image, name, reason and price straight from the product, so both the
        // product and its main image must be present.
        image.setImageUrl(product.getMainImage().getUrl());
        titleText.setText(product.getName());
        subtitleText.setText(product.getRecommendReason());
        priceText.setText(CTOCUtils.formatPrice(product.getPrice(),false));
        // Only a product flagged isLastProduct hides its divider, so the final row in a list has
        // no line under it.
        dividerLine.setVisibility(product.isLastProduct ? View.GONE : View.VISIBLE);
        image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Event 106 is logged with the product name as its label before navigation.
                YmAnalysisUtils.customEventWithLable(getContext(), "106",product.getName());
                // Passes the product id, together with its tracing and tracking values, to the
                // detail screen.
                ProductDetailActivity.startActivity(getContext(), product.id, product.tracing,product.tracking);
            }
        });
        // The row calls image.performClick, so both areas share the one logging and navigation
        // path above.
        setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        image.performClick();
                    }
                });
    }
}
