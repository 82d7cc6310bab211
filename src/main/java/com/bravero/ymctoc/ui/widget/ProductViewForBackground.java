/*
 * A compound view inflates a fixed layout with a thumbnail, title, sale badge and price. bindData
 * fills those fields from a BaseProduct.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * 为绘制背景商品 时复用 商品view
 */
public class ProductViewForBackground extends RelativeLayout {
    private WebImageView thumbnailView;
    private TextView titleView;
    private WebImageView saleSymbolView;
    private TextView priceView;

    public ProductViewForBackground(Context context) {
        this(context, null);
    }

    public ProductViewForBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is not passed to super; only context and attrs are. The layout is inflated into
     * this view, so the child lookups that follow find its widgets.
     */
    public ProductViewForBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.productview_for_background, this, true);

        thumbnailView = (WebImageView) findViewById(R.id.product_thumanail_imageview);
        titleView = (TextView) findViewById(R.id.product_title_textview);
        saleSymbolView = (WebImageView) findViewById(R.id.sale_symbol_imageview);
        priceView = (TextView) findViewById(R.id.product_price_textview);
    }

    /**
     * itemData.mainImage must be non-null. The sale badge is always the same drawable, and the
     * price goes through CTOCUtils.formatPrice.
     */
    public void bindData(BaseProduct itemData) {
        thumbnailView.setImageUrl(itemData.mainImage.getImageUrl());
        titleView.setText(itemData.title);
        saleSymbolView.setImageResource(R.drawable.sale_symbol);
        priceView.setText(CTOCUtils.formatPrice(itemData.getPrice()));
    }
}
