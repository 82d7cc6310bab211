/*
 * Sizes a ListView to fit all its content. It measures every adapter row, adds the divider heights
 * and writes the total into the list's layout params. A scrolling parent then sees the list at
 * full height instead of the list scrolling itself.
 */
package com.bravero.ymctoc.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtils {

    /**
     * 把 ListView 的高度设为全部行（含头尾）加分隔线的总高度，让它放在可滚动的父布局里时整体展开。
     * 没有 adapter 时不处理。
     */
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured at the list's current width once it has been laid out; before the
        // first layout the width is 0, so rows are measured with no width limit.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            // A fresh view is made for each row (null convertView), so every row is measured on
            // its own and no recycled view is reused.
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows. For example, 5 rows with 2px dividers add 2 * 4 = 8px,
        // and 0 or 1 row adds none.
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list with no layout params gets match-parent width and the computed height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
