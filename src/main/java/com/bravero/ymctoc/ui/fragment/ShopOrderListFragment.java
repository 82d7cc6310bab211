/*
 * Shows one type of shop order as a paged pull-to-refresh list, switching between the list, an
 * empty-text view and a network-error view. loadOrders requests one page of LOAD_SIZE orders at
 * pageOffset, and the callback either replaces or appends adapter data through appendOrders. The
 * fields pageOffset, hasMore and loading are shared by loadOrders, its callback and the scroll
 * listener, which fetches the next page when the user nears the list end. loadOrders relies on the
 * views bound in initView and the adapter created in processLogic, so both must run before the
 * first load.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.ShopOrderManageApi;
import com.bravero.ymctoc.net.http.response.DistributionOrdersResult;
import com.bravero.ymctoc.net.model.DistributionOrderModel;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.adapter.DistributionOrdersAdapter;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.List;

public class ShopOrderListFragment extends Base2Fragment {
    /**
     * Page size sent to the server, and also the step added to pageOffset after each non-empty
     * page.
     */
    private final static int LOAD_SIZE = 20;
    /**
     * Filter passed to the orders API; it is read from the "title" argument in onCreate.
     */
    private int orderType;
    private DistributionOrdersAdapter orderAdapter;
    @From(R.id.list_view)
    private PullToRefreshListView listView;
    @From(R.id.tv_empty)
    private TextView emptyText;
    @From(R.id.network_error_view)
    private NetErrorView networkErrorView;
    private ListView refreshableListView;
    /**
     * Starts at -1 so that the first onScroll call, even at item 0, counts as a forward scroll.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Offset of the next page to request; it is reset to 0 by a refresh and advanced only in
     * appendOrders.
     */
    private int pageOffset = 0;
    private boolean hasMore = true;
    /**
     * Guards against overlapping requests: set before the request starts and cleared in onFinish.
     */
    private boolean loading = false;

    /**
     * When refresh is true, restarts from offset 0 so the callback replaces the adapter data
     * instead of appending to it. A call made while a request is still in flight is ignored, not
     * queued.
     */
    private void loadOrders(final boolean refresh) {
        if (!loading) {
            loading = true;
            if (refresh) {
                pageOffset = 0;
            }
            // The blocking progress indicator is shown only for the first page; later pages load
            // behind the footer.
            if (pageOffset == 0) {
                ((BaseActivity) getContext()).showLoadingProgress();
            }
            ShopOrderManageApi.getMyOrdersByType(LoginUserManager.getInstance().getCurrentUserId(), orderType, pageOffset, LOAD_SIZE, new ResponseCallbackImpl() {
                public void handleResult(DistributionOrdersResult result) {
                    listView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    if (result.isSucceeded()) {
                        // An empty or null page ends paging; the no-more label is shown only when
                        // paging further, not after a refresh.
                        if (result.getOrderList() == null || result.getOrderList().isEmpty()) {
                            hasMore = false;
                            if (!refresh) {
                                listView.getFooterLayout().showNoMoreLabel();
                            }
                        } else {
                            appendOrders(refresh, result.getOrderList());
                        }
                        // After a non-empty page appendOrders has already advanced pageOffset, so
                        // this is true only when the first page comes back empty, e.g. refresh
                        // with 0 orders leaves pageOffset 0 and shows the empty text.
                        if (pageOffset == 0 && (result.getOrderList() == null || result.getOrderList().isEmpty())) {
                            emptyText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        // A reply the server marks as failed shows the same error view as a
                        // transport failure.
                        showNetErrorView();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((DistributionOrdersResult) o);
                }

                @Override
                public void onFailed(Throwable throwable, int statusCode) {
                    showNetErrorView();
                    throwable.printStackTrace();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clearing loading here re-enables loadOrders for pull-down, the error-view
                    // retry and scrolling.
                    loading = false;
                    listView.onRefreshComplete();
                    ((BaseActivity) ShopOrderListFragment.this.getContext()).hideLoadingProgress();
                }

                @Override
                public Object getContextOrFragment() {
                    return ShopOrderListFragment.this;
                }
            });
        }
    }

    /**
     * Each appended page moves the offset by LOAD_SIZE, e.g. 0 to 20 to 40, whatever the actual
     * number of items returned.
     */
    private void appendOrders(boolean refresh, List<DistributionOrderModel> data) {
        listView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        pageOffset = pageOffset + LOAD_SIZE;
        hasMore = true;
        if (refresh) {
            orderAdapter.setData(data);
        } else {
            orderAdapter.addData(data);
        }
    }

    /**
     * The order type is stored under the "title" key, which onCreate reads back with 1 as its
     * default.
     */
    public static ShopOrderListFragment newInstance(int orderType) {
        ShopOrderListFragment shopOrderListFragment = new ShopOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title", orderType);
        shopOrderListFragment.setArguments(bundle);
        return shopOrderListFragment;
    }

    @Override
    protected void setListener() {
        networkErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(true);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Pull-up only ends the refresh animation; further pages are loaded by the scroll
                // listener instead.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
        refreshableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only forward scrolls, where the first visible position grew since the last call,
                // can trigger paging or the no-more label.
                if (lastFirstVisibleItem < firstVisibleItem) {
                    // Example: 40 items, first visible 25, 10 visible leaves 5. While more pages
                    // exist, a value of 0 to 8 fetches the next page. Once no more pages exist,
                    // the no-more label is shown.
                    int leftItemCount = totalItemCount - (firstVisibleItem + visibleItemCount);
                    if (hasMore) {
                        if (!loading && leftItemCount <= 8) {
                            loadOrders(false);
                        }
                    } else {
                        listView.getFooterLayout().showNoMoreLabel();
                    }
                }
                // Updated on every call, including backward scrolls, so the next comparison is
                // against the latest position.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    private void showNetErrorView() {
        networkErrorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shop_order);
        Injector.inject(this, mContentView);
        // The inner ListView receives the adapter and the scroll listener; the wrapper handles
        // only the pull gestures.
        refreshableListView = listView.getRefreshableView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When the fragment has no arguments, orderType keeps its field default of 0 instead
            // of this 1.
            orderType = getArguments().getInt("title", 1);
        }
    }

    @Override
    protected void onFirstUserVisible() {
        loadOrders(true);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        orderAdapter = new DistributionOrdersAdapter(mActivity);
        refreshableListView.setAdapter(orderAdapter);
    }
}
