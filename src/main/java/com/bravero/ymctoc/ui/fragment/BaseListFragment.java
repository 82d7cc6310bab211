/*
 * Base list screen that inflates a layout holding a title bar, an empty view and a pull-to-refresh
 * list. Pull-down and pull-up gestures go to the two abstract callbacks. Downward scrolling near
 * the end calls onPreLoad, and showEmptyView switches between the list and the empty view.
 */
package com.bravero.ymctoc.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

public abstract class BaseListFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private YmTitleBar titleBar;
	private RelativeLayout emptyView;
	private PullToRefreshListView listView = null;
	/**
	 * With the default 0, the check rowsBelow < preloadLineNum never passes, so preload stays off
	 * until setPreloadLineNum is called.
	 */
	private int preloadLineNum = 0;
	/**
	 * The first visible index from the previous scroll callback, used to tell scroll direction.
	 */
	private int previousFirstVisibleItem = 0;

	public View getEmptyView() {
		return emptyView;
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	public YmTitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must provide titlebar, empty_view and list_view, because onViewCreated looks
		// them up and uses them without null checks.
		return inflater.inflate(R.layout.fragment_base_list, container, false);
	}

	public abstract void onListPullDown(PullToRefreshBase<ListView> refreshView);

	public abstract void onListPullUp(PullToRefreshBase<ListView> refreshView);

	public void onPreLoad() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: total 50, first 40, visible 8 gives rowsBelow 2. With preloadLineNum 5 this
		// fires, and it fires again at first 41. At the very bottom, rowsBelow is 0 and nothing
		// fires.
		if (previousFirstVisibleItem < firstVisibleItem) { // 只对向下滚动做预加载
			int rowsBelow = totalItemCount - (firstVisibleItem + visibleItemCount);
			if (rowsBelow > 0 && rowsBelow < preloadLineNum) {
				onPreLoad();
			}
		}
		// Updated on every callback, so scrolling up resets the base that the next downward step
		// is compared with.
		previousFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleBar = (YmTitleBar) getView().findViewById(R.id.titlebar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.common_topic));
		emptyView = (RelativeLayout) getView().findViewById(R.id.empty_view);

		listView = (PullToRefreshListView) getView().findViewById(R.id.list_view);
		listView.setShowIndicator(false);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				onListPullDown(listViewPullToRefreshBase);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				onListPullUp(listViewPullToRefreshBase);
			}
		});
		// setListViewScrollListener installs its own listener in place of this one, so onScroll
		// and preloading then stop unless the passed listener calls them.
		listView.setOnScrollListener(this);
	}

	public void setEmptyView(View emptyView) {
		// Replaces any earlier content, and the new view fills the container.
		this.emptyView.removeAllViews();
		this.emptyView.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setListDevideLine(int dividerColorResId, int dividerHeight) {
		getListView().getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(dividerColorResId)));
		getListView().getRefreshableView().setDividerHeight(dividerHeight);
	}

	public void setListViewScrollListener(AbsListView.OnScrollListener listener) {
		// The wrapper pauses ImageLoader during scroll and fling and forwards events to the given
		// listener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, listener));
	}

	/**
	 * 预加载。滑动到底部还有preloadLineNum行没看到时就触发onPreLoad()
	 *
	 * @param preloadLineNum
	 */
	public void setPreloadLineNum(int preloadLineNum) {
		this.preloadLineNum = preloadLineNum;
	}

	public void showEmptyView(boolean isEmpty) {
		// Exactly one of the list and the empty view is shown at a time.
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}
}
