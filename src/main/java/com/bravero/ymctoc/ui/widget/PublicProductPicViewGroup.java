/*
 * Lays out a fixed list of child views as a grid of square cells, filled row by row from the top
 * left. onMeasure splits the width offered by the parent into columnCount equal squares and sets
 * its own height to cover every row. onLayout then places each child by its index, using the
 * measured cell size. The views are added once in the constructor, and the list is kept so the row
 * count is recomputed on every measure.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 展示选择的图片时调用
 */
public class PublicProductPicViewGroup extends ViewGroup
{
	private List<? extends View> pics;
	/**
	 * Four cells per row unless the four-argument constructor sets another count, which must be
	 * positive because measure and layout divide by it.
	 */
	private int columnCount = 4;
	private int rowCount;
	private int spacing = 0;
	
	public PublicProductPicViewGroup(Context context, List<? extends View> pics)
	{
		super(context);
		this.pics = pics;
		addViews(pics);
	}
	
	public PublicProductPicViewGroup(Context context, List<? extends View> pics, int columnCount, int spacing)
	{
		super(context);
		this.pics = pics;
		this.columnCount = columnCount;
		this.spacing = spacing;
		addViews(pics);
	}

    /**
     * Children are added in list order, and that order fixes each grid position: index i lands in
     * column i % columnCount. A null or empty list adds nothing.
     */
    private void addViews(List<? extends View> pics) {
        if (pics != null && pics.size() > 0) {
            for (int i = 0; i < pics.size(); i++) {
                addView(pics.get(i));
            }
        }
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count > 0) {
			//当前行号，从1开始
			int row = 1;
			int topPosition;
			int bottomPosition;
			int leftPosition ;
			int rightPosition ;
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				int width = view.getMeasuredWidth();
				int height = view.getMeasuredHeight();
				// Example with 4 columns and 100-pixel cells: child 5 is in column 1 of row 2, so
				// it is laid out at (100, 100, 200, 200).
				leftPosition = (i % columnCount) * width;
				topPosition = (row - 1) * height;
				rightPosition = width + (i % columnCount) * width;
				bottomPosition = height * row;
				// The row advances only after the current child's bounds are computed, so the last
				// cell of a row still uses the old row.
				if ((i + 1) % columnCount == 0) {
					row ++;
				}
				view.layout(
						leftPosition,
						topPosition,
						rightPosition,
						bottomPosition);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		//父窗口放入的测量值
		int width = MeasureSpec.getSize(widthMeasureSpec);
		//宽度和高度的波动只是由每行的图片数量所影响的，也就是childWidth = width / columnCount;
		//所以子窗口的测量值也给出了，可以调用measure()方法先进行测量
		int count = getChildCount();
		//由子窗口的数量得到有多少行需要显示
		if (pics.size() % columnCount == 0) {
			rowCount = pics.size() / columnCount;
		} else {
			rowCount = pics.size() / columnCount + 1;
		}
		//父窗口的高度 = 子窗口的宽度（width / columnCount） * rowCount
		int childSize = (width / columnCount);
		int height = childSize * rowCount;
		//设置容器所需要占用的空间
		setMeasuredDimension(width, height);
		//量出View Group里面每个View的measureSpec
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width / columnCount, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(width / columnCount, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}
	}

}
