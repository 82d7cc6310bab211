/*
 * Lists the seller's refunds in the base list fragment's pull-to-refresh list, loading them from
 * RefundApis.sellerRefundList. The cursor field holds the number of refunds loaded, as a string,
 * and is the offset for the next pull-up; pulling down, opening a detail and a failure with
 * nothing loaded reset it to "0". loadRefunds appends each page to refunds, clearing the list
 * first on a refresh, then advances the cursor and toggles the empty view. Returning from the
 * detail screen passes through onResume, which reloads from the start.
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

public class SellRefundListFragment extends BaseListFragment {

	private RefundListAdapter refundAdapter;
	private List<BaseRefund> refunds;
	/**
	 * Offset for the next page as a decimal string: after 12 refunds have loaded it is "12".
	 */
	private String cursor = "0";

	private void initEmptyView() {
		setEmptyView(LayoutInflater.from(getActivity()).inflate(
				R.layout.refund_list_empty_view, null));
	}

	@Override
	public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
		cursor = "0";
		loadRefunds(cursor, true);
	}

	@Override
	public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
		loadRefunds(cursor, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).showLoadingProgress();
		// The empty view is set again on each resume, before the reload from the start.
		initEmptyView();
		loadRefunds("0", true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleBar().setVisibility(View.GONE);
		refundAdapter = new RefundListAdapter(getActivity(), false);
		getListView().setAdapter(refundAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions arrive one higher than the refunds index, so position 1 opens
				// refunds.get(0).
				BaseRefund selectedRefund = refunds.get(position - 1);
				cursor = "0";
				RefundDetailActivity.startRefundDetailActivity(getActivity(),
						selectedRefund.getId());
			}
		});
		
		setListDevideLine(R.color.transparent, 0);
	}

	/**
	 * The cursor parameter shadows the field, so the callback writes the field through
	 * SellRefundListFragment.this; the host's loading progress is hidden as soon as the request is
	 * sent.
	 */
	private void loadRefunds(final String cursor, final boolean isRefresh) {
		((BaseActivity) getActivity()).hideLoadingProgress();
		RefundApis.sellerRefundList(cursor,
				new ResponseCallbackImpl() {
					public void handleRefundList(RefundListResult refundListResult) {
						getListView().onRefreshComplete();
						if (refundListResult != null
								&& refundListResult.isSucceeded()) {

							// The list is created on the first succeeded response and handed to
							// the adapter at that point.
							if (refunds == null) {
								refunds = new ArrayList<BaseRefund>();
								refundAdapter.setRefundList(refunds);
							}
							if (isRefresh) {
								refunds.clear();
							}
							if (refundListResult.getRefundList() != null) {
								refunds.addAll(refundListResult.getRefundList());
							}
							// Counts every loaded refund, so after a refresh of 10 and a page of 5
							// the next pull-up asks from "15".
							SellRefundListFragment.this.cursor = ""
									+ refunds.size();

							if (refunds.size() > 0) {
								refundAdapter.notifyDataSetChanged();
								showEmptyView(false);
							} else {
								showEmptyView(true);
							}
						} else {
							// An unsuccessful response shows the empty view and resets the cursor
							// only when nothing is loaded; otherwise the rows already shown stay.
							if (refunds == null
									|| (refunds != null && refunds.size() == 0)) {
								showEmptyView(true);
								SellRefundListFragment.this.cursor = "0";
							}

						}
					}

					@Override
					public void onFailed(Throwable error, int responseCode) {
						getListView().onRefreshComplete();
						((BaseActivity) getActivity())
								.showToast(getString(R.string.network_error));
						// Follows the same rule as an unsuccessful response, after showing the
						// network error toast.
						if (refunds == null
								|| (refunds != null && refunds.size() == 0)) {
							showEmptyView(true);
							SellRefundListFragment.this.cursor = "0";
						}
					}

					@Override
					public void onSuccess(Object results) {
						handleRefundList((RefundListResult) results);
					}

					@Override
					public Object getContextOrFragment() {
						return SellRefundListFragment.this;
					}
				});
	}
}
