/*
 * Bottom area of the shop account screen: it shows the invite code and offers two taps. One opens
 * the VIP invitation page with the share info from the data, and the other copies the code to the
 * clipboard. Both taps are ignored until setData has stored non-null data.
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
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

/**
 * 微店账户底部区域
 */
public class ShopBottomPartView extends FrameLayout implements View.OnClickListener {
    private View inviteVipLayout;
    private View copyInviteCodeLayout;
    private TextView inviteCodeText;

    private DistributionVIPInfo distributionInfo;

    public ShopBottomPartView(@NonNull Context context) {
        this(context, null);
    }

    public ShopBottomPartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopBottomPartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_shop_bottom_part, this);
        inviteVipLayout = findViewById(R.id.ll_invite_vip);
        copyInviteCodeLayout = findViewById(R.id.ll_copy_invite_code);
        inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);
        bindListeners();
    }

    private void bindListeners() {
        inviteVipLayout.setOnClickListener(this);
        copyInviteCodeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until setData has supplied data, since the invite page needs its share
        // info.
        if (distributionInfo != null) {
            switch (v.getId()) {
                case R.id.ll_invite_vip:
                    WebViewActivity.startActivity(getContext(), "https://m.mall.example/vip/invitevip", distributionInfo.getInviteVIPShareInfo());
                    break;

                case R.id.ll_copy_invite_code:
                    // Copies the code as displayed, trimmed of surrounding spaces, then confirms
                    // with a toast.
                    CTOCUtils.copy(inviteCodeText.getText().toString().trim(), getContext());
                    YmToastUtils.showToast(getContext(), "邀请码复制成功");
                    break;
            }
        }
    }

    /**
     * A null argument is ignored, which keeps the previous data and invite code.
     */
    public void setData(DistributionVIPInfo distributionInfo) {

        if (distributionInfo != null) {
            this.distributionInfo = distributionInfo;
            inviteCodeText.setText(distributionInfo.getInviteCode());
        }
    }
}
