package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.model.ProductTwoColumn;

/**
 * Row of two product items. products[0] is always bound, while products[1] may be null.
 */
public class TwoColumnProductView extends RelativeLayout {

    private TwoColumnProductViewItem productView1;

    private TwoColumnProductViewItem productView2;

    /**
     * Only read in bindData, so changing it takes effect on the next bind and does not redraw the
     * items already shown.
     */
    private boolean showDistribution = true;


    public TwoColumnProductView(Context context) {
        super(context);
        initViews();
    }

    public TwoColumnProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TwoColumnProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_two_column_product_view, this);
        productView1 = (TwoColumnProductViewItem) findViewById(R.id.product1);
        productView2 = (TwoColumnProductViewItem) findViewById(R.id.product2);
    }

    /**
     * products must have at least two entries. products[0] is passed on as is, even when null.
     */
    public void bindData(ProductTwoColumn data) {
        productView1.bindData(data.products[0], showDistribution);
        if(data.products[1] != null) {
            productView2.setVisibility(VISIBLE);
            productView2.bindData(data.products[1], showDistribution);
        } else {
            // INVISIBLE keeps the second slot's space, so the first item stays where it is.
            productView2.setVisibility(INVISIBLE);
        }
    }

    public void bindData(ProductTwoColumn data, int topMargin) {
        productView1.bindData(data.products[0], showDistribution);
        ((ViewGroup.MarginLayoutParams)productView1.getLayoutParams()).topMargin = topMargin;
        // The margin is changed on the existing params, so requestLayout is needed to apply it.
        productView1.requestLayout();

        // When the second slot is empty its top margin is left as it was.
        if(data.products[1] != null) {
            ((ViewGroup.MarginLayoutParams)productView2.getLayoutParams()).topMargin = topMargin;
            productView2.requestLayout();
            productView2.setVisibility(VISIBLE);
            productView2.bindData(data.products[1], showDistribution);
        } else {
            productView2.setVisibility(INVISIBLE);
        }
    }

    public void setShowDistributionLayout(boolean showDistribution){
        this.showDistribution = showDistribution;
    }
}
