/*
 * Shows the logged-in seller's avatar, nickname, VIP level, VIP serial number and product count,
 * filling them from a DistributionVIPInfo passed to setData. The constructor inflates the layout
 * and binds the child views once, and setData then writes into them and keeps the info in
 * mVipInfo. Taps on the product tips or the product count open the product management screen with
 * the current user id and the stored product count, so those taps do nothing until data has been
 * set.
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
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.activity.DistributionProductManageActivity;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

public class ShopUserInfoView extends FrameLayout implements View.OnClickListener {

    private WebImageView mAvatarView;
    private TextView mLevelNameView;
    private TextView mSellerNameView;
    private TextView mVipNumberView;
    private TextView mProductCountView;
    private final TextView mProductTipsView;
    /**
     * Holds the last non-null info given to setData. It stays null until then, and a later null
     * call leaves the earlier value in place.
     */
    private DistributionVIPInfo mVipInfo;

    public ShopUserInfoView(@NonNull Context context) {
        this(context, null);
    }

    public ShopUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_shop_user_info, this);
        mAvatarView = (WebImageView) findViewById(R.id.iv_avatar);
        mSellerNameView = (TextView) findViewById(R.id.tv_seller_name);
        mLevelNameView = (TextView) findViewById(R.id.tv_seller_level_name);
        mVipNumberView = (TextView) findViewById(R.id.tv_vip_number);
        mProductCountView = (TextView) findViewById(R.id.tv_seller_product_count);
        mProductTipsView = (TextView) findViewById(R.id.tv_product_tips);
        // The tips text and the count text share the onClick handler, which treats both the same
        // way.
        mProductTipsView.setOnClickListener(this);
        mProductCountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_product_tips:
            case R.id.tv_seller_product_count:
                // Reads mVipInfo, so the tap is ignored until setData has been called with non-null
                // data.
                if (mVipInfo == null) {
                    break;
                }
                DistributionProductManageActivity.startActivity(getContext(), LoginUserManager.getInstance().getCurrentUserId(), mVipInfo.getProductCount());
                break;
        }
    }

    public void setData(DistributionVIPInfo data) {
        if (data != null) {
            mVipInfo = data;
            // The name and avatar come from the logged-in user rather than from data, so only the
            // level, serial number and count depend on the argument.
            User user = LoginUserManager.getInstance().getCurrentUser();
            // The avatar is drawn as a circle, with default_avatar_70px as the placeholder image.
            mAvatarView.setImageUrl(user.getAvatar().getImageUrl(), R.drawable.default_avatar_70px, ImageProcesserFactory.ProcessType.CIRCLE);
            mSellerNameView.setText(user.getNickname());
            // An empty level name clears the label and hides it so it takes no space. Otherwise
            // the label is made visible again, which undoes a hide from an earlier call.
            if (TextUtils.isEmpty(mVipInfo.getLevelName())) {
                mLevelNameView.setText("");
                mLevelNameView.setVisibility(View.GONE);
            } else {
                mLevelNameView.setVisibility(View.VISIBLE);
                mLevelNameView.setText(mVipInfo.getLevelName() + "");
            }
            // The serial number is substituted into the shop_vip_number format string.
            mVipNumberView.setText(getContext().getString(R.string.shop_vip_number, mVipInfo.getVipSerialNumber()));
            // The count is joined to an empty string so that setText receives text.
            mProductCountView.setText(mVipInfo.getProductCount() + "");

        }
    }

}
