/*
 * Lays out a category's subcategories as a vertical stack of rows with three cells per row. Each
 * cell shows an icon and name, and tapping it opens a product search filtered by that subcategory.
 * setData stores the list and the screen width, clears old children and calls buildRows. buildRows
 * creates one horizontal row per three categories, and addRowItems inflates and sizes the cells
 * through createItemParams. The padding and margin fields are static and reset by init, so all
 * instances share them.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.List;

public class CategoryChildView extends LinearLayout {
    /**
     * An unconstrained spec, so a measured child reports its natural height.
     */
    int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    private static int paddingLeft;
    private static int paddingRight;
    private static int paddingTop;
    private static int paddingBottom;
    private static int rowCount;
    private static int itemMargin;
    private List<Category> categories;

    private String categoryId;

    private int screenWidth;

    public CategoryChildView(Context context) {
        super(context);
        init();
    }

    public CategoryChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Cell width divides the screen width minus four margins (left padding plus each cell's right
     * margin) by three, e.g. (1080 - 4*16) / 3 = 338. A stored width of zero or less falls back to
     * the device screen width.
     */
    private MarginLayoutParams createItemParams(View child) {
        child.measure(unspecifiedSpec, unspecifiedSpec);
        if (screenWidth <= 0) {
            screenWidth = DeviceInfoUtils.getScreenWidth(getContext());
        }
        int cellWidth = (screenWidth - itemMargin * 4) / 3;
        int cellHeight = child.getMeasuredHeight();
        LayoutParams childParams = new LayoutParams(cellWidth, cellHeight);
        childParams.rightMargin = itemMargin;
        return childParams;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        paddingRight = 0;
        paddingTop = 0;
        // Left and bottom padding and the item margin all equal px16; top and right padding are
        // zero.
        paddingLeft = paddingBottom =
                getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        itemMargin = paddingLeft;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void bindCategory(View view, Category category) {
        WebImageView categoryImage = (WebImageView) view.findViewById(R.id.category_item_image);
        TextView categoryName = (TextView) view.findViewById(R.id.category_item_name);
        if (category != null) {
            categoryImage.setImageUrl(category.getNormalIcon().getImageUrl());
            categoryName.setText(category.getName());
        }
    }

    private void addRowItems(LinearLayout layout, int row) {
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.category_child_item, null);
            // Flattens row and column into a list index, e.g. row 2, cell 1 gives 7. Indexes past
            // the end are skipped, so the last row may hold fewer than three cells.
            int currentPos = row * 3 + i;
            if (currentPos < categories.size()) {
                final Category category = categories.get(currentPos);
                bindCategory(view, category);
                view.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        YmAnalysisUtils.customEventWithLable(getContext(), "110", "分类页-类目");
                        FilterOptions options = new FilterOptions();
                        options.setCategory(category);
                        ProductResultActivity.startActivity(getContext(), Search.SEARCH_FROM.CATEGORY, options, 0);
                    }
                });
                layout.addView(view, createItemParams(view));
            }
        }
    }

    private void buildRows(List<Category> categories) {
        // Ceiling division: 7 categories give 3 rows, 6 give 2.
        rowCount = categories.size() % 3 == 0 ?
                categories.size() / 3 : categories.size() / 3 + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowContainer = new LinearLayout(getContext());
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, itemMargin, 0, 0);
            rowContainer.setLayoutParams(params);
            this.addView(rowContainer);
            addRowItems(rowContainer, i);
        }
    }

    /**
     * A null category keeps the previously stored list and id and rebuilds from them. An empty or
     * null list hides the view but leaves its old rows in place.
     */
    public void setData(Category category, int screenWidth) {
        if (category != null) {
            categories = category.getSubCategory();
            categoryId = category.getId();
        }
        this.screenWidth = screenWidth;
        if (categories != null && !categories.isEmpty()) {
            this.removeAllViews();
            setVisibility(VISIBLE);
            buildRows(categories);
        } else {
            setVisibility(GONE);
        }
    }
}
