/*
 * Management area at the bottom of the shop account screen, with four rows that open order
 * details, product management, member management and a customer service web page. The view is its
 * own click listener and dispatches on the tapped view's id. Every tap is ignored until setData
 * has stored non-null data, which the product row needs for its product count.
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

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.ui.activity.DistributionOrderManageActivity;
import com.bravero.ymctoc.ui.activity.DistributionProductManageActivity;
import com.bravero.ymctoc.ui.activity.MemberManagerActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;

/**
 * 微店账户底部管理区域
 */
public class ShopManagerPartView extends FrameLayout implements View.OnClickListener {
    private View orderDetailLayout;
    private View productManagerLayout;
    private View memberManagerLayout;
    private View contactCustomerLayout;

    private DistributionVIPInfo distributionInfo;

    public ShopManagerPartView(@NonNull Context context) {
        this(context, null);
    }

    public ShopManagerPartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopManagerPartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_shop_manager_part, this);
        orderDetailLayout = findViewById(R.id.rl_order_detail);
        productManagerLayout = findViewById(R.id.rl_product_manager);
        memberManagerLayout = findViewById(R.id.rl_member_manager);
        contactCustomerLayout = findViewById(R.id.rl_contact_customer);
        bindListeners();
    }

    /**
     * All four rows share this one listener; onClick tells them apart by id.
     */
    private void bindListeners() {
        orderDetailLayout.setOnClickListener(this);
        productManagerLayout.setOnClickListener(this);
        memberManagerLayout.setOnClickListener(this);
        contactCustomerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Even the rows that use no data, such as contact customer and member management, wait for
        // setData here.
        if (distributionInfo != null) {
            switch (v.getId()) {
                case R.id.rl_contact_customer:
                    WebViewActivity.startActivity(getContext(), "", "https://mall.example/help/ContactService");
                    break;
                case R.id.rl_order_detail:
                    DistributionOrderManageActivity.startActivity(getContext(), 0);
                    break;
                case R.id.rl_product_manager:
                    // Passes the signed-in user's id and the product count from the stored data.
                    DistributionProductManageActivity.startActivity(getContext(),
                            LoginUserManager.getInstance().getCurrentUserId(),
                            distributionInfo.getProductCount());
                    break;
                case R.id.rl_member_manager:
                    MemberManagerActivity.startActivity(getContext());
                    break;

            }
        }
    }

    /**
     * Null is ignored, so once data has been set the rows stay active.
     */
    public void setData(DistributionVIPInfo distributionInfo) {

        if (distributionInfo != null) {
            this.distributionInfo = distributionInfo;
        }
    }
}
