/*
 * Shows the goods the user is reminded about, grouped under discount-stage headings in a pull-down
 * list. onCreate reads the "activity_id" extra, wires the title bar, list and network error view,
 * then installs the adapter and calls loadGoods. loadGoods asks DiscountApis for the goods. A
 * succeeded response goes through showResult, which either shows the empty view or hands the
 * adapter the flat list that buildItems makes of heading strings and products. A failed request
 * swaps the list for the error view, and both the error view's refresh and a pull-down call
 * loadGoods again.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.DiscountApis;
import com.bravero.ymctoc.net.http.response.DiscountProductsResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountStage;
import com.bravero.ymctoc.ui.adapter.MyDiscountRemindAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountRemindActivity extends BaseActivity {

    private PullToRefreshListView refreshList;
    private View emptyView;
    private MyDiscountRemindAdapter adapter;
    private String activityId;
    private NetErrorView errorView;
    private YmTitleBar titleBar;
    private ArrayList<DiscountStage> discountStages;
    /**
     * Package-private list that buildItems replaces with the response's product list; loadGoods
     * clears whatever list it holds before each request.
     */
    List<BaseProduct> products = new ArrayList<>();

    /**
     * The list is made visible and the error view hidden before the data is checked, so a
     * succeeded response always clears an earlier failure state.
     */
    private void showResult(DiscountProductsResult result) {
        refreshList.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        final List<DiscountStage> discountStages = result.getDiscountStages();
        // A response with no stages shows the empty view at once, without calling buildItems.
        if(discountStages == null || discountStages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        } else {
            List<Object> items = buildItems(result);
            // Stages can exist while no product matches any of them; buildItems then returns an
            // empty list, which is treated like having no stages.
            if(items == null || items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                refreshList.setVisibility(View.GONE);
            } else {
                adapter.setData(items);
            }
        }
    }

    /**
     * Walks the stages in server order and, for each one, scans every product for a matching stage
     * id, so the cost is stages times products. Only a stage with at least one match adds its name
     * as a String heading, followed by its products in their original order. Example: stages A, B,
     * C and products p1(B), p2(A), p3(B) give [A name, p2, B name, p1, p3], and C is left out.
     * Each stage id must be non-null, and every product needs discount info with a stage, or the
     * comparison throws.
     */
    private List<Object> buildItems(DiscountProductsResult result) {
        List<Object> items = new ArrayList<Object>();

        // Also overwrites the activity's discountStages and products fields, not just locals.
        discountStages = result.getDiscountStages();
        products = result.getProducts();

        for (int i = 0; i < discountStages.size(); i++) {
            DiscountStage discountStage = discountStages.get(i);
            List<BaseProduct> baseProducts = new ArrayList<>();

            for (int j = 0; j < products.size(); j++) {
                BaseProduct baseProduct = products.get(j);
                if(discountStage.getId().equals(baseProduct.getProductDiscountInfo().getDiscountStage().getId())){
                    baseProducts.add(baseProduct);
                }
            }

            if(!baseProducts.isEmpty()){
                String headItem = discountStages.get(i).getName();
                items.add(headItem);
                items.addAll(baseProducts);
            }
        }
        return items;
    }

    private void loadActivityId() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activity_id");
    }

    private void initViews() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        refreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        // Only pulling down reloads; the pull-up handler does nothing.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                loadGoods();
            }
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

            }
        });

        errorView = (NetErrorView) findViewById(R.id.network_error_view);
        errorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadGoods();
            }
        });
        emptyView = findViewById(R.id.rl_empty);
    }

    private void initList() {
        adapter = new MyDiscountRemindAdapter(this);
        refreshList.setAdapter(adapter);
        loadGoods();
    }

    private void loadGoods() {
        products.clear();
        showLoadingProgress();
        DiscountApis.requestRemindGoods(new ResponseCallbackImpl<DiscountProductsResult>() {
            @Override
            public void onSuccess(DiscountProductsResult response) {
                this.handleResult(response);
            }

            public void handleResult(DiscountProductsResult response) {
                // A null or unsucceeded response changes no views, so the screen keeps its
                // previous state.
                if(response != null && response.isSucceeded()) {
                    showResult(response);
                }
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                refreshList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
                refreshList.onRefreshComplete();
            }

            @Override
            public Object getContextOrFragment() {
                return MyDiscountRemindActivity.this;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_discount_remind);
        // initViews must run before initList, because initList sets the adapter on refreshList and
        // loadGoods' callbacks use errorView and emptyView.
        loadActivityId();
        initViews();
        initList();
    }

    /**
     * Stores the id under "activity_id", the same key loadActivityId reads back.
     */
    public static void startActivity(Activity activity, String activityId) {
        Intent intent = new Intent(activity, MyDiscountRemindActivity.class);
        intent.putExtra("activity_id", activityId);
        activity.startActivity(intent);
    }
}
