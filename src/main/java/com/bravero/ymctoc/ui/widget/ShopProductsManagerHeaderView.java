/*
 * Header for the shop product management list: it inflates header_shop_product_manage and lets
 * Injector fill the @From-annotated fields from that layout. bindData then shows the current
 * user's avatar, the shop name from the result and a formatted product count. The share button is
 * wired only in bindData; a tap requests the shop's share info asynchronously and, on success,
 * opens ShareActivity with it. hideCountNumber and resetCountNumber adjust the count label
 * afterwards.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.net.http.response.DistributionProductsResult;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

public class ShopProductsManagerHeaderView extends LinearLayout {


    @From(R.id.iv_shop_avatar)
    private WebImageView avatarImage;
    @From(R.id.tv_shop_name)
    private TextView shopNameText;
    @From(R.id.btn_share_shop)
    private Button shareButton;
    @From(R.id.tv_product_count)
    private TextView productCountText;
    private Context context;

    public ShopProductsManagerHeaderView(Context context) {
        super(context);
        this.context = context;
        injectViews(context);
    }


    /**
     * Inflation must come first, since the injector looks up the ids in the inflated view.
     */
    private void injectViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.header_shop_product_manage, this);
        Injector.inject(this, view);
    }

    private void getDistributionShareInfo() {

        DistributionShareInfoApis
                .getShopShareInfo(new ResponseCallbackImpl() {
                    @Override
                    public void onFailed(Throwable cause, int statusCode) {
                        // A failure is only printed; no share screen opens and the user sees
                        // nothing.
                        cause.printStackTrace();
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return context;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        onShareInfoResult((DistributionShareInfoResult) data);
                    }

                    public void onShareInfoResult(DistributionShareInfoResult result) {
                        ShareActivity.startActivity(context, result.shareInfo);
                    }
                });

    }

    /**
     * Calling it again sets a new share listener in place of the old one; productCount is shown as
     * given, not taken from result.
     */
    public void bindData(int productCount, DistributionProductsResult result) {

        avatarImage.setImageUrl(LoginUserManager.getInstance().getCurrentUser().getAvatar().getImageUrl());
        shopNameText.setText(result.getShopInfo().nickname);
        productCountText.setText(context.getString(R.string.shop_products_count_format, productCount));

        shareButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getDistributionShareInfo();
            }
        });

    }

    public void hideCountNumber() {
        productCountText.setVisibility(GONE);
    }

    /**
     * Updates only the text; a label hidden by hideCountNumber stays hidden.
     */
    public void resetCountNumber(int productCount) {
        productCountText.setText(context.getString(R.string.shop_products_count_format, productCount));
    }
}
