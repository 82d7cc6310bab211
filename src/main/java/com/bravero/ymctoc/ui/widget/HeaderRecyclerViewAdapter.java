package com.bravero.ymctoc.ui.widget;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter whose positions are header rows, then content rows, then footer rows.
 * Subclasses give the three counts; HeaderSpanSizeLookup makes header and footer rows span a
 * whole grid row.
 */
public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected abstract int getHeaderItemCount();

    protected abstract int getContentItemCount();

    protected abstract int getFooterItemCount();

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < getHeaderItemCount();
    }

    public boolean isFooterPosition(int position) {
        int footerStart = getHeaderItemCount() + getContentItemCount();
        return position >= footerStart && position < footerStart + getFooterItemCount();
    }
}
