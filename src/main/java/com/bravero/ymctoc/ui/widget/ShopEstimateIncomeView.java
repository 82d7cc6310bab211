/*
 * Income summary area of the shop account screen: setData fills in the month, today and yesterday
 * estimates formatted by PriceUtils, plus the count of products sold today. Tapping anywhere on
 * the view opens the distribution order management screen with 0. The view keeps no data of its
 * own.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.ui.activity.DistributionOrderManageActivity;
import com.bravero.ymsdk.net.utils.PriceUtils;

/**
 * 微店账户预估收益区域
 */
public class ShopEstimateIncomeView extends FrameLayout {
    private TextView monthEstimateText;
    private TextView todayEstimateText;
    private TextView yesterdayEstimateText;
    private TextView saleProductCountText;

    public ShopEstimateIncomeView(@NonNull Context context) {
        this(context, null);
    }

    public ShopEstimateIncomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopEstimateIncomeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_shop_estimate_income, this);
        monthEstimateText = (TextView) findViewById(R.id.tv_month_estimate);
        todayEstimateText = (TextView) findViewById(R.id.tv_today_estimate);
        yesterdayEstimateText = (TextView) findViewById(R.id.tv_yesterday_estimate);
        saleProductCountText = (TextView) findViewById(R.id.tv_sale_product_count);

        // The listener is on this view itself, so a tap on any child that has no click handling of
        // its own opens the order screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DistributionOrderManageActivity.startActivity(getContext(), 0);
            }
        });
    }

    public void setData(DistributionVIPInfo distributionInfo) {
        // Null data leaves the previous values on screen.
        if (distributionInfo != null) {
            monthEstimateText.setText(PriceUtils.formatPrice(distributionInfo.getMonthEstimate()));
            todayEstimateText.setText(PriceUtils.formatPrice(distributionInfo.getDayEstimate()));
            yesterdayEstimateText.setText(PriceUtils.formatPrice(distributionInfo.getYesterdayEstimate()));
            // Concatenating with an empty string passes a String, since TextView.setText(int)
            // would treat a plain int as a resource id.
            saleProductCountText.setText(distributionInfo.getDaySellCount() + "");
        }
    }
}
