/*
 * Places children left to right and wraps to a new row when the next child would pass the group's
 * width. onMeasure computes every child's rectangle into childBounds and the group's own size, and
 * onLayout only replays those rectangles. onLayout therefore depends on onMeasure having run for
 * the current children. Child margins are read by casting each child's layout params to
 * LinearLayout.LayoutParams.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

//标签布局
public class TagLayout extends ViewGroup {
    /**
     * One {left, top, right, bottom} array per child, in child index order.
     */
    private List<int[]> childBounds = new ArrayList<int[]>();

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int[] bound = childBounds.get(i);
            child.layout(bound[0], bound[1], bound[2], bound[3]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size first, so getMeasuredWidth below gives the width that the wrap
        // test uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        childBounds.clear();
        int count = getChildCount();
        int x = 0;
        int y = 0;
        int contentHeight = 0;
        int max_width = 0;
        int max_height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Row height is taken from the child that starts a row: with a first row of heights 40
            // then 50 and a wrapping child of 30, y moves to 30.
            if (i == 0)
                contentHeight = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            if (x + lp.leftMargin + child.getMeasuredWidth()
                    + lp.rightMargin > getMeasuredWidth()) {
                x = 0;
                y += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
                contentHeight += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            }
            childBounds.add(new int[] {x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight()});
            x += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
            // Widest row including margins; it is used only when the width spec is not EXACTLY.
            max_width = (x > max_width) ? x : max_width;
        }
        max_height = contentHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only EXACTLY overrides the content size; an AT_MOST limit does not clamp it.
        if (heightMode == MeasureSpec.EXACTLY) {
            max_height = MeasureSpec.getSize(heightMeasureSpec);
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            max_width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(max_width, max_height);
    }
}
