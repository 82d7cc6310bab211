/*
 * A product card 118 dp wide with a 118 dp square image, a name and a price. initView inflates the
 * card layout and adds it as this view's only child. The fields are filled only when a product was
 * passed in. The XML constructor leaves product null and margin 0, which gives an empty card with
 * no right margin.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class ProductFindMoreItem extends LinearLayout {
    private Context context;

    private TextView priceView;
    private TextView titleView;
    private WebImageView productImage;
    private BaseProduct product;
    private int margin;

    public ProductFindMoreItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ProductFindMoreItem(Context context, BaseProduct product, int margin) {
    	super(context);
    	this.context = context;
    	this.product = product;
    	this.margin = margin;
    	initView();
    }
    
    private void initView() {
        // Inflated with no parent, so the layout root's own layout params are not applied when it
        // is added below.
        LinearLayout linearlayout  = (LinearLayout) LinearLayout.inflate(context, R.layout.findmore_item, null);
        productImage = (WebImageView) linearlayout.findViewById(R.id.product_image);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DeviceInfoUtils.dip2px(context, 118), DeviceInfoUtils.dip2px(context, 118));
        productImage.setLayoutParams(imageLayoutParams);

        priceView = (TextView) linearlayout.findViewById(R.id.product_price);
        titleView = (TextView) linearlayout.findViewById(R.id.product_title);

        if(product != null) {
        	productImage.setImageUrl(product.getMainImage().getImageUrl());
        	titleView.setText(product.getName());
        	// Concatenating an empty string turns the formatted price into text whatever its type.
        	priceView.setText(product.getFormatPrice() + "");
        }
        
        // The card sets its own params: fixed width, full parent height, and a right margin from
        // the constructor for spacing between cards.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceInfoUtils.dip2px(context, 118), LinearLayout.LayoutParams.MATCH_PARENT );
        layoutParams.rightMargin = margin;
        setLayoutParams(layoutParams);
        
        ProductFindMoreItem.this.addView(linearlayout);
    }

}
