/*
 * Makes header and footer items of a grid fill every column: it asks the adapter whether a
 * position is a header or footer, and every other item takes one span.
 */
package com.bravero.ymctoc.ui.widget;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderRecyclerViewAdapter headerAdapter;
    private final GridLayoutManager gridLayoutManager;

    public HeaderSpanSizeLookup(HeaderRecyclerViewAdapter hAdapter, GridLayoutManager gManager) {
        this.headerAdapter = hAdapter;
        this.gridLayoutManager = gManager;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = headerAdapter.isHeaderPosition(position) || headerAdapter.isFooterPosition(position);
        // e.g. with span count 3, a header position returns 3 and an ordinary item returns 1.
        return isHeaderOrFooter ? gridLayoutManager.getSpanCount() : 1;
    }
}
