/*
 * Shows the user's favorite goods page by page in a pull-to-refresh list, with a back-to-top
 * button and a title-bar right button that is enabled only while valid goods remain. onCreate sets
 * the layout, lets Injector fill the @From fields from their view ids, then sets up the list,
 * adapter and listeners and loads the first page of 20. loadFavorites keeps favoriteGoods as the
 * accumulated list, replacing it when the offset is 0 and appending otherwise, and pushes it into
 * MyFavoritesAdapter. deleteInvalidGoodsDialog asks for confirmation before removeInvalidGoods,
 * which reloads the first page after a successful removal.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.MyFavoriteApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.MyFavoriteResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.adapter.MyFavoritesAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.YmDialog;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MyFavoritesActivity extends BaseActivity implements
        OnScrollListener {

    @From(R.id.favorites_titlebar)
    private YmTitleBar titleBar;

    @From(R.id.pull_refresh_list)
    private PullToRefreshListView refreshList;

    @From(R.id.myfav_goBack)
    private View goBackView;

    private MyFavoritesAdapter adapter;

    /**
     * Every page loaded so far is held here; its size is the offset the next pull-up requests.
     */
    private ArrayList<BaseProduct> favoriteGoods = new ArrayList<BaseProduct>();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The button shows once the last visible position passes 10: first 5 with 6 visible gives
        // 11 and shows it, while first 4 with 6 visible gives 10 and hides it.
        if (firstVisibleItem + visibleItemCount > 10) {
            goBackView.setVisibility(View.VISIBLE);
        } else {
            goBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
    }

    /**
     * offset 0 replaces the loaded goods, and any other value appends to them. Pull-up passes
     * the current item count, for example 20 after one full page. The progress dialog is only
     * shown when asked, but it is hidden on every outcome.
     */
    @SuppressLint("ResourceAsColor")
    private void loadFavorites(final int offset, int pageSize,
                               boolean showProcessDialog) {
        if (showProcessDialog) {
            showLoadingProgress();
        }

        // All outcomes hide the progress dialog and end the pull animation, whether or not the
        // dialog was shown.
        MyFavoriteApis.requestMyFavorite(offset, pageSize,
                new ResponseCallbackImpl<MyFavoriteResult>() {
                    @Override
                    public void onSuccess(MyFavoriteResult response) {
                        this.handleResult(response);
                    }

                    @Override
                    public void onFailed(Throwable error, int statusCode) {
                        // A failed request only shows a toast, so favoriteGoods and the adapter
                        // keep their earlier items.
                        hideLoadingProgress();
                        refreshList.onRefreshComplete();
                        YmToastUtils.showToast(getApplicationContext(),
                                getString(R.string.network_error));
                    }

                    public void handleResult(MyFavoriteResult response) {
                        hideLoadingProgress();
                        refreshList.onRefreshComplete();
                        if (response != null && response.isSucceeded()) {
                            // Offset is final so the callback can tell a pull-down reload from a
                            // pull-up page.
                            if (offset == 0) {
                                favoriteGoods.clear();
                            }
                            favoriteGoods.addAll(response.goodsList);
                            // The list stays DISABLED until a successful response. From then on,
                            // pulling from both the start and the end is enabled.
                            refreshList.setMode(Mode.BOTH);
                            // The right button is enabled first, and the two checks below can
                            // disable it again, so whichever check matches last decides its state.
                            titleBar.setRightTextColor(R.color.black);
                            titleBar.getRightButton().setClickable(true);
                            refreshAdapterData();
                            // Reached when even the reload has no goods; the list then shows a
                            // freshly inflated empty view.
                            if (favoriteGoods.size() == 0) {
                                titleBar.setRightTextColor(R.color.text_gray);
                                titleBar.getRightButton().setClickable(false);
                                refreshList.setEmptyView(createEmptyView());
                            }
                            // no valid goods left: disable the right button
                            if (adapter.getValidFavoriteGoods().size() == 0) {
                                titleBar.setRightTextColor(R.color.text_gray);
                                titleBar.getRightButton().setClickable(false);
                            }
                        } else {
                            // A null or unsucceeded response leaves the loaded goods as they are
                            // but disables the right button.
                            titleBar.setRightTextColor(R.color.text_gray);
                            titleBar.getRightButton().setClickable(false);
                            YmToastUtils.showToast(getApplicationContext(),
                                    "获取数据错误");
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return MyFavoritesActivity.this;
                    }
                });
    }

    /**
     * The removal runs on the server; on success, page 0 of 20 is reloaded without the dialog, and
     * because the offset is 0 it replaces favoriteGoods rather than appending to it.
     */
    private void removeInvalidGoods(ArrayList<BaseProduct> invalidGoods) {
        showLoadingProgress();
        MyFavoriteApis.removeInvalidGoods(invalidGoods, new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                this.handleResponse(response);
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                hideLoadingProgress();
                YmToastUtils.showToast(getApplicationContext(), "失败，请稍后再试");
            }

            public void handleResponse(BaseResponse response) {
                hideLoadingProgress();
                if(response.isSucceeded()) {
                    loadFavorites(0, 20, false);
                    YmToastUtils.showToast(getApplicationContext(), "删除收藏成功");
                }
            }

            @Override
            public Object getContextOrFragment() {
                return MyFavoritesActivity.this;
            }
        });
    }

    private void initListView() {
        // This listener pauses image loading while the list is scrolled or flung.
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true);

        refreshList.setOnScrollListener(listener);
        refreshList.setShowIndicator(false);
        // The activity's own onScroll decides whether goBackView is visible.
        refreshList.setOnScrollListener(this);
        titleBar.setBackgroundColor(Color.WHITE);
    }

    private void bindListeners() {
        goBackView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                YmAnalysisUtils.customEventWithLable(MyFavoritesActivity.this,
                        "67", "回顶部");
                scrollTop();
            }
        });

        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // Tapping anywhere on the title bar also jumps to the top of the list.
        titleBar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                scrollTop();
            }
        });

        refreshList
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        onListPullDown(refreshView);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        onListPullUp(refreshView);
                    }
                });
    }

    @SuppressLint("InflateParams")
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.view_list_empty, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.list_empty1);
        TextView emptyButton = (TextView) emptyView.findViewById(R.id.list_empty_btn);
        emptyText.setText("您还没有收藏任何商品");
        emptyButton.setVisibility(View.GONE);
        emptyButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LogonActivity.from = 0;
                MainActivity.startActivity(MyFavoritesActivity.this, 0);
            }
        });
        return emptyView;
    }

    private void initAdapter() {
        adapter = new MyFavoritesAdapter(this);
        // Pulls stay disabled until the first successful load re-enables pull-down and pull-up in
        // handleResult.
        refreshList.setMode(Mode.DISABLED);
        refreshList.setAdapter(adapter);
    }

    private void refreshAdapterData() {
        // The whole accumulated list is passed on every load, together with the adapter's current
        // count.
        adapter.setData(favoriteGoods, adapter.getCount());
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyFavoritesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfavorites);
        // Injection needs the views of the layout set on the line above.
        Injector.inject(this);

        initListView();
        // initAdapter must run before the first load, because handleResult uses the adapter to
        // count valid goods.
        initAdapter();
        bindListeners();
        loadFavorites(0, 20, true);
    }

    public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
        loadFavorites(0, 20, true);
    }

    public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page after the goods already held; pull-down restarts at offset 0
        // and shows the dialog.
        loadFavorites(favoriteGoods.size(), 20, false);
    }

    /**
     * 滚动到某个适配器元素处
     */
    public void scrollToPosition(int position) {
        // The position is applied to the inner ListView that PullToRefreshListView wraps.
        refreshList.getRefreshableView().setSelection(position);
    }

    public void scrollTop() {
        refreshList.getRefreshableView().setSelection(0);
    }

    /**
     * Confirming with the left button passes the same list to removeInvalidGoods, and the right
     * button closes the dialog without a listener.
     */
    public void deleteInvalidGoodsDialog(final ArrayList<BaseProduct> invalidGoods) {
        new YmDialog.Builder(this)
                .setTitle(getString(R.string.remove_all_invalid_dialog_title))
                .setContent(getString(R.string.remove_all_invalid_dialog_message))
                .setLeftBtn(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeInvalidGoods(invalidGoods);
                    }
                })
                .setRightBtn(getString(R.string.cancel), null)
                .createYmDialog()
                .show();
    }
}
