/*
 * Supplies a grid with one cell per product from the list given at construction. getView builds a
 * vertical cell of image, single-line title and price in code the first time. It keeps the three
 * child views in a ViewHolder stored as the cell's tag and reads them back from the tag when the
 * cell is reused. Each bind writes the product's thumbnail URL, title and formatted price, and
 * replaces the cell's click listener with one that opens the detail screen for that product.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

/**
 * Grid cells of a product category, built in code: thumbnail, title and price. A tap opens the
 * product detail.
 */
public class ProductCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BaseProduct> products;

    public ProductCategoryAdapter(Context context, ArrayList<BaseProduct> products) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference, so later changes to it show on the next refresh of the
        // adapter.
        this.products = products != null ? products : new ArrayList<BaseProduct>();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public BaseProduct getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the product at index 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is built only when there is no view to reuse; a reused convertView already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            holder = new ViewHolder();
            holder.image = new WebImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.px200)));
            holder.title = new TextView(context);
            holder.title.setSingleLine(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.title.setTextColor(context.getResources().getColor(R.color.c_33));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp24));
            cell.addView(holder.title);
            holder.price = new TextView(context);
            holder.price.setTextColor(context.getResources().getColor(R.color.red_ff1a30));
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp24));
            cell.addView(holder.price);
            // The tag is how the else branch finds the three child views again without searching
            // the cell.
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BaseProduct product = getItem(position);
        // A product without a main image still gets setImageUrl(null), so every bind sets the
        // image URL and a reused cell does not keep the previous product's URL from this step.
        if (product.getMainImage() != null) {
            holder.image.setImageUrl(product.getMainImage().getThumb_url());
        } else {
            holder.image.setImageUrl(null);
        }
        holder.title.setText(product.getTitle());
        holder.price.setText(product.getFormatPrice());
        // A new listener is set on each bind because the cell may be reused for another position.
        // It captures this bind's product, so a tap opens the product the cell now shows.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ProductDetailActivity.startActivity(context, product.getId(), product.getTracing(), product.getTracking());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        WebImageView image;
        TextView title;
        TextView price;
    }
}
