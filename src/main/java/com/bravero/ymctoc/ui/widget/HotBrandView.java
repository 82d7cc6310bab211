/*
 * Builds a vertical grid of brand icons, three per row, from the list passed to setData. setData
 * clears the old rows and calls buildRows, which adds one horizontal row for every three brands
 * and has fillRow inflate, bind and size each cell. Cell size comes from the container width given
 * to setData, or the screen width when that is not positive, minus four spacings. Tapping a cell
 * opens product results filtered to that one brand.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class HotBrandView extends LinearLayout {

    private String title;
    private List<Brand> brands;
    /**
     * These fields are static, so all instances share them, and each instance's initLayout or
     * buildRows call rewrites them.
     */
    private static int rowCount;
    private static int paddingLeft;
    private static int paddingRight;
    private static int paddingTop;
    private static int paddingBottom;
    private static int itemSpacing;
    /**
     * The width cells are sized against; zero or a negative value means the screen width is used
     * instead.
     */
    private int containerWidth;


    public HotBrandView(Context context) {
        super(context);
        initLayout();
    }

    public HotBrandView(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout();
    }

    public HotBrandView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initLayout();
    }

    /**
     * Each cell is a square (containerWidth - 4 * itemSpacing) / 3 on a side, with itemSpacing as
     * its right margin; the left padding plus three right margins make up the four spacings. With
     * a width of 1080 and a spacing of 16, the side is 1016 / 3 = 338.
     */
    private ViewGroup.MarginLayoutParams createItemLayoutParams(View view) {
        int itemSize;
        view.measure(unspecifiedSpec, unspecifiedSpec);
        if(containerWidth<=0){
            containerWidth = DeviceInfoUtils.getScreenWidth(getContext());
        }
        itemSize = (containerWidth-4*itemSpacing)/3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        lp.rightMargin = itemSpacing;
        return lp;
    }

    /**
     * A measure spec with no size limit, used to measure each inflated cell.
     */
    int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    private void initLayout() {
        this.setOrientation(VERTICAL);
        paddingRight = paddingTop = 0;
        // Left padding, bottom padding and item spacing all take the px16 dimension; top and right
        // padding are zero.
        paddingBottom = paddingLeft = itemSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    private void bindBrand(View view,Brand brand){
        WebImageView brandimageView = (WebImageView) view.findViewById(R.id.iv_label_image);
        // A null brand leaves the cell's image unset.
        if(brand != null){
            brandimageView.setImageUrl(brand.getIcon().getUrl());
        }
    }

    /**
     * Creates cells for brand positions rowNumber * 3 to rowNumber * 3 + 2 and skips positions
     * past the end of the list, so the last row may hold fewer than three.
     */
    private void fillRow(LinearLayout row, int rowNumber) {
        for (int j = 0; j < 3; j++) {
            // Inflating with a null parent drops the layout root's own LayoutParams, which is why
            // addView below uses params from createItemLayoutParams.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.hot_label_item, null);
            int pos = rowNumber * 3 + j;
            if (pos < brands.size()) {
                final Brand brand =brands.get(pos);
                bindBrand(view,brand);
                view.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (!TextUtils.isEmpty(brand.getName())) {

                        }
                        // The search filter holds only the tapped brand.
                        FilterOptions filterOptions = new FilterOptions();
                        ArrayList filterItems = new ArrayList<>();
                        filterItems.add(brand);
                        filterOptions.setBrands(filterItems);
                        ProductResultActivity.startActivity(getContext(), Search.SEARCH_FROM.BRAND, filterOptions, 0);
                    }
                });
                row.addView(view,createItemLayoutParams(view));
            }
        }
    }

    private void buildRows(List<Brand> brands) {
        // Rounds size / 3 up: 7 brands make 2 full rows plus 1 for the remainder, so 3 rows, and
        // the last one holds only the brand at position 6.
        rowCount = brands.size() % 3 == 0 ? brands.size() / 3 : brands.size() / 3 + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout lineLayout = new LinearLayout(getContext());
            lineLayout.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // The top margin spaces each row from the one above it and from the top padding.
            params.setMargins(0, itemSpacing, 0, 0);
            lineLayout.setLayoutParams(params);
            addView(lineLayout);
            fillRow(lineLayout, i);
        }
    }

    public void setData(String title, List<Brand> brands, int containerWidth) {
        this.title = title;
        this.brands = brands;
        this.containerWidth = containerWidth;
        if (this.brands == null || this.brands.isEmpty()) {
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            // Clearing first keeps repeated setData calls from stacking new rows under the old
            // ones.
            removeAllViews();
            buildRows(this.brands);
        }
    }
}
