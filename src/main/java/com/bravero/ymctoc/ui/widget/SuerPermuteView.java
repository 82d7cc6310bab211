/*
 * Shows up to two products side by side from one SuerPermute, with the divider only when a second
 * product exists. init inflates the layout and finds the two item views and the divider, and
 * bindData fills them from the products array. setOnclick has to be called separately to make taps
 * open the product detail screen. Its handlers read suerPermute at tap time, so bindData must have
 * run before any tap, and rebinding needs no new listeners.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.SuerPermute;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

public class SuerPermuteView extends RelativeLayout {
    private Context context;
    private PermuteProductItem leftItem;
    private PermuteProductItem rightItem;
    private View divider;
    public FilterOptions options;
    private SuerPermute suerPermute;

    public SuerPermuteView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SuerPermuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SuerPermuteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * products[0] is used without a check and products[1] is indexed, so the array needs at least
     * two slots; a null second slot hides the right half.
     */
    public void bindData(SuerPermute permute) {
        this.suerPermute = permute;
        leftItem.setProduct(permute.products[0]);
        if (permute.products[1] != null) {
            rightItem.setVisibility(View.VISIBLE);
            rightItem.setProduct(permute.products[1]);
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the right item's space in the layout.
            rightItem.setVisibility(View.INVISIBLE);
            // setOnClickListener makes a view clickable again, so the right-hand handler also
            // checks visibility before opening a product.
            rightItem.setClickable(false);
            divider.setVisibility(View.GONE);
        }
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.suer_permuter_view, this, true);
        leftItem = (PermuteProductItem) view.findViewById(R.id.item_left);
        rightItem = (PermuteProductItem) view.findViewById(R.id.item_right);
        divider = view.findViewById(R.id.suer_line);
    }

    public void setOnclick() {
        leftItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ProductDetailActivity.startActivity(context, suerPermute.products[0].getId(),suerPermute.products[0].tracing,suerPermute.products[0].tracking);
            }
        });
        rightItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(rightItem.getVisibility()==VISIBLE)
                ProductDetailActivity.startActivity(context, suerPermute.products[1].getId(),suerPermute.products[1].tracing,suerPermute.products[1].tracking);
            }
        });
    }
}
