/*
 * Lists shopping cart items that can no longer be bought, with a header count and a button that
 * deletes them all. setData stores the list and rebuilds one inflated row per item, and it hides
 * the whole view when the list is null or empty. The clear button gathers the item ids and asks
 * for confirmation in a dialog. It then calls the cart removal API behind a loading indicator, and
 * on success empties the stored list and hides the view. Tapping a row opens the product detail
 * screen unless edit mode has been turned on through setIsEdit.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.ShoppingCartApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class ShoppingCartUnAvailableProductView extends FrameLayout {

	/**
	 * Obtained by casting the view's context, so the view must be created with a BaseActivity as
	 * its context or the cast throws.
	 */
	private BaseActivity activity;
	private TextView countView;
	private TextView clearView;
	private LinearLayout productContainer;
	/**
	 * Read at the moment a row is tapped, so a change made through setIsEdit also applies to rows
	 * that were already built.
	 */
	private boolean isEdit;
	/**
	 * The list passed to setData, kept by reference. A successful removal clears this same list
	 * object.
	 */
	private ArrayList<ShoppingCartItem> items;

	public ShoppingCartUnAvailableProductView(Context context) {
		super(context);
		init();
	}

	public ShoppingCartUnAvailableProductView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShoppingCartUnAvailableProductView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(
				R.layout.shopping_cart_unavailable_product, this);
		initViews();
	}

	/**
	 * Runs only after setData has removed the old rows, so each call appends one fresh row per
	 * item, in list order.
	 */
	private void addProductViews(final ArrayList<ShoppingCartItem> itemsData) {
		for (int i = 0; i < itemsData.size(); i++) {
			View productView = LayoutInflater.from(activity).inflate(
					R.layout.item_shopping_cart_unavilable_product, null);
			productContainer.addView(productView);
			WebImageView iconView = (WebImageView) productView
					.findViewById(R.id.iv_product_pic);
			TextView pTitleView = (TextView) productView
					.findViewById(R.id.tv_product_title);
			TextView reasonView = (TextView) productView
					.findViewById(R.id.tv_unavailable_reason);
			TextView priceView = (TextView) productView
					.findViewById(R.id.tv_price);
			TextView numView = (TextView) productView.findViewById(R.id.tv_num);
			View separateView = productView
					.findViewById(R.id.view_separate_white);
			ShoppingCartItem itemData = itemsData.get(i);
			final Product product = itemData.getProduct();
			iconView.setImageUrl(product.getMainImage().getThumb_url());
			pTitleView.setText(product.getTitle());
			// The reason text is set only when the item has a description. Otherwise the row keeps
			// whatever the layout shows.
			if (!TextUtils.isEmpty(itemData.getStateDesc())) {
				reasonView.setText(itemData.getStateDesc());
			}
			// The price is drawn as spanned text, using the three styles passed to RichTextUtils.
			RichTextUtils.setPriceTextSpannable(priceView,
					product.getFormatPrice(), R.style.Font24C66,
					R.style.Font30C66, R.style.Font24C66);
			numView.setText("x " + itemData.getCount());

			// Only the last row hides its separator. For three items, rows 0 and 1 show it and row
			// 2 does not.
			if (i == itemsData.size() - 1) {
				separateView.setVisibility(View.GONE);
			} else {
				separateView.setVisibility(View.VISIBLE);
			}
			
			productView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isEdit) {
						ProductDetailActivity.startActivity(activity, product.id, product.tracing, product.tracking);
					}
				}
			});
		}
	}

	private void initViews() {
		countView = (TextView) findViewById(R.id.tv_product_count);
		clearView = (TextView) findViewById(R.id.tv_clear_product);
		clearView.setOnClickListener(clearClickListener);
		productContainer = (LinearLayout) findViewById(R.id.ll_product_info);
	}

	/**
	 * Handles the clear button through NoDoubleClickListener. The switch acts only on the clear
	 * view's id.
	 */
	private NoDoubleClickListener clearClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.tv_clear_product:
				// With no items, collectIds returns an empty list, and the confirmation dialog is
				// still shown.
				confirmRemove(collectIds(items));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only the positive button starts the removal, because the cancel button has no listener.
	 */
	private void confirmRemove(final ArrayList<String> ids) {
		DialogUtils.showDialog(activity, "删除失效商品", "确认要删除失效商品吗?", "取消", null,
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeItems(ids);
					}

				});
	}

	private void removeItems(ArrayList<String> ids) {
		activity.showLoadingProgress();
		ShoppingCartApis.removeShoppingCartItems(ids,
				new ResponseCallbackImpl() {

					// Reached from onSuccess, which casts the result to BaseResponse.
					public void onRemoveResponse(BaseResponse res) {
						activity.hideLoadingProgress();
						// Clears the shared list and hides the view. The rows stay in the
						// container until the next setData.
						items.clear();
						ShoppingCartUnAvailableProductView.this
								.setVisibility(View.GONE);
					}

					@Override
					public Object getContextOrFragment() {
						return activity;
					}

					@Override
					public void onFailed(Throwable error, int statusCode) {
						activity.hideLoadingProgress();
					}

					@Override
					public void onSuccess(Object result) {
						onRemoveResponse((BaseResponse) result);
					}
				});
	}

	/**
	 * Returns a new list holding one id per item in order. It is empty for null or empty input.
	 */
	private ArrayList<String> collectIds(ArrayList<ShoppingCartItem> items) {
		ArrayList<String> ids = new ArrayList<String>();
		if (items == null || items.isEmpty()) {
			return ids;
		}
		for (ShoppingCartItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	public void setData(ArrayList<ShoppingCartItem> items) {
		this.items = items;
		productContainer.removeAllViews();
		if (items == null || items.isEmpty()) {
			ShoppingCartUnAvailableProductView.this.setVisibility(View.GONE);
		} else {
			ShoppingCartUnAvailableProductView.this.setVisibility(View.VISIBLE);
			// The header shows the item count through the invalid_product_count format string.
			countView.setText(activity.getString(R.string.invalid_product_count,
					items.size() + ""));
			addProductViews(items);
		}
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

}
