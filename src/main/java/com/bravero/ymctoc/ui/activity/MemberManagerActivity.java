/*
 * Drives the member list screen. onCreate wires the back button, the two pull directions and the
 * error view's retry, then makes the first load. Every load goes through loadMembers, which picks
 * the offset from whether it is a refresh. Its callback either hands the page to showMembers or
 * shows the error view. The adapter's row count is the only paging state: it sets the next offset,
 * and after each page it decides whether the empty view shows.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.shop.ShopOrderManageApi;
import com.bravero.ymctoc.net.http.response.DistributionMembersResult;
import com.bravero.ymctoc.ui.adapter.MemberManagerAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.AdPositionImageView;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

/**
 * 成员管理: the current user's distribution members, with their count and the ad slot of the
 * response. Paged by offset (sent as last_id) and PAGE_SIZE: pull down reloads from 0, pull up
 * appends the next page until a page comes back shorter than PAGE_SIZE.
 */
public class MemberManagerActivity extends BaseActivity {

    /**
     * Sent as the page size and also used in showMembers as the last-page threshold, so both uses
     * change together.
     */
    private static final int PAGE_SIZE = 20;

    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.tv_member_total_count)
    private TextView totalCountText;
    @From(R.id.iv_ad_position)
    private AdPositionImageView adPositionView;
    @From(R.id.list_view)
    private PullToRefreshListView listView;
    @From(R.id.tv_shop_member_empty)
    private View emptyView;
    @From(R.id.network_error_view)
    private NetErrorView netErrorView;
    private MemberManagerAdapter adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MemberManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manager);
        Injector.inject(this);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // OnRefreshListener2 separates the two pulls: down reloads from the start, up fetches the
        // next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMembers(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMembers(false);
            }
        });
        netErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from offset 0. showMembers hides this error view again once the load
                // succeeds.
                showLoadingProgress();
                loadMembers(true);
            }
        });
        adapter = new MemberManagerAdapter(this);
        listView.setAdapter(adapter);
        // The first load shows the full loading progress. Later pulls rely on the list's own pull
        // indicator.
        showLoadingProgress();
        loadMembers(true);
    }

    private void loadMembers(final boolean refresh) {
        // The next offset is the number of rows already shown. For example, with 40 rows the
        // request asks for 20 starting at 40; a refresh always asks from 0.
        ShopOrderManageApi.getDistributionMembers(refresh ? 0 : adapter.getCount(), PAGE_SIZE,
                new ResponseCallbackImpl<DistributionMembersResult>() {
                    @Override
                    public void onSuccess(DistributionMembersResult result) {
                        if (result != null && result.isSucceeded()) {
                            showMembers(refresh, result);
                        } else {
                            // A response that arrives but isn't marked succeeded is handled
                            // exactly like a network failure.
                            onFailed(null, 0);
                        }
                    }

                    @Override
                    public void onFailed(Throwable error, int statusCode) {
                        // A failed next page keeps the rows already shown.
                        if (refresh || adapter.getCount() == 0) {
                            netErrorView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the progress and ends the pull state, so neither stays on after a
                        // success or a failure.
                        hideLoadingProgress();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return MemberManagerActivity.this;
                    }
                });
    }

    private void showMembers(boolean refresh, DistributionMembersResult result) {
        netErrorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The total count is refreshed from every page, including appended ones.
        totalCountText.setText(getString(R.string.shop_member_total_count, result.getMemberCount()));
        if (refresh) {
            // The ad slot is taken only from the first page; appended pages leave it as it is.
            adPositionView.setAdPosition(result.getAdPosition());
            adapter.setData(result.getMemberList());
        } else {
            adapter.addData(result.getMemberList());
        }
        // A short or missing page ends paging. With 40 members, pages of 20 and 20 keep pull-up
        // on, the third request at offset 40 returns 0 rows, and only then does the mode drop to
        // pull-down only.
        boolean lastPage = result.getMemberList() == null || result.getMemberList().size() < PAGE_SIZE;
        listView.setMode(lastPage ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        // Checked after the data change, so an empty refresh shows the empty view and an empty
        // appended page keeps the rows already shown.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
