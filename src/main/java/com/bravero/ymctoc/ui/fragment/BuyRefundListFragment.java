/*
 * Shows the buyer's refund list with offset paging. Pull-down and each resume reload from "0", and
 * pull-up fetches the next page. On success the page is cleared or appended, offset becomes the
 * number of rows held, and the empty view is shown when no rows remain. Tapping a row opens its
 * detail screen.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.RefundListResult;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.adapter.RefundListAdapter;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class BuyRefundListFragment extends BaseListFragment {

	private RefundListAdapter refundListAdapter;
	private List<BaseRefund> refundList;
	/**
	 * Offset is the count of refunds already held, as a string; "0" requests the first page.
	 */
	private String offset = "0";

	private void loadRefunds(String offset, final boolean isRefresh) {
		if (isRefresh) {
			// Only a refresh checks for detachment before sending, since it must show the loading
			// dialog.
			if (getActivity() == null) return;
			((BaseActivity) getActivity()).showLoadingProgress();
		}
		RefundApis.buyerRefundList(offset, new ResponseCallbackImpl() {
			@Override
			public void onSuccess(Object resultObj) {
				onRefundListLoaded((RefundListResult) resultObj);
			}

			@Override
			public Object getContextOrFragment() {
				return BuyRefundListFragment.this;
			}

			@Override
			public void onFailed(Throwable e, int errorCode) {
				// The pull indicator is stopped before the detach check, so it ends even when the
				// fragment has left its activity.
				getListView().onRefreshComplete();
				if (getActivity() == null) return;
				((BaseActivity) getActivity()).hideLoadingProgress();
				((BaseActivity) getActivity()).showToast(getString(R.string.network_error));

				// When rows are already loaded, a failed page keeps them and the offset. Only an
				// empty list shows the empty view and restarts at "0".
				if (refundList == null || (refundList != null && refundList.size() == 0)) {
					showEmptyView(true);
					BuyRefundListFragment.this.offset = "0";
				}
			}

			public void onRefundListLoaded(RefundListResult result) {
				getListView().onRefreshComplete();
				if (result == null || !result.isSucceeded()) {
					if (refundList == null || (refundList != null && refundList.size() == 0)) {
						showEmptyView(true);
						BuyRefundListFragment.this.offset = "0";
					}
					if (getActivity() != null) ((BaseActivity) getActivity()).hideLoadingProgress();
					return;
				}

				// A success that arrives after detachment is dropped, and the list and offset stay
				// unchanged.
				if (getActivity() == null) return;
				((BaseActivity) getActivity()).hideLoadingProgress();

				// The list is created lazily and the same instance is given to the adapter, so
				// later clear and addAll calls show after notifyDataSetChanged.
				if (refundList == null) {
					refundList = new ArrayList<>();
					refundListAdapter.setRefundList(refundList);
				}
				// On refresh the new page replaces the old rows instead of adding to them.
				if (isRefresh) {
					refundList.clear();
				}
				if (result.getRefundList() != null) {
					refundList.addAll(result.getRefundList());
				}
				// Example: with 20 rows held and a page of 10 appended, offset becomes "30".
				BuyRefundListFragment.this.offset = "" + refundList.size();

				// With zero rows the adapter is not notified, but the list is hidden anyway.
				if (refundList.size() > 0) {
					refundListAdapter.notifyDataSetChanged();
					showEmptyView(false);
				} else {
					showEmptyView(true);
				}
			}
		});
	}

	private void setRefundEmptyView() {
		if (getActivity() == null) return;
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.refund_list_empty_view, null);
		setEmptyView(emptyView);
	}

	@Override
	public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
		offset = "0";
		loadRefunds(offset, true);
	}

	@Override
	public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
		loadRefunds(offset, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setRefundEmptyView();
		// Reloads from the first page on every resume, including the return from the detail
		// screen.
		loadRefunds("0", true);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleBar().setVisibility(View.GONE);
		refundListAdapter = new RefundListAdapter(getActivity(), true);
		getListView().setAdapter(refundListAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one maps the clicked row to refundList, treating row 0 as a non-data
				// row.
				BaseRefund selectedRefund = refundList.get(position - 1);
				offset = "0";
				RefundDetailActivity.startRefundDetailActivity(getActivity(), selectedRefund.getId());
			}
		});
		// A transparent divider with height 0 leaves no gap between rows.
		setListDevideLine(R.color.transparent, 0);
	}
}
