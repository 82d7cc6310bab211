/*
 * Row view that holds two product cards inflated from one layout; bindData always fills the first
 * card and fills the second only when the column has a second product.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.model.ProductTwoColumn;

public class BackgroundItemView extends LinearLayout {
	
	private ProductViewForBackground firstProductView;
	private ProductViewForBackground secondProductView;

	public BackgroundItemView(Context context) {
		this(context, null);
	}
	
	public BackgroundItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BackgroundItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        LayoutInflater.from(context).inflate(R.layout.background_product_item, this, true);
        firstProductView = (ProductViewForBackground)findViewById(R.id.productView1);
        secondProductView = (ProductViewForBackground)findViewById(R.id.productView2);
	}
	
	public void bindData(ProductTwoColumn column) {
	    // Expects products to have at least two slots and products[0] to be set.
	    firstProductView.bindData(column.products[0]);
	    
	    if(column.products[1] == null) {
	        // INVISIBLE rather than GONE keeps the empty slot occupying its space in the row.
	        secondProductView.setVisibility(View.INVISIBLE);
	    } else {
            secondProductView.setVisibility(View.VISIBLE);
            secondProductView.bindData(column.products[1]);
	    }
	}

}
