/*
 * Lists a distributor's products page by page under a header showing the product count, and lets
 * products be removed. startActivity passes the user id and total count as extras. loadProducts
 * requests LIMIT items from offset; the loading flag blocks overlapping requests until onFinish
 * clears it, and offset advances only when a page brings products. Scrolling down near the end
 * asks for the next page, while pull-up only ends the refresh indicator. Each page is reordered so
 * on-sale and recommended products come first, then set or appended in the adapter. removeProduct
 * lowers the shared productsCount and drops the row at the given position.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.ShopProductManageApi;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DistributionProductsResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.adapter.DistributionProductsAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.ShopProductsManagerHeaderView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销商管理商品页面
 */
public class DistributionProductManageActivity extends BaseNewActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.ptr_list_products)
    private PullToRefreshListView productListView;
    @From(R.id.network_error_view)
    private NetErrorView netErrorView;
    @From(R.id.tv_empty)
    private TextView emptyView;
    private ListView listView;
    private DistributionProductsAdapter adapter;
    private ShopProductsManagerHeaderView headerView;

    /**
     * Starts at -1 so the first scroll callback, with row 0, counts as moving down.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Index of the next item to request: reset to 0 for a first-page load and raised by LIMIT per
     * page that brought products.
     */
    private int offset = 0;
    /**
     * Cleared when a page comes back empty and set again by bindProducts; while false, onScroll
     * only shows the "no more" label.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a request until its onFinish.
     */
    private boolean loading = false;
    /**
     * Total supplied by the caller; loads never update it, only removeProduct lowers it.
     */
    private int productsCount;
    private String userId;

    public static void startActivity(Context context, String userId, int productsCount) {
        Intent intent = new Intent(context, DistributionProductManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putInt("products_count", productsCount);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Bundle bundle = null;
        Intent intent = getIntent();
        if(intent != null){
            bundle = intent.getExtras();
        }
        // Without extras, userId stays null and productsCount 0.
        if(bundle != null){
            userId = bundle.getString("user_id");
            productsCount = bundle.getInt("products_count", 0);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_distribution_product_manage);
        Injector.inject(this);
        listView = productListView.getRefreshableView();
        headerView = new ShopProductsManagerHeaderView(this);
        // The header is added here, before processLogic sets the adapter.
        listView.addHeaderView(headerView);
    }

    @Override
    protected void processLogic() {
        adapter = new DistributionProductsAdapter(this);
        listView.setAdapter(adapter);
        loadProducts(true);
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        productListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // do nothing
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads nothing itself; paging comes from onScroll, so this only ends the
                // pull state on a later pass of the message queue.
                productListView.post(new Runnable() {
                    @Override
                    public void run() {
                        productListView.onRefreshComplete();
                    }
                });
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only reacts when the first visible row has moved forward, i.e. while scrolling
                // down.
                if (lastFirstVisibleItem < firstVisibleItem) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // A row threshold, not the paging field offset.
                    int preloadThreshold = 8;
                    // Example: 30 rows, first visible 10, 14 visible. lastInScreen is 24 and 6
                    // rows remain, which is at most 8, so the next page loads. Once no more pages
                    // exist, the "no more" label is shown instead.
                    if (!hasMore) {
                        productListView.getFooterLayout().showNoMoreLabel();
                    } else if (totalItemCount - lastInScreen <= preloadThreshold) {
                        // The loading check keeps repeated scroll callbacks from starting a second
                        // request for the same page.
                        if (!loading && hasMore) {
                            loadProducts(false);
                        }
                    }
                }

                lastFirstVisibleItem = firstVisibleItem;
            }
        });

        netErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the error view always starts over at the first page.
                loadProducts(true);
            }
        });
    }

    /**
     * Page size, and also the step offset advances by per page.
     */
    private final static int LIMIT = 20;

    private void loadProducts(final boolean isLoadFirstPage) {
        // While a request is running, any further call is dropped, including a first-page reload.
        if (!loading) {
            loading = true;
            if(isLoadFirstPage){
                offset = 0;
            }
            // The progress dialog shows only for the first page; later pages load without it.
            if(offset == 0) {
                showLoadingProgress();
            }

            ShopProductManageApi.getAllProducts(userId, offset, LIMIT, new ResponseCallbackImpl<DistributionProductsResult>() {
                @Override
                public void onSuccess(DistributionProductsResult result) {
                    productListView.onRefreshComplete();
                    productListView.setVisibility(View.VISIBLE);
                    netErrorView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    // On a response that is not a success, the views are still unhidden but
                    // nothing else changes, and hasMore stays as it was.
                    if(result.isSucceeded()){
                        // The header is rebound on every page with the caller's count, not a count
                        // derived from the page.
                        headerView.bindData(productsCount, result);
                        if (result.getProducts() != null && !result.getProducts().isEmpty()) {
                            bindProducts(isLoadFirstPage, result.getProducts());
                        } else {
                            // An empty page stops paging; for a later page the footer says no more
                            // at once.
                            hasMore = false;
                            if (!isLoadFirstPage) {
                                productListView.getFooterLayout().showNoMoreLabel();
                            }
                        }
                        // bindProducts raises offset, so offset is still 0 here only when the
                        // first page came back empty.
                        if(offset == 0 && (result.getProducts() == null || result.getProducts().isEmpty())){
                            emptyView.setVisibility(View.VISIBLE);
                            productListView.setVisibility(View.VISIBLE);
                            headerView.hideCountNumber();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public Object getContextOrFragment() {
                    return DistributionProductManageActivity.this;
                }

                @Override
                public void onFailed(Throwable t, int responseCode) {
                    productListView.onRefreshComplete();
                    // Any failure hides the whole list, even when earlier pages were already
                    // shown.
                    showNetError();
                    t.printStackTrace();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoadingProgress();
                    // Clearing the flag here lets the next scroll or retry start a request.
                    loading = false;
                }
            });
        }
    }

    private void showNetError(){
        productListView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Splits the page while keeping order inside each group: [A on sale, B off, C recommended]
     * becomes [A, C, B]. The split is per page, so off-shelf rows from one page still come before
     * on-sale rows of the next.
     */
    private void bindProducts(boolean isLoadFirstPage, List<Product> products){
        List<Product> availableProducts = new ArrayList<>();
        List<Product> unavailableProducts = new ArrayList<>();
        for(Product product : products){
            if(isOffShelf(product)){
                unavailableProducts.add(product);
            } else {
                availableProducts.add(product);
            }
        }
        // The result's own list is rewritten in place and then given to the adapter.
        products.clear();
        products.addAll(availableProducts);
        products.addAll(unavailableProducts);

        productListView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Offset moves a full LIMIT even for a short page: after 20 items the next request starts
        // at 20.
        offset += LIMIT;
        hasMore = true;
        if (isLoadFirstPage) {
            adapter.setData(products);
        } else {
            adapter.addData(products);
        }
    }

    private boolean isOffShelf(Product product){
        // Any state other than ON_SELL or ON_RECOMMEND counts as off the shelf.
        return  product.productState == BaseProduct.ProductState.ON_SELL ||
                product.productState == BaseProduct.ProductState.ON_RECOMMEND ? false : true;
    }

    public void removeProduct(String productId, final int position){
        // For users who are not distribution VIPs nothing happens: no request, progress or
        // message.
        if(LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
            showLoadingProgress();
            ShopProductManageApi.removeProductById(productId, new ResponseCallbackImpl<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if(response != null){
                        if(response.isSucceeded()) {
                            productsCount--;
                            // When the last product goes, the row is not taken out of the adapter;
                            // the list is hidden and the empty view shown instead.
                            if(productsCount == 0){
                                emptyView.setVisibility(View.VISIBLE);
                                productListView.setVisibility(View.GONE);
                                headerView.hideCountNumber();
                            } else {
                                // position indexes the adapter's data list, so it must not count
                                // the list header.
                                adapter.getData().remove(position);
                                adapter.notifyDataSetChanged();
                                headerView.resetCountNumber(productsCount);
                            }
                        }
                        // The server's message is shown whether or not the removal succeeded.
                        showToast(response.serverMsg);
                    }
                }

                @Override
                public Object getContextOrFragment() {
                    return DistributionProductManageActivity.this;
                }

                @Override
                public void onFailed(Throwable t, int responseCode) {
                    t.printStackTrace();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoadingProgress();
                }
            });
        }
    }
}
