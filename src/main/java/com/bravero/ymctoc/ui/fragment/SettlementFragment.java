/*
 * Shows a paged list of settlement deal records under a header row holding the total settlement
 * amount. View creation and pull-down call loadDeals(true), which requests from offset 0 and
 * replaces the list. Pull-up calls loadDeals(false), which requests from the current list size and
 * appends. Each successful response stores the total in money and refreshes SettlementAdapter. Row
 * 0 of the adapter renders money, and every other row maps to deals shifted by one. Tapping a deal
 * row opens SettlementDetailActivity with that record.
 */
package com.bravero.ymctoc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AccountApis;
import com.bravero.ymctoc.net.http.response.DealRecordResult;
import com.bravero.ymctoc.net.model.DealRecord;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.SettlementDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class SettlementFragment extends BaseListFragment {
    /**
     * Filled by the network callback and read by the adapter; row n (n >= 1) shows deals.get(n -
     * 1).
     */
    private ArrayList<DealRecord> deals = new ArrayList<DealRecord>();
    private SettlementAdapter adapter;
    /**
     * Total from the latest successful response, shown in the header row.
     */
    private double money;

    private void loadDeals(final boolean refresh) {
        // The blocking progress indicator appears only for a refresh while the list is empty;
        // otherwise the pull-to-refresh indicator is the only feedback.
        if (refresh && deals.size() == 0) {
            ((BaseActivity) getActivity()).showLoadingProgress();
        }
        // Page size is 10. The offset is 0 on refresh, or deals.size() when appending, so with 20
        // records loaded the next request starts at 20.
        AccountApis.getDealRecord(refresh ? 0 : deals.size(), 10, new ResponseCallbackImpl() {
            public void handleResult(DealRecordResult result) {
                // The response may arrive after the fragment has left its activity; in that case
                // it returns before touching any views.
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).hideLoadingProgress();
                getListView().onRefreshComplete();
                if (result.isSucceeded()) {
                    money = result.money;
                    if (refresh) {
                        deals.clear();
                        if (result.getSumDeals() != null) {
                            deals.addAll(result.getSumDeals());
                        }
                        // With an empty deals list getCount returns 0, so the header disappears
                        // and this empty view is shown instead.
                        getListView().setEmptyView(createEmptyView());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (result.getSumDeals() != null)
                            deals.addAll(result.getSumDeals());
                        getListView().setEmptyView(createEmptyView());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).showToast(result.serverMsg);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((DealRecordResult) result);
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {
                // On failure the loaded deals are kept; only the progress and refresh indicators
                // are stopped.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideLoadingProgress();
                }
                getListView().onRefreshComplete();
            }

            @Override
            public Object getContextOrFragment() {
                return SettlementFragment.this;
            }
        });
    }

    /**
     * 创建空ListView View
     */
    private View createEmptyView() {
        // Inflates a fresh view on every call and labels it with the settlement-total caption.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_detail_empty_view, null);

        TextView textView = (TextView) view.findViewById(R.id.type_name);
        textView.setText("结算总金额");
        return view;
    }

    @Override
    public void onListPullDown(PullToRefreshBase<ListView> pullToRefreshBase) {
        loadDeals(true);
    }

    @Override
    public void onListPullUp(PullToRefreshBase<ListView> pullToRefreshBase) {
        loadDeals(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
        adapter = new SettlementAdapter();
        getListView().setAdapter(adapter);
        setListDevideLine(R.color.c_da, 1);
        // The adapter must exist before the first load, because the callback calls
        // adapter.notifyDataSetChanged.
        loadDeals(true);
    }

    private class SettlementAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The header row exists only when there is at least one deal, e.g. 3 deals give 4 rows
            // and 0 deals give 0 rows.
            return deals.size() == 0 ? 0 : deals.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep header and deal rows in separate recycle pools, so a recycled
            // view always matches its holder type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == 0) {
                    convertView = LayoutInflater.from(getActivity()
                    ).inflate(R.layout.activity_account_detail_sum_item, null);
                    ((TextView)convertView.findViewById(R.id.account_sum)).setText(R.string.settlement_num);
                    SumViewHolder holder = new SumViewHolder();
                    convertView.setTag(holder);
                    holder.integer = (TextView) convertView.findViewById(R.id.account_integer);
                    holder.decimal = (TextView) convertView.findViewById(R.id.account_decimal);
                } else {
                    convertView = LayoutInflater.from(getActivity()
                    ).inflate(R.layout.item_settlement, null);
                    OrderViewHolder holder = new OrderViewHolder();
                    convertView.setTag(holder);
                    holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number_value);
                    holder.image = (WebImageView) convertView.findViewById(R.id.order_img);
                    holder.title = (TextView) convertView.findViewById(R.id.order_title);
                    holder.time = (TextView) convertView.findViewById(R.id.order_time);
                    holder.sum = (TextView) convertView.findViewById(R.id.order_sum);
                }
            }
            // The header's text is recomputed from money on every bind, not only at inflation.
            if (type == 0) {
                SumViewHolder holder = (SumViewHolder) convertView.getTag();
                String sum = PriceUtils.formatPrice(money, true);
                // If the formatted price contains a dot, everything from the dot onward goes to
                // the decimal view; otherwise the decimal view shows "00".
                if (sum.contains(".")) {
                    String decimal = sum.substring(sum.indexOf("."));
                    holder.decimal.setText(decimal);
                } else {
                    holder.decimal.setText("00");
                }
                // The integer part comes from truncating money, not from the formatted string,
                // e.g. money 12.5 shows "12".
                String integer = "" + (int) money;
                holder.integer.setText(integer);
            } else {
                // Position is shifted by one to skip the header.
                final DealRecord item = deals.get(position - 1);
                OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
                holder.orderNumber.setText(item.getOrder());
                holder.image.setImageUrl(item.productIcon != null ? item.productIcon.getImageUrl() : null,
                        R.drawable.head_default_150);
                holder.title.setText(item.productName);
                String time = DateTimeUtils.formatDate(item.getTime(), true);
                holder.time.setText("" + time);
                holder.sum.setText("¥" + item.getMoney());
                // The listener is replaced on each bind, so a recycled row opens the record it
                // currently shows.
                convertView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(getActivity(), SettlementDetailActivity.class);
                        i.putExtra("data", item);
                        startActivity(i);
                    }
                });
            }

            return convertView;
        }
    }

    private class SumViewHolder {
        TextView integer;
        TextView decimal;
    }

    private class OrderViewHolder {
        TextView orderNumber;
        WebImageView image;
        TextView title;
        TextView time;
        TextView sum;
    }
}
