/*
 * Radio group that places its visible children left to right and wraps to a new row when the next
 * child would pass the group's width. onMeasure and onLayout repeat the same walk. Children are
 * measured unconstrained, rows are stacked using the current child's height, and gone children
 * take no space.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();

        int width = r - l;

        int curWidth = 0, row = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            curWidth += childWidth;
            // Bottom edge of the current row, computed from this child's height for every row
            // above it.
            int curHeight = row * childHeight + childHeight;
            // 超出宽度时换行
            if (curWidth > width) {
                row++;
                curHeight = row * childHeight + childHeight;
                curWidth = childWidth;
            }
            // The left edge is the running width minus this child's width, so children sit edge to
            // edge.
            child.layout(curWidth - childWidth, curHeight
                    - childHeight, curWidth, curHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int childCount = getChildCount();

        int curWidth = 0, curHeight = 0, row = 0;

        for (int i = 0; i < childCount; i++) {

            View childView = getChildAt(i);

            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // Unspecified specs let each child take its natural size.
            childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            curWidth += childWidth;
            curHeight = row * childHeight + childHeight;
            // 超出宽度时换行
            if (curWidth > widthSize) {
                row++;
                curHeight = row * childHeight + childHeight;
                curWidth = childWidth;
            }
        }

        // The height is the bottom of the last visible child's row, or 0 when no child is visible;
        // the width takes the full spec size.
        setMeasuredDimension(widthSize, curHeight);
    }
}
