/*
 * Binds one Product from a template item to a card inflated from a layout, matching sub-views by
 * resource id. The card and one share icon (element 7) use one click listener that branches on the
 * clicked view's id. The icon opens sharing with no login check, and any other click opens product
 * details. Text without content is hidden, and the main image is sized and then loaded from the
 * first gallery entry.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.TemplateItem;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class HomeTemplateView21 extends HomeTemplateView {

    private int primaryTextSize;
    private int secondaryTextSize;

    public HomeTemplateView21(Context context) {
        super(context);
    }


    private void bindProductClick(View view, final Product product) {
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The card itself matches no icon id, so it falls to the default branch and opens
                // details.
                switch (v.getId()) {
                    case R.id.iv_element_7:
                        // 分享
                        ShareActivity.startActivity(getContext(), product);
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
                // 推广说明
                setTextOrHide(textView, product.getDiscountDesc() == null ? null : "" + product.getDiscountDesc());
                break;
            case R.id.tv_element_6:
                // “库存”
                setTextOrHide(textView, getContext().getString(R.string.stockCount) + " " + product.getStockCount());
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
                // Sized to the main image; when a gallery exists, loadImage sizes the view again
                // to its first entry and loads it.
                resizeImage(webImageView, product.getMainImage());
                if (product.getImages() != null && product.getImages().size() > 0) {
                    loadImage(webImageView, product.getImages().get(0));
                }
                break;
            case R.id.iv_element_7:
                // The share icon is made visible whenever it is bound, then given the shared click
                // listener.
                webImageView.setVisibility(View.VISIBLE);
                bindProductClick(webImageView, product);
                break;
        }
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template_21, this);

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
