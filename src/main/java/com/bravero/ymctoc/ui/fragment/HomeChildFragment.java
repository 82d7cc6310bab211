/*
 * Shows one home tab: a list of floors for a single label, with a banner header and a product feed
 * that keeps paging as the user scrolls. A floor load runs on first visibility, pull-to-refresh,
 * error-view retry, any RefreshEvent, or a change in the user's distribution-VIP flag. It shows
 * the floors and banners, posts any returned labels on EventBus, restarts product paging at offset
 * 0 and fetches the float layer. Scrolling down near the end of the list asks for the next page
 * using the running offset and the last happen time. productRequestSeq makes only the newest
 * product request update state.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.RefreshEvent;
import com.bravero.ymctoc.eventbus.UpdateHomeLabelEvent;
import com.bravero.ymctoc.liequnet.api.IdleApis;
import com.bravero.ymctoc.liequnet.api.ProductApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.HomeFloatLayerResult;
import com.bravero.ymctoc.net.http.response.HomeFloorResult;
import com.bravero.ymctoc.net.http.response.HomeResult;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.adapter.HomeAdapter;
import com.bravero.ymctoc.ui.widget.BannerView;
import com.bravero.ymctoc.ui.widget.CommonBottomFloatView;
import com.bravero.ymctoc.ui.widget.HomeFloatLayerDialog;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing the error view's listener routes its retry button to onRefresh, which reloads the
 * floors.
 */
public class HomeChildFragment extends Base2Fragment implements NetErrorView.OnNetWorkErrorRefreshListener {

    /**
     * Counts the products appended so far for this label and is sent as the next page's offset.
     */
    private int moreOffset;
    /**
     * Holds the happen time from the last page response and is sent back with the next page
     * request.
     */
    private long lastHappenTime;
    private Label label;

    private HomeAdapter adapter;

    @From(R.id.list_view)
    private ListView listView;

    @From(R.id.view_common_bottom_float)
    private CommonBottomFloatView bottomFloatView;

    @From(R.id.network_error_view)
    private NetErrorView errorView;

    private BannerView bannerView;

    @From(R.id.rotate_header_web_view_frame)
    private PtrClassicFrameLayout ptrFrame;

    private HomeFloatLayerDialog floatLayerDialog;

    /**
     * Stores the previous firstVisibleItem. onScroll compares it with the new value to tell a
     * downward scroll from an upward one. It starts at 0.
     */
    private double lastFirstVisibleItem;
    private boolean loadingMore = false;
    /**
     * Goes up by one for each product request. Every callback keeps its own copy, so a response
     * from a request that has since been superseded is ignored.
     */
    private int productRequestSeq;
    /**
     * Holds the user seen at the last VIP check. onUserVisible compares it with the current user.
     */
    private User lastUser;
    private String tabIndex;

    /**
     * The argument keys are the ones onCreate reads and onSaveInstanceState writes, so the label
     * and tab index survive the fragment being recreated.
     */
    public static HomeChildFragment newInstance(Label label , String tabIndex) {

        HomeChildFragment fragment = new HomeChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("label", label);
        args.putSerializable("tab_index", tabIndex);
        fragment.setArguments(args);
        return fragment;

    }

    private void loadHomeFloors() {

        if (mActivity != null) {
            mActivity.showLoadingProgress();
        }

        // label.id is read without a null check. label is only assigned in onCreate, from saved
        // state or from the arguments.
        IdleApis.requestGetHomeFloors(label.id, new ResponseCallbackImpl() {

            @Override
            public void onSuccess(Object result) {
                handleResult((HomeFloorResult) result);
            }

            protected void handleResult(HomeFloorResult result) {
                // A null or unsuccessful result returns without changing the views. The old
                // content stays, and onFinish still ends the refresh. Only onFailed switches to
                // the error view.
                if (result == null || !result.isSucceeded()) {
                    return;
                }

                ArrayList<Label> labels = result.getLabels();
                if (labels != null && !labels.isEmpty()) {
                    // HomeFragment listens for this event and rebuilds its tabs only if the label
                    // ids differ from the current ones.
                    EventBus.getDefault().post(new UpdateHomeLabelEvent(labels));
                }

                showHomeFloors(result);
                // If a pull-up load is still running, this call supersedes it and restarts paging
                // from the first page.
                loadMoreProducts(false);
                loadFloatLayer();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh animation on every outcome so the header does not stay
                // expanded.
                ptrFrame.refreshComplete();
                if (mActivity != null) {
                    mActivity.hideLoadingProgress();
                }
            }

            @Override
            public void onFailed(Throwable error, int code) {
                error.printStackTrace();
                // showNetError hides the whole pull frame, so after a failure only the error
                // view's retry can reload.
                showNetError();
            }

            @Override
            public Object getContextOrFragment() {
                return HomeChildFragment.this;
            }

        });
    }


    /**
     * 获取浮层
     */
    private void loadFloatLayer() {
        IdleApis.getHomeFloatLayer(new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object result) {
                showFloatLayer((HomeFloatLayerResult) result);
            }

            protected void showFloatLayer(HomeFloatLayerResult result) {
                // A float layer without an image is ignored, and no dialog is built.
                if (result == null || !result.isSucceeded() ||
                        result.getHomeFloatLayer() == null ||
                        result.getHomeFloatLayer().getImage() == null) {
                    return;
                }

                // Each successful load builds a new dialog and replaces the previous one in the
                // field.
                floatLayerDialog = new HomeFloatLayerDialog(
                        getActivity());
                floatLayerDialog.setData(result.getHomeFloatLayer());
            }

            // Float-layer failures are dropped silently, and isShowErrorToast below suppresses the
            // toast too.
            @Override
            public void onFailed(Throwable error, int code) {
            }

            @Override
            public Object getContextOrFragment() {
                return HomeChildFragment.this;
            }

            @Override
            public boolean isShowErrorToast() {
                return false;
            }

        });
    }

    /**
     * Checks the top edge of the first attached child against 0. With no children, topY stays -1,
     * so the result is false.
     */
    private boolean isListAtTop() {
        int childCount = listView.getChildCount();
        int topY = -1;
        if (childCount > 0) {
            topY = listView.getChildAt(0).getTop();
        }

        return topY == 0;
    }


    private void showNetError() {

        errorView.setVisibility(View.VISIBLE);

        ptrFrame.setVisibility(View.GONE);

    }

    private void showHomeFloors(HomeFloorResult floorResult) {

        errorView.setVisibility(View.GONE);
        ptrFrame.setVisibility(View.VISIBLE);

        showBanners( floorResult.bannerList);
        adapter.setData(floorResult);
    }

    private void showBanners(ArrayList<Banner> bannerList) {

        // Banner handling by count: with 3 banners the pager and tips are shown; with 1 banner the
        // pager is shown and the tips visibility is left as it was; with null or empty the pager,
        // tips and whole banner view are hidden.
        bannerView.setVisibility(View.VISIBLE);

        if (bannerList != null && bannerList.size() > 0) {
            bannerView.setData(bannerList);
            bannerView.viewPager.setVisibility(View.VISIBLE);
            if (bannerList.size() > 1) {
                bannerView.mTipsGroup.setVisibility(View.VISIBLE);
            }
        } else {
            bannerView.viewPager.setVisibility(View.GONE);
            bannerView.mTipsGroup.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        }

    }

    /**
     * Adds the page after the rows the adapter already holds.
     */
    protected void onShowFindMore(ArrayList<Product> resultList) {
        adapter.appendProList(resultList);
    }

    /**
     * loadingMore blocks overlapping pull-up requests and is cleared in onFinish whatever the
     * outcome. A first-page load supersedes any request still running.
     * pullUp false starts again from offset 0 and time 0. Pages are 20 items.
     */
    private void loadMoreProducts(final boolean pullUp) {

        if(loadingMore && pullUp){
            return;
        }

        loadingMore = true;
        // Example: a pull-up request is number 5 and a floor reload then starts number 6. Number
        // 5's result fails the check in appendMoreProducts. Its onFinish leaves loadingMore set,
        // and number 6's onFinish clears it.
        final int requestSeq = ++productRequestSeq;

        if (!pullUp) {
            moreOffset = 0;
            lastHappenTime = 0;
        }

        ProductApis.getHomeMoreProduct(label.id, moreOffset, 20, lastHappenTime, new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object result) {
               appendMoreProducts((HomeResult) result);
            }

            public void appendMoreProducts(HomeResult result) {
                if (requestSeq != productRequestSeq) {
                    return;
                }
                // An empty or failed page leaves the offset and happen time unchanged, so the next
                // qualifying scroll asks for the same page again.
                if (result == null || !result.isSucceeded() || result.getGoodList() == null
                        || result.getGoodList().isEmpty())
                    return;
                onShowFindMore(result.getGoodList());
                // The offset grows by the number of items actually returned. Example: offset 20
                // and a full page gives 40; a short page of 7 gives 27.
                moreOffset += result.getGoodList().size();
                lastHappenTime = result.getHappenTime();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the newest request clears the flag, so an older request cannot unblock
                // pull-ups while a newer one is still loading.
                if (requestSeq == productRequestSeq) {
                    loadingMore = false;
                }
            }

            @Override
            public void onFailed(Throwable error, int code) {
                error.printStackTrace();
            }

            @Override
            public Object getContextOrFragment() {
                return HomeChildFragment.this;
            }

            @Override
            public boolean isShowErrorToast() {
                return false;
            }
        });
    }


    @Override
    public void onRefresh() {
        loadHomeFloors();
    }

    private void showBackTopButton(boolean isShow) {
        if (isShow) {
            bottomFloatView.showBackUpView();
        } else {
            bottomFloatView.hideBackUpView();
        }
    }

    public void backTop() {
        if (isListAtTop()) {
            return;
        }
        // The setSelection 200 ms later jumps straight to row 0, wherever the smooth scroll has
        // reached by then.
        listView.smoothScrollToPosition(0);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 200);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.home_fragment);
        // Injection binds the @From fields, so it must run after setContentView and before any of
        // those views is used.
        Injector.inject(this, mContentView);
        View bannerHeader = LayoutInflater.from(mActivity).inflate(R.layout.home_header, null);
        bannerView = (BannerView) bannerHeader.findViewById(R.id.view_banner);
        // The banner header is added here, before processLogic sets the adapter.
        listView.addHeaderView(bannerHeader);
    }


    /**
     * Compares the current user's distribution-VIP flag with the lastUser snapshot. Both null
     * gives false. Logging out gives the old user's flag, and logging in gives the new user's
     * flag. Two users give true only if their flags differ, so switching between two non-VIP users
     * returns false. lastUser is not updated here.
     */
    public boolean isVipStatusChanged() {
        User user = LoginUserManager.getInstance().getCurrentUser();
        if (user == null && lastUser == null) {//没登录
            return false;
        } else if (user == null && lastUser != null) {//退出登录
            return lastUser.isDistributionVIP();
        } else if (user != null && lastUser == null) {//登录
            return user.isDistributionVIP();
        } else {//切换用户
            if (user.isDistributionVIP() != lastUser.isDistributionVIP()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments. Both use the same keys.
        if (savedInstanceState != null) {
            label = (Label) savedInstanceState.getSerializable("label");
            tabIndex = (String) savedInstanceState.getSerializable("tab_index");
        } else {
            if (getArguments() != null) {
                label = (Label) getArguments().getSerializable("label");
                tabIndex = (String) getArguments().getSerializable("tab_index");
            }
        }
        // The guard prevents a second registration, which EventBus rejects. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("label", label);
        outState.putSerializable("tab_index", tabIndex);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        adapter = new HomeAdapter(mActivity,tabIndex);
        listView.setAdapter(adapter);
        // This is the baseline that isVipStatusChanged compares against.
        lastUser = LoginUserManager.getInstance().getCurrentUser();
    }


    @Override
    protected void setListener() {

        bottomFloatView.setOnClickBackUpViewListener(new CommonBottomFloatView.OnClickBackUpViewListener() {
            @Override
            public void onClickBackUpView() {
                backTop();
            }
        });

        errorView.setOnNetWorkErrorRefreshListener(this);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // PtrDefaultHandler allows the pull only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: first 3 with 6 visible gives 9, which is over 8, so the back-to-top
                // button shows.
                if (firstVisibleItem + visibleItemCount > 8) {
                    showBackTopButton(true);
                } else {
                    showBackTopButton(false);
                }

                // This only fires when scrolling down. rowsBelow counts the rows below the window,
                // and the header row is included in totalItemCount. For example, total 40, first
                // 28 and 6 visible leave 6, which triggers a load. Exactly 0 left does not.
                if (lastFirstVisibleItem < firstVisibleItem) {
                    int rowsBelow = totalItemCount - (firstVisibleItem + visibleItemCount);
                    if (rowsBelow > 0 && rowsBelow <= 8) {
                        loadMoreProducts(true);
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown timer, which was created in processLogic.
        adapter.cancelCountDownTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFirstUserVisible() {
        // The first floor load waits until the tab is first visible, so tabs the user never opens
        // make no requests.
        loadHomeFloors();
    }

    @Override
    public void onUserVisible() {

        if (isVipStatusChanged()) {//收先进行会员切换判断
            // The snapshot is updated before reloading, so the next check compares against the new
            // user.
            lastUser = LoginUserManager.getInstance().getCurrentUser();
            loadHomeFloors();
            if(mActivity != null){
                mActivity.hideLoadingProgress();
            }
        }

    }
    @Subscribe
    public void onRefreshEvent(RefreshEvent event){
        loadHomeFloors();
    }

}
