/*
 * Top area of a shop account screen: it inflates view_shop_account and shows the withdrawable
 * balance and the amount waiting for settlement, both formatted by PriceUtils. The view handles
 * taps itself as the click listener. setData stores the info that the withdraw tap needs, so a tap
 * on withdraw does nothing until non-null data arrives. The help icon opens a web page whether or
 * not data is set.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.activity.WithDrawActivity;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

/**
 * 微店账户顶部区域
 */
public class ShopAccountView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout withdrawLayout;
    private RelativeLayout waitSettleLayout;
    private TextView withdrawText;
    private TextView waitSettleText;
    private ImageView settlementHelpIcon;

    private DistributionVIPInfo distributionInfo;

    public ShopAccountView(@NonNull Context context) {
        // The shorter constructors chain to the three-argument one, so inflation and listener
        // binding happen in one place.
        this(context, null);
    }

    public ShopAccountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopAccountView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_shop_account, this);
        withdrawLayout = (RelativeLayout) findViewById(R.id.rl_withdraw);
        waitSettleLayout = (RelativeLayout) findViewById(R.id.rl_wait_settle);
        withdrawText = (TextView) findViewById(R.id.tv_withdraw);
        waitSettleText = (TextView) findViewById(R.id.tv_wait_settle);
        settlementHelpIcon = (ImageView) findViewById(R.id.iv_with_settlement_help);
        bindListeners();
    }

    private void bindListeners() {
        withdrawLayout.setOnClickListener(this);
        waitSettleLayout.setOnClickListener(this);
        settlementHelpIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_withdraw:
                // Withdrawal needs stored data and a user with a bound mobile number; otherwise a
                // toast asks the user to bind one in settings first. The withdraw activity
                // receives the current account balance.
                if (distributionInfo != null) {
                    boolean isBindMobile = LoginUserManager.getInstance().getCurrentUser().isBindMobile();
                    if (isBindMobile) {
                        WithDrawActivity.startActivity(getContext(), distributionInfo.getAccount());
                    } else {
                        YmToastUtils.showToast(getContext(), "您还没绑定手机，请到‘我的>设置’中绑定");
                    }
                }
                break;

            case R.id.iv_with_settlement_help:
                WebViewActivity.startActivity(getContext(), "", "https://mall.example/help/Settlement");
                break;
        }
    }

    /**
     * The field is assigned before the null check, so setData(null) leaves the old amounts on
     * screen but clears the data and disables the withdraw tap.
     */
    public void setData(DistributionVIPInfo distributionInfo) {
        this.distributionInfo = distributionInfo;

        if (distributionInfo != null) {
            withdrawText.setText(PriceUtils.formatPrice(distributionInfo.getAccount()));
            waitSettleText.setText(PriceUtils.formatPrice(distributionInfo.getWaitSettle()));
        }
    }
}
