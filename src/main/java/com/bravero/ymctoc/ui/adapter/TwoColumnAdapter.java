/*
 * Shows products two per list row. Incoming products are packed into ProductTwoColumn pairs, and
 * each row is a TwoColumnProductView bound to one pair. addProductData appends to the existing
 * pairs, first filling the empty second slot of the last pair if the previous batch had an odd
 * count. setProductData clears all pairs and then goes through the same path.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.model.ProductTwoColumn;
import com.bravero.ymctoc.ui.widget.TwoColumnProductView;

import java.util.ArrayList;
import java.util.List;

public class TwoColumnAdapter extends BaseAdapter {

    private List<ProductTwoColumn> columns;
    private Context context;

    public TwoColumnAdapter(Context context) {
        columns = new ArrayList<>();
        this.context = context;
    }

    /**
     * Packs products in order, with index cycling 0, 1, 0, 1; a new pair is created each time
     * index returns to 0. Example: five products give three pairs, and the last pair holds one
     * product in slot 0 with slot 1 null. Null or empty input yields an empty list.
     */
    private List<ProductTwoColumn> buildColumns(List<? extends BaseProduct> productLists) {
        List<ProductTwoColumn> twoColumn = new ArrayList<>();

        // 设置数据源
        if (productLists != null && !productLists.isEmpty()) {
            int index = 0;
            ProductTwoColumn column = null;
            for (BaseProduct product : productLists) {
                if (index == 0) {
                    column = new ProductTwoColumn();
                    twoColumn.add(column);
                }
                column.products[(index++)] = product;
                index = index >= 2 ? 0 : index;
            }
        }
        return twoColumn;
    }

    /**
     * 同步商品参数 处理多余奇数时列数据的处理
     */
    public void addProductData(List<? extends BaseProduct> productLists) {
        // Runs only when rows already exist and new products arrive. If the last pair's second
        // slot is empty, the first new product fills it and is removed from the passed list, so
        // the caller's list changes and must support remove. Example: three existing products plus
        // four new ones. The first new product completes the old pair, and the other three form
        // two new pairs.
        if ((columns != null && columns.size() != 0) && (productLists != null && productLists.size() != 0)) {
            ProductTwoColumn column = columns.get(columns.size() - 1);
            if (column.products[1] == null) {
                column.products[1] = productLists.get(0);
                productLists.remove(0);
            }
        }

        List<ProductTwoColumn> productTwoColumns = buildColumns(productLists);
        columns.addAll(productTwoColumns);
        notifyDataSetChanged();
    }

    public void setProductData(List<? extends BaseProduct> productLists) {
        // Clearing first means the half-filled check is skipped, so a reset always starts pairing
        // from slot 0.
        columns.clear();
        addProductData(productLists);
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductTwoColumn column = columns.get(position);
        View newView = convertView;
        // Any recycled view is reused as is. The instanceof check skips binding when the recycled
        // view is not a TwoColumnProductView.
        if (convertView == null) {
            newView = new TwoColumnProductView(context);
        }
        if (newView instanceof TwoColumnProductView) {
            // The first row is bound with 0, and every later row with the px6 dimension converted
            // to pixels.
            if (position == 0) {
                ((TwoColumnProductView) newView).bindData(column, 0);
            } else {
                ((TwoColumnProductView) newView).bindData(column, context.getResources().getDimensionPixelSize(R.dimen.px6));
            }
        }
        return newView;
    }

}
