/*
 * Shows the withdraw entry points (bank card and Alipay) above a paged list of the user's deal
 * records. Records load 30 at a time from offset, which is reset to 0 by a pull from the top and
 * moved on by each non-empty page. Pulling up fetches the next page until an end is detected. The
 * first page's result is kept in dealRecord and passed to the withdraw input screens, together
 * with the maximum amount from the intent.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AccountApis;
import com.bravero.ymctoc.net.http.response.DealRecordResult;
import com.bravero.ymctoc.ui.adapter.WithdrawRecordAdapter;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class WithDrawActivity extends BaseNewActivity implements View.OnClickListener {

    @From(value = R.id.title_bar)
    private YmTitleBar titleBar;
    @From(value = R.id.ll_withdraw_bank)
    private View bankView;
    @From(value = R.id.ll_withdraw_alipay)
    private View alipayView;
    @From(value = R.id.ll_withdraw_record_title)
    private View recordTitleView;
    @From(value = R.id.list_view)
    private PullToRefreshListView listView;
    @From(value = R.id.tv_withdraw_empty_record)
    private TextView emptyRecordText;
    /**
     * Added once as the list footer. Only its no-more text is shown or hidden afterwards.
     */
    private View footerView;
    private TextView noMoreRecordText;
    private WithdrawRecordAdapter recordAdapter;
    /**
     * The last successful first-page result. It stays null until a first page loads, and is handed
     * to both input screens.
     */
    private DealRecordResult dealRecord;
    private double maxMoney;
    /**
     * Index of the next record to request. It grows by 30 per non-empty page and goes back to 0 on
     * refresh.
     */
    private int offset = 0;

    private void refresh() {
        offset = 0;
        loadRecords();
    }

    private void updateFooterState(boolean hasNoMore) {
        noMoreRecordText.setVisibility(hasNoMore ? View.VISIBLE : View.GONE);
        // When no more records remain, only pull-from-start stays enabled, so pulling up can no
        // longer request pages.
        listView.setMode(hasNoMore ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    }

    private void loadRecords() {
        showLoadingProgress();
        // Page size 30. A failed request leaves offset unchanged, so the next pull asks for the
        // same page again.
        AccountApis.getDealRecord(offset, 30, new ResponseCallbackImpl() {
            public void handleRecordResult(DealRecordResult dealRecordResult) {
                hideLoadingProgress();
                listView.onRefreshComplete();
                if (dealRecordResult != null && dealRecordResult.isSucceeded()) {
                    // Offset 0 means a fresh load, so setData replaces the list instead of
                    // appending to it.
                    if (offset == 0) {
                        dealRecord = dealRecordResult;
                        if (dealRecordResult.getSumDeals() != null && !dealRecordResult.getSumDeals().isEmpty()) {
                            recordAdapter.setData(dealRecordResult.getSumDeals());
                            showRecordList();
                            offset += 30;
                            // For example, a first page of 12 records moves offset to 30 and shows
                            // the end footer. A full page of 30 keeps both pull directions.
                            if (dealRecordResult.getSumDeals().size() < 30) {
                                updateFooterState(true);
                            } else {
                                updateFooterState(false);
                            }
                        } else {
                            // An empty first page hides the list and the record header and leaves
                            // the footer mode as it was.
                            showEmptyState();
                        }
                    } else {
                        // Later pages append and move offset by 30 even when short. Only an empty
                        // page marks the end.
                        if (dealRecordResult.getSumDeals() != null && !dealRecordResult.getSumDeals().isEmpty()) {
                            recordAdapter.addData(dealRecordResult.getSumDeals());
                            offset += 30;
                        } else {
                            updateFooterState(true);
                        }
                    }
                }
            }

            @Override
            public Object getContextOrFragment() {
                return WithDrawActivity.this;
            }

            @Override
            public void onFailed(Throwable tr, int responseCode) {
                hideLoadingProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object result) {
                handleRecordResult((DealRecordResult) result);
            }
        });
    }

    private void showEmptyState() {
        emptyRecordText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        recordTitleView.setVisibility(View.GONE);
    }

    private void showRecordList() {
        emptyRecordText.setVisibility(View.GONE);
        recordTitleView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    public static void startActivity(Context context, double maxMoney) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        intent.putExtra("extra_withdraw_max_money", maxMoney);
        context.startActivity(intent);
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent.
        maxMoney = intent.getDoubleExtra("extra_withdraw_max_money", 0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_with_draw);
        Injector.inject(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_record, null);
        noMoreRecordText = (TextView) footerView.findViewById(R.id.tv_no_more_record);
        // The footer is added before the adapter is set in processLogic.
        listView.getRefreshableView().addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw_bank:
                // Both withdraw screens get dealRecord, which is null if no first page has loaded
                // yet.
                WithDrawBankInputActivity.startActivity(this, dealRecord, maxMoney);
                break;
            case R.id.ll_withdraw_alipay:
                WithDrawAlipayInputActivity.startActivity(this, dealRecord, maxMoney);
                break;
        }
    }

    @Override
    protected void processLogic() {
        recordAdapter = new WithdrawRecordAdapter(this);
        listView.getRefreshableView().setAdapter(recordAdapter);
        // First load, with offset still 0.
        loadRecords();
    }

    @Override
    protected void setListener() {
        alipayView.setOnClickListener(this);
        bankView.setOnClickListener(this);
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settlement help page with an empty title, so the page's own title
                // shows.
                WebViewActivity.startActivity(WithDrawActivity.this, "", "https://shop.example/help/Settlement");
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page at the current offset without resetting it.
                loadRecords();
            }
        });
    }
}
