/*
 * Base for paged list screens; subclasses supply refresh and load-more, sharing cursor, has-more
 * flag and page size.
 */
package com.bravero.ymctoc.ui.activity;

public abstract class BaseListActivity extends BaseNewActivity {

    protected int mLastId = 0;

    protected boolean mHasMore = true;

    protected final int REQUEST_COUNT = 20;

    public abstract void requestRefresh();

    protected abstract void requestLoadMore();

}
