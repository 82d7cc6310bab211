/*
 * Flow layout that places children left to right in rows and starts a new row when the next child
 * plus its margins would not fit. onMeasure measures every child and adds up the row heights to
 * size the group. onLayout rebuilds rows and rowHeights from the measured sizes against the
 * laid-out width, then positions each child, with each row's top being the sum of the row heights
 * above it. The list constructor adds the given items as children in order, and every child needs
 * MarginLayoutParams.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravero.ymctoc.net.model.Tag;

import java.util.ArrayList;
import java.util.List;

//标签布局
public class TagsViewGroup extends ViewGroup {
    /**
     * rows and rowHeights are cleared and rebuilt on every onLayout and stay index-aligned.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();
    private List<SingleSelectionItemView> items;

    public TagsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsViewGroup(Context context, List<SingleSelectionItemView> items) {
        super(context);
        this.items = items;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++)
                this.addView(items.get(i));
        }
    }

    public interface TagsSelectedListener {
        public void selectTag(Tag tag);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        // Wraps against the actual laid-out width rather than the measure spec.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<View>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps against the laid-out width. lineHeight is reset on a wrap, so each
            // recorded height is the tallest child in that row alone.
            if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                // If the first child alone is wider than the group, an empty row of height 0 is
                // recorded before it.
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // The loop closes a row only when a later child does not fit, so the last row is added
        // here; with no children this adds one empty row of height 0.
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int left = 0;
        int top = 0;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            // 分行布局子元素
            int cCount = lineViews.size();

            // left restarts at each row while top keeps its running sum.
            left = 0;

            Log.e("tagsview", "第" + i + "行 ：" + cCount + " , " + lineViews);
            Log.e("tagsview", "第" + i + "行， ：" + lineHeight);
            for (int x = 0; x < cCount; x++) {
                View cView = lineViews.get(x);
                // GONE children are skipped here but were still counted in the row width above, so
                // they still affect wrapping.
                if (cView.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) cView
                        .getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + cView.getMeasuredWidth();
                int bc = tc + cView.getMeasuredHeight();

                Log.e("tagsview", cView + " , l = " + lc + " , t = " + t
                        + " , r =" + rc + " , b = " + bc);
                cView.layout(lc, tc, rc, bc);


                left += cView.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin;
            }
            top += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {

            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // Margins are folded in so the wrap test and row heights match onLayout.
            cWidth += lp.leftMargin + lp.rightMargin;
            cHeight += lp.topMargin + lp.bottomMargin;

            // With widthSize 200 and three children 80 wide including margins, the line grows to
            // 80, then 160, and 240 > 200 wraps: width becomes 160 and the third child starts a
            // new line of 80.
            if (lineWidth + cWidth > widthSize) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = cWidth;
                lineHeight = cHeight;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            // The last line is added only here, so with no children the content size stays 0 by 0.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }


        int w = 0;
        int h = 0;
        // EXACTLY uses the given size; AT_MOST and UNSPECIFIED use the content size without
        // clamping it.
        switch (widthMode) {
        case MeasureSpec.EXACTLY:
            w = widthSize;
            break;
        default:
            w = width;
            break;
        }

        switch (heightMode) {
        case MeasureSpec.EXACTLY:
            h = heightSize;
            break;
        default:
            h = height;
            break;
        }
        setMeasuredDimension(w, h);

    }

}
