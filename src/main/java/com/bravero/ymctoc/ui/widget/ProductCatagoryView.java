/*
 * Inflates a title and a product grid into this layout; bindData fills the grid with a category's
 * products through ProductCategoryAdapter.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ProductCategory;

public class ProductCatagoryView extends LinearLayout {

	private Context context;
	private String[] menuTitles = new String[] {"购物车","购买订单","我的发布","卖出订单"};
	private TextView titleView;
	private GridView productGrid;
	private int selectedIndex = 0;

	public ProductCatagoryView(Context context) {
		this(context, null);
	}

	public ProductCatagoryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Both shorter constructors chain here. Inflating with attachToRoot set to true makes the
	 * layout's views children of this view, which is why findViewById works right after.
	 */
	public ProductCatagoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.product_catagory_view, this, true);

		this.titleView = (TextView) findViewById(R.id.catagory_title);
		this.productGrid = (GridView) findViewById(R.id.productList);
	}

	/**
	 * Each call creates a new adapter that replaces the previous one; category must be non-null.
	 */
	public void bindData(ProductCategory category) {
		ProductCategoryAdapter adapter = new ProductCategoryAdapter(context, category.productList);
		this.productGrid.setAdapter(adapter);
	}

}
