/*
 * Shows one product as a tile: a square image, a price and a title. Both constructors run
 * initView, which inflates the tile layout, sizes the image from the screen width and adds the
 * layout as this view's only child. setProduct then fills the three views.
 */
package com.bravero.ymctoc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class PermuteProductItem extends LinearLayout {

    private Context context;
    private WebImageView productImage;
    private TextView priceText;
    private TextView titleText;

    public PermuteProductItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PermuteProductItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {

        // Inflating with a null root means the layout_* attributes on the XML root are not
        // applied. The layout is attached later through addView.
        LinearLayout container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sure_permute_product_item, null);
        // The side is half of the screen width after 35dp is taken off. For example, on a
        // 1080px-wide screen where 35dp is 105px: (1080 - 105) / 2 = 487, because integer division
        // drops the half pixel.
        int imageSide = (DeviceInfoUtils.getScreenWidth(context) - DeviceInfoUtils.dip2px(context, 35)) / 2;

        productImage = (WebImageView) container.findViewById(R.id.permute_product_image);
        // The image is square (imageSide by imageSide), with 8dp margins on the top, left and
        // right and 7dp at the bottom.
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(imageSide, imageSide);
        imageLayoutParam.topMargin = DeviceInfoUtils.dip2px(context, 8);
        imageLayoutParam.bottomMargin = DeviceInfoUtils.dip2px(context, 7);
        imageLayoutParam.leftMargin = DeviceInfoUtils.dip2px(context, 8);
        imageLayoutParam.rightMargin = DeviceInfoUtils.dip2px(context, 8);
        imageLayoutParam.width = imageSide;
        productImage.setLayoutParams(imageLayoutParam);

        Log.i("imageViewParam====", "" + imageSide);
        Log.i("info====", "" + productImage.getLayoutParams().width);

        priceText = (TextView) container.findViewById(R.id.permute_product_price);
        titleText = (TextView) container.findViewById(R.id.permute_product_title);

        addView(container);
    }

    /**
     * A null product is ignored, so the tile keeps whatever it showed before. For a non-null
     * product, getMainImage must not return null, because getImageUrl is called on its result.
     */
    public void setProduct(Product product) {
        if (product != null) {
            productImage.setImageUrl(product.getMainImage().getImageUrl());
            priceText.setText(PriceUtils.formatPrice(product.getPrice()));
            titleText.setText(product.getName());
        }
    }
}
