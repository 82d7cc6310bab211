package com.bravero.ymctoc.ui.adapter.holder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spanCount;
	private int spacing;
	private boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		// Positions fill rows left to right, so column is the remainder; spanCount must be
		// nonzero.
		int column = itemPosition % spanCount; // item column

		if (includeEdge) {
			// With spanCount 3 and spacing 30, lefts are 30,20,10 and rights 10,20,30, so every
			// gap and both outer edges come to 30.
			outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
			outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
			if (itemPosition < spanCount) { // top edge
				outRect.top = spacing;
			}
			outRect.bottom = spacing; // item bottom
		} else {
			// Outer edges get nothing: with spanCount 3 and spacing 30, lefts 0,10,20 and rights
			// 20,10,0 still give 30 between columns.
			outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
			outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
			if (itemPosition >= spanCount) {
				outRect.top = spacing; // item top
			}
		}
	}
}
