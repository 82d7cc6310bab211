/*
 * Binds one Product from a template item to a card inflated from a layout. Sub-views are matched
 * by resource id to the title, description, price, distribution price, stock count, main image and
 * two action icons. One click listener serves the whole card and both icons. It branches on the
 * clicked view's id, so the card opens product details and the icons (elements 7 and 8) first
 * require login. A distribution VIP user can then add the product to a shop or share it, and any
 * other user is sent to a web invite page.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.ShopProductManageApi;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.TemplateItem;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class HomeTemplateView20 extends HomeTemplateView {

    private int primaryTextSize;
    private int secondaryTextSize;

    public HomeTemplateView20(Context context) {
        super(context);
    }

    /**
     * Sends a user who is not logged in to the login screen.
     */
    private void openLogonPage() {
        Intent intent = new Intent(getContext(), LogonActivity.class);
        getContext().startActivity(intent);
    }

    private void bindProductClick(View view, final Product product) {
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The card itself matches no icon id, so it falls to the default branch and opens
                // details.
                switch (v.getId()) {
                    case R.id.iv_element_7:
                        // 加入推广链
                        if (!LoginUserManager.getInstance().isLogin()) {
                            // Returns without acting, so nothing else happens until the user logs
                            // in and taps again.
                            openLogonPage();
                            return;
                        }
                        if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
                            // 加入店铺
                            ShopProductManageApi.addProductToDistributionShop(product.id, (BaseActivity) getContext());
                        } else {
                            // 非vip
                            WebViewActivity.startActivity(getContext(), "", "https://m.shop.example/vip/invite/0");
                        }
                        break;
                    case R.id.iv_element_8:
                        // 分享
                        if (!LoginUserManager.getInstance().isLogin()) {
                            openLogonPage();
                            return;
                        }
                        if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
                            ShareActivity.startActivity(getContext(), product);
                        } else {
                            // 非vip
                            WebViewActivity.startActivity(getContext(), "", "https://m.shop.example/vip/invite/0");
                        }
                        break;
                    default:
                        // 跳转商品详情
                        ProductDetailActivity.startActivity(getContext(), product.getId(),
                                product.tracing, product.tracking);
                        break;
                }
            }
        });
    }

    /**
     * Text views whose id matches no case keep their current text.
     */
    private void bindProductText(TextView textView, Product product) {
        switch (textView.getId()) {
            case R.id.tv_element_2:
                // title
                setTextOrHide(textView, product.getTitle());
                break;
            case R.id.tv_element_3:
                // desc
                setTextOrHide(textView, product.getDesc());
                break;
            case R.id.tv_element_4:
                // 价格
                textView.setText(SpanUtils.getPriceSpanTwo(CTOCUtils.formatSubjectPrice(product.getPrice()), primaryTextSize, secondaryTextSize));
                break;
            case R.id.tv_element_5:
                // 分销价格
                textView.setText(product.getProductDistributionInfo().getMaxGainPrice());
                break;
            case R.id.tv_element_6:
                // The label is always prefixed, so this text is never empty and the view is always
                // shown.
                setTextOrHide(textView, getContext().getString(R.string.stockCount) + "  " + product.getStockCount());
                break;

        }

    }

    /**
     * Null or empty content hides the view with GONE so it takes no space; otherwise the view is
     * shown and filled.
     */
    private void setTextOrHide(TextView view, String content) {
        if (!TextUtils.isEmpty(content)) {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void loadImage(final WebImageView webImageView, final BaseImage baseImage) {
        // Sizes the view at once, then posts the URL load to run after work already queued, such
        // as pending layout; an empty URL loads nothing.
        resizeImage(webImageView, baseImage);
        if (!TextUtils.isEmpty(baseImage.getUrl())) {
            post(new Runnable() {
                @Override
                public void run() {
                    webImageView.setImageUrl(baseImage.getUrl());
                }
            });
        }
    }

    private void bindProductImage(final WebImageView webImageView, Product product) {
        switch (webImageView.getId()) {
            case R.id.iv_element_1:
                // Sized to the main image first; when a gallery exists, its first entry sizes the
                // view again and is loaded, so the gallery size is the one kept.
                resizeImage(webImageView, product.getMainImage());
                if (product.getImages() != null && product.getImages().size() > 0) {
                    resizeImage(webImageView, product.getImages().get(0));
                    loadImage(webImageView, product.getImages().get(0));
                }
                break;
            case R.id.iv_element_7:
            // Both icons get the same listener as the card, which branches on their ids.
            case R.id.iv_element_8:
                bindProductClick(webImageView, product);
                break;
        }
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_20, this);

        primaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp28);
        // The two sizes are passed to the price span in this order.
        secondaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp38);
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Images are sized to the full screen width.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()));
    }

    @Override
    protected void setFloorTemplateProductData(ArrayList<View> subViewList, TemplateItem item) {
        final Product product = item.getProduct();
        // Makes the whole card open product details before the sub-views are bound.
        bindProductClick(this, product);
        for (View subView : subViewList) {
            if (subView instanceof TextView) {
                bindProductText((TextView) subView, product);
            } else if (subView instanceof WebImageView) {
                bindProductImage((WebImageView) subView, product);
            }
        }
    }
}
