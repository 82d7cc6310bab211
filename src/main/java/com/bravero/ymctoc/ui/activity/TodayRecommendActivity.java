/*
 * Lists today's recommended goods in a pull-to-refresh list and switches between three states: the
 * list, an empty view and a network-error view. onCreate runs initViews and then initAdapter,
 * which attaches the adapter and makes the first request. Pulling down or tapping retry on the
 * error view repeats the same request. A successful result goes to showRecommendGoods, a failure
 * shows only the error view, and onFinish hides the progress and ends the refresh animation.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.TodayRecommendApis;
import com.bravero.ymctoc.net.http.response.RecommendGoodsResult;
import com.bravero.ymctoc.ui.adapter.TodayRecommendAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.List;

/**
 * 今日推荐界面
 * 
 */
public class TodayRecommendActivity extends BaseActivity {

    private YmTitleBar titleBar;
    private PullToRefreshListView productList;
    private NetErrorView netErrorView;
    private View emptyView;
    private TodayRecommendAdapter adapter;

    /**
     * A null or empty list shows the empty view, hides the list and clears the adapter; otherwise
     * the list is handed to the adapter, and the error view is hidden in both cases.
     */
    private void showRecommendGoods(RecommendGoodsResult result) {
    	this.productList.setVisibility(View.VISIBLE);
    	this.netErrorView.setVisibility(View.GONE);
        List recommendList = result.getRecommendGoods();
        if (recommendList == null || recommendList.isEmpty()) {
        	this.emptyView.setVisibility(View.VISIBLE);
            this.productList.setVisibility(View.GONE);
            this.adapter.clearData();
        } else {
            adapter.setData(recommendList);
        }
    }

    private void initViews() {
        titleBar = (YmTitleBar) this.findViewById(R.id.title_bar);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	finish();
            }
        });
        showRightMore(titleBar);
        
        productList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pull-down reloads; the pull-up handler is empty.
        productList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// 重新加载数据
                loadRecommendData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        netErrorView = (NetErrorView) findViewById(R.id.network_error_view);
        netErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommendData();
            }
        });
        emptyView = findViewById(R.id.rl_empty);
    }
    
    /**
     * Must run after initViews, because it uses productList and the first load updates views that
     * initViews looks up.
     */
    private void initAdapter() {
        adapter = new TodayRecommendAdapter(this);
        productList.getRefreshableView().setAdapter(adapter);
        loadRecommendData();
    }
    
    private void loadRecommendData() {
    	showLoadingProgress();
    	TodayRecommendApis.getRecommendData(new ResponseCallbackImpl(){

			@Override
			public void onSuccess(Object object) {
				handleResult((RecommendGoodsResult) object);
			}

			@Override
			public void onFailed(Throwable error, int status) {
				productList.setVisibility(View.GONE);
		    	emptyView.setVisibility(View.GONE);
		    	netErrorView.setVisibility(View.VISIBLE);
			}
			
			// Hides the progress shown in loadRecommendData and stops the pull-to-refresh
			// animation.
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingProgress();
				productList.onRefreshComplete();
			}

			public void handleResult(RecommendGoodsResult result) {
				// A null or unsuccessful result leaves every view as it was.
				if (result != null && result.isSucceeded()) {
					showRecommendGoods(result);
				}
			}

			@Override
			public Object getContextOrFragment() {
				return TodayRecommendActivity.this;
			}
    	});
    }

    /**
     * 启动今日推荐界面
     */
    public static void startActivity(Context context){
    	Intent intent = new Intent(context, TodayRecommendActivity.class);
    	context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_today_recommend);
        initViews();
        initAdapter();
    }
}
