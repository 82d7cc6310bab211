/*
 * Lists products two to a row by stacking one TwoColumnProductView for each pair. setData clears
 * the previous rows and calls populateRows, or hides the view when the list is null or empty.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.model.ProductTwoColumn;

import java.util.ArrayList;

public class ProductFindMoreView extends LinearLayout {

    private ArrayList<BaseProduct> products;
    /**
     * Static, so all instances share it; each populateRows call rewrites it.
     */
    private static int rowCount;

    public ProductFindMoreView(Context context) {
        super(context);
        initLayout();
    }

    public ProductFindMoreView(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout();
    }

    public ProductFindMoreView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initLayout();
    }

    private void initLayout() {
        this.setOrientation(VERTICAL);
    }

    private void populateRows() {
        // Rounds size / 2 up: 5 products give 3 rows, holding indices 0 and 1, 2 and 3, and then 4
        // alone.
        rowCount = products.size() % 2 == 0 ? products.size() / 2 : products.size() / 2 + 1;
        for (int i = 0; i < rowCount; i++) {
            TwoColumnProductView view = new TwoColumnProductView(getContext());
            ProductTwoColumn productTwoColumn = new ProductTwoColumn();
            productTwoColumn.products[0] = products.get(2 * i);
            // With an odd count, the last row's second slot is never assigned.
            if (2 * i + 1 < products.size()) {
                productTwoColumn.products[1] = products.get(2 * i + 1);
            }
            view.bindData(productTwoColumn);
            addView(view);
        }
    }

    public void setData(ArrayList<BaseProduct> products) {
        this.products = products;
        if (this.products == null || this.products.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            removeAllViews();
            populateRows();
        }
    }
}
