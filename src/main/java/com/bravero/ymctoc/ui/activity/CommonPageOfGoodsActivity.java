/*
 * Shows a paged two-column product list for a goods id and title given at launch, with pull-down
 * to reload and pull-up to load more. getExtraData reads the extras, initView inflates the layout
 * and injects the @From views, setListener wires back, retry and pull handlers, and processLogic
 * fetches one page. initTitleBar reads pageTitle, so getExtraData has to run before initView.
 * loadedCount is the shared paging cursor: at zero a reply replaces the list and can show the
 * empty or error view; above zero it appends, and errors only toast.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.ProductApis;
import com.bravero.ymctoc.net.http.response.BannerProductsResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.adapter.TwoColumnAdapter;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

/**
 * 运营位
 */
public class CommonPageOfGoodsActivity extends BaseNewActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.lv_products)
    private PullToRefreshListView refreshListView;

    @From(R.id.view_network_error)
    private NetErrorView networkErrorView;

    @From(R.id.tv_empty)
    private TextView emptyView;

    private ListView listView;
    /**
     * This counts the products already shown and is the offset for the next request; zero marks a
     * fresh load.
     */
    private int loadedCount;
    private String goodsId;
    private String pageTitle;

    private TwoColumnAdapter adapter;

    @Override
    protected void getExtraData() {
        super.getExtraData();
        goodsId = getIntent().getStringExtra(SP_PIECES_DISCOUNT_GOODS_ID);
        pageTitle = getIntent().getStringExtra(SP_PIECES_DISCOUNT_GOODS_TITLE);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pieces_discount_goods);
        // Injection must come before initTitleBar and initListView, because both use the @From
        // fields, which are unset until then.
        Injector.inject(this);
        initTitleBar();
        initListView();
    }

    @Override
    protected void processLogic() {
        // Only a first page gets the full-screen progress; pull loads have the pull indicator
        // instead.
        if (loadedCount == 0) {
            showLoadingProgress();
        }

        // Each call asks for 20 products starting at loadedCount. For example, after two full
        // pages loadedCount is 40, so the third request starts at 40.
        ProductApis.getPiecesDiscountGoods(goodsId, loadedCount, 20, new ResponseCallbackImpl() {


            @Override
            public Object getContextOrFragment() {
                return CommonPageOfGoodsActivity.this;
            }

            public void handleResult(BannerProductsResult result) {
                if (result != null && result.isSucceeded()) {
                    if (loadedCount == 0) {
                        showProducts(result.getProductList());
                    } else {
                        adapter.addProductData(result.getProductList());
                    }
                    // The cursor advances by what actually arrived, so a short page of 7 after 40
                    // moves it to 47.
                    loadedCount = loadedCount + result.getProductList().size();
                } else {
                    // A bad first page swaps the list for the error view. A bad later page keeps
                    // what is loaded and just shows a toast.
                    if (loadedCount == 0) {
                        showNetworkError();
                    } else {
                        YmToastUtils.showToast(CommonPageOfGoodsActivity.this,
                                R.string.network_error);
                    }
                }
            }

            @Override
            public void onFailed(Throwable ex, int statusCode) {
                // On later pages a transport failure shows nothing extra; onFinish still resets
                // the pull indicator.
                if (loadedCount == 0) {
                    showNetworkError();
                }
            }

            @Override
            public void onSuccess(Object object) {
                handleResult((BannerProductsResult) object);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This clears both indicators, so it covers first loads and pull loads with one
                // path.
                hideLoadingProgress();
                refreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        networkErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry reruns with the current loadedCount. That is still zero here, since the
                // error view only appears when a first page fails.
                processLogic();
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to zero makes the reply replace the whole list instead of appending to
                // it.
                loadedCount = 0;
                processLogic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps loadedCount, so the next page continues from the last offset.
                processLogic();
            }
        });
    }

    private void showProducts(ArrayList<BaseProduct> products) {
        // An empty first page shows the empty text instead of an empty list.
        if (products.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            adapter.setProductData(products);
        }
    }

    private void initTitleBar() {
        titleBar.setTitle(pageTitle);
    }

    private void initListView() {
        listView = refreshListView.getRefreshableView();
        adapter = new TwoColumnAdapter(this);
        listView.setAdapter(adapter);
    }

    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * These are the intent extra keys shared by start and getExtraData.
     */
    private static final String SP_PIECES_DISCOUNT_GOODS_ID = "common_page_of_goods_id";
    private static final String SP_PIECES_DISCOUNT_GOODS_TITLE = "common_page_of_goods_title";

    public static void start(Context context, String goodsId, String title) {
        Intent intent = new Intent(context, CommonPageOfGoodsActivity.class);
        intent.putExtra(SP_PIECES_DISCOUNT_GOODS_ID, goodsId);
        intent.putExtra(SP_PIECES_DISCOUNT_GOODS_TITLE, title);
        context.startActivity(intent);
    }
}
