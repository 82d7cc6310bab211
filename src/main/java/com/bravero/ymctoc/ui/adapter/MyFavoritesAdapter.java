/*
 * Shows favorite products as two-column rows, split into products that are on sale and all the
 * others. setData tags each product and splits the list into the two groups, then pairs each group
 * into ProductTwoColumn rows. The list shows one row per on-sale column, plus one collapsible
 * footer row when any other product exists. The footer lists the remaining columns, shows their
 * count, and when tapped expands or collapses and asks the hosting MyFavoritesActivity to scroll
 * to it. Its remove-all button hands the list of those products to the same activity, so the
 * context must be a MyFavoritesActivity.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.MyFavoritesActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.ProductTwoColumn;
import com.bravero.ymctoc.ui.widget.TwoColumnProductView;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好货
 */
public class MyFavoritesAdapter extends BaseAdapter {

	private ArrayList<ProductTwoColumn> validColumns = new ArrayList<ProductTwoColumn>();
	private ArrayList<ProductTwoColumn> invalidColumns = new ArrayList<ProductTwoColumn>();
	private ArrayList<BaseProduct> invalidProducts = new ArrayList<BaseProduct>();
	private ArrayList<BaseProduct> validProducts = new ArrayList<BaseProduct>();
	private Context context;
	private int dataType;

	public MyFavoritesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * All four lists are cleared first, so each setData replaces the previous contents instead of
	 * appending; usePage is written onto the caller's product objects.
	 */
	private void buildColumns(List<BaseProduct> data) {
		validProducts.clear();
		validColumns.clear();
		invalidProducts.clear();
		invalidColumns.clear();
		for (BaseProduct product : data) {
            product.usePage = "favoritePage";
			// Only ON_SELL counts as valid, and every other state goes to the invalid list.
			if (product.productState == BaseProduct.ProductState.ON_SELL) {
				validProducts.add(product);
			} else {
				invalidProducts.add(product);
			}
		}
		// Products are paired in order: for a, b, c the first column gets a then b, index wraps to
		// 0, and c starts a second column whose second slot is left unset.
		ProductTwoColumn column = null;
		int index = 0;
		for (BaseProduct product : validProducts) {
			if (index == 0) {
				column = new ProductTwoColumn();
				column.products[index] = product;
				validColumns.add(column);
			}
			column.products[index] = product;
			if (++index >= 2) {
				index = 0;
			}
		}
		column = null;
		index = 0;
		// The same pairing runs on the invalid products, starting with a fresh column and index.
		for (BaseProduct product : invalidProducts) {
			if (index == 0) {
				column = new ProductTwoColumn();
				column.products[index] = product;
				invalidColumns.add(column);
			}
			column.products[index] = product;
			if (++index >= 2) {
				index = 0;
			}
		}
	}
	@Override
	public int getCount() {
		// For example, 5 valid products make 3 columns, and any invalid product adds the single
		// footer row, giving 4.
		int count = validColumns.size();
		if( invalidColumns.size() > 0){
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Both getters return the adapter's own lists, which the next setData clears and refills.
	 */
	public ArrayList<BaseProduct> getInvalidFavoriteGoods() {
		return invalidProducts;
	}
	public ArrayList<BaseProduct> getValidFavoriteGoods(){
		return validProducts;
	}


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below validColumns.size() are column rows; the only position after them is the
        // footer.
        if(position < validColumns.size()){
            return 0;
        }
        return 1;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        int type = getItemViewType(position);
        if (resultView == null) {
            if(type == 0){
                resultView = new TwoColumnProductView(context);
                // The view stores itself as its tag, so the bind step can read a
                // TwoColumnProductView from getTag in both the new and the recycled case.
                resultView.setTag(resultView);
            } else {
                resultView = LayoutInflater.from(context).inflate(R.layout.item_favorite_invalid, null);
                InvalidHolder holder = new InvalidHolder();
                holder.bindViews(resultView);
                resultView.setTag(holder);
            }
        }
		if(type == 0){
            ProductTwoColumn column = validColumns.get(position);
            TwoColumnProductView productView = (TwoColumnProductView) resultView.getTag();
            try{
                productView.bindData(column);
            } catch (Exception e) {
                e.printStackTrace();
                productView.bindData(column);
            }
		} else {
            InvalidHolder holder = (InvalidHolder) resultView.getTag();
            // The footer's product views are rebuilt on every getView call.
            holder.fillInvalidGoods();
		}
		return resultView;
	}

	/**
	 * Entry point for new data: it rebuilds the columns, then calls notifyDataSetChanged so
	 * getCount and getView read the new lists.
	 */
	public void setData(List<BaseProduct> data, int dataType) {
		this.dataType = dataType;
		buildColumns(data);
		notifyDataSetChanged();
	}


    /**
     * Holds the views of the footer row and rebuilds its product list.
     */
    private class InvalidHolder {

        @From(R.id.remove_all_invalid)
        private TextView removeAllButton;
        @From(R.id.favorite_invalid_text)
        private TextView invalidText;
        @From(R.id.favorite_invalid_layout)
        private RelativeLayout invalidLayout;
        @From(R.id.favorite_invalid_arrow)
        private ImageView arrowView;
        @From(R.id.invalid_fav_goods_layout)
        private LinearLayout goodsLayout;

        /**
         * Old child views are removed first so that rebinding does not duplicate products, and an
         * expanded section is collapsed, so every rebind shows the footer closed. The "*" in the
         * string resource is replaced with the number of invalid products.
         */
        void fillInvalidGoods() {
            goodsLayout.removeAllViews();
            for (ProductTwoColumn column : invalidColumns) {
                TwoColumnProductView invalidView = new TwoColumnProductView(context);
                goodsLayout.addView(invalidView);
                invalidView.bindData(column);
            }
            if (goodsLayout.getVisibility() == View.VISIBLE) {
                goodsLayout.setVisibility(View.GONE);
                removeAllButton.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.icon_vertical_arrow_show);
            }
            String invalidStr = context.getString(R.string.shoppingcart_invalid);
            String s = invalidStr.replace("*", String.valueOf(invalidProducts.size()));
            invalidText.setText(s);
        }

        void bindViews(View root) {
            Injector.inject(this, root);
            // A tap shows or hides the product list and the remove button together and swaps the
            // arrow icon, then scrolls to validColumns.size(), which is the footer's position.
            invalidLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (goodsLayout.getVisibility() == View.GONE) {
                        goodsLayout.setVisibility(View.VISIBLE);
                        removeAllButton.setVisibility(View.VISIBLE);
                        arrowView.setImageResource(R.drawable.icon_vertical_arrow_hide);
                    } else {
                        goodsLayout.setVisibility(View.GONE);
                        removeAllButton.setVisibility(View.GONE);
                        arrowView.setImageResource(R.drawable.icon_vertical_arrow_show);
                    }
                    ((MyFavoritesActivity)context).scrollToPosition(validColumns.size());
                }
            });
            // The adapter's invalidProducts list itself is passed to the activity's delete dialog.
            removeAllButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ((MyFavoritesActivity) context).deleteInvalidGoodsDialog(invalidProducts);
                }
            });
        }
    }
}
