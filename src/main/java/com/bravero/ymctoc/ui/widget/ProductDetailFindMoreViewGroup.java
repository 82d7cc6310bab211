/*
 * Shows product thumbnails in a three-column grid of square cells. The constructor adds one
 * WebImageView per product and reports clicks by list position. onMeasure makes every cell one
 * third of the given width and sets the height to the row count times that. onLayout places child
 * i at column i % 3, stepping to a new row after every third child.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailFindMoreViewGroup extends ViewGroup {

	private List<BaseProduct> products;
	private int rowCount;
	private Context context;

	public ProductDetailFindMoreViewGroup(Context context, ArrayList<BaseProduct> products, OnFindMoreItemClicListener listener) {
		super(context);
		this.context = context;
		addProductViews(products, listener);
	}
	
	/**
	 * A null or empty list adds no children, and onMeasure then gives the group a height of 0.
	 * Each product needs a non-null mainImage.
	 */
	private void addProductViews(  final ArrayList<BaseProduct> models, final OnFindMoreItemClicListener listener) {
		this.products = models;

		if (this.products != null && this.products.size() > 0) {
			for (int i = 0; i < this.products.size(); i++) {
				final int position = i;
				BaseProduct product = this.products.get(i);
				WebImageView mWebImageView = new WebImageView(
						context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				mWebImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				mWebImageView.setImageUrl(product.mainImage.getImageUrl());
				mWebImageView.setLayoutParams(lp);
				// The listener must be non-null; position is captured per item so each image
				// reports its own index.
				mWebImageView.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						listener.click(position);
					}
				});
				addView(mWebImageView);
			}

		}
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		if (cCount > 0) {
			int cWidth = 0;
			int cHeight = 0;
			int cl = 0, ct = 0, cr = 0, cb = 0;
			int row = 1;
			for (int i = 0; i < cCount; i++) {
				View childView = getChildAt(i);
				cWidth = childView.getMeasuredWidth();
				cHeight = childView.getMeasuredHeight();
				// With a width of 900, cells are 300; child 4 is in column 1, row 2, and is laid
				// out at (300, 300, 600, 600).
				cl = i % 3 * cWidth;
				ct = (row - 1) * cHeight;
				cr = cWidth + (i % 3 * cWidth);
				cb = cHeight * row;

				// The row counter advances after each third child, so children 0-2 share row 1,
				// 3-5 row 2, and so on.
				if ((i + 1) % 3 == 0) {
					row++;
				}
				childView.layout(cl, ct, cr, cb);
			}
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int cCount = getChildCount();

		// rowCount is the ceiling of the product count / 3; a null list counts as 0.
		int productCount = products == null ? 0 : products.size();
		if (productCount % 3 == 0) {
			rowCount = productCount / 3;
		} else {
			rowCount = (productCount / 3) + 1;
		}
		// For example, 7 products give 3 rows, and a width of 900 gives a height of 3 * 300 = 900.
		// The width size is used whatever the spec mode.
		int heightSize = rowCount * (widthSize / 3);
		setMeasuredDimension(widthSize, heightSize);
		// Children are measured exactly square at widthSize / 3; integer division can leave a few
		// pixels unused at the right edge.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize / 3,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize / 3,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < cCount; i++) {
			View cView = getChildAt(i);
			cView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}


	/**
	 * Receives the clicked product's index in the list passed to the constructor.
	 */
	public interface OnFindMoreItemClicListener {
		void click(int position);
	}

}
