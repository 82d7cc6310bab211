/*
 * Shows the products of one banner as a pull-to-refresh list, with the banner's image as the list
 * header, and loads them one page at a time. The banner arrives as a serializable extra from
 * either startActivity helper. onCreate reads it, builds the views and starts the first load
 * through reloadProducts. Pages come from requestData, which runs on pull-down (reset to offset
 * 0), on pull-up, or when onScroll sees few rows left; all these paths share offset, productList,
 * loadingMore and noMoreData, which the response callback updates. The title bar's right button
 * opens sharing, going through login and a share-info request for distribution VIP banners.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.BannerAPi;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.net.http.response.BannerProductsResult;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.adapter.TwoColumnAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.AdPositionImageView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class BannerProductActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private View goBackButton;
    private PullToRefreshListView listView = null;
    /**
     * Field holding the offset of the next page; reloadProducts sets it to 0 before the first
     * request, and each non-empty page advances it by pageSize.
     */
    private int offset = 20;// 从第20个元素开始去取下一页
    private int pageSize = 20;
    private ArrayList<BaseProduct> productList = new ArrayList<BaseProduct>();
    /**
     * Stops onPreLoad from starting a second request while one is running. It is cleared on
     * failure and whenever a page response arrives.
     */
    private Boolean loadingMore = false;//是否正在加载更多
    private YmTitleBar titleBar;
    /**
     * Passed unchanged to the banner products API as a request flag, copied from the banner in
     * onCreate.
     */
    private boolean exercise;
    //是否已经报名
    private boolean enrolled;
    private TwoColumnAdapter productAdapter;
    private String bannerName;
    private String bannerId;
    private boolean noMoreData;//没有更多数据了
    private View adHeaderView;
    private AdPositionImageView adPositionView;
    private Banner banner;
    /**
     * How many unshown list items may remain before onScroll triggers a preload; onCreate sets it
     * to 8.
     */
    private int preloadLineNum = 0;
    /**
     * First visible position from the previous onScroll call, compared with the current one to
     * tell downward scrolling.
     */
    private int lastFirstVisibleItem = 0;

    /**
     * Opens the screen for a result with the given request code; the banner goes under the
     * "banner" key that onCreate reads back.
     */
    public static void startActivity(Activity activity, Banner banner, int requestCode) {
        Intent intent = new Intent(activity, BannerProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("banner", banner);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Variant without a result, usable from any Context.
     */
    public static void startActivity(Context context, Banner banner) {
        Intent intent = new Intent(context, BannerProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("banner", banner);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Turns the banner into an AdPosition (id plus images) sized to the screen width and shows it
     * in the list header without click handling; a null banner leaves the header as it was.
     */
    private void bindBannerAd(Banner banner) {
        if (banner != null) {
            AdPosition adPosition = new AdPosition();
            adPosition.id = banner.getBannerId();
            adPosition.setImage(banner.getNewBannerImages());
            adPositionView.setAdPosition(adPosition, DeviceInfoUtils.getScreenWidth(this));
            adPositionView.setAdClickable(false);
        }
    }

    /**
     * Shared by the title bar's left button and the back-to-top button, forwarding their clicks to
     * onClick.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            onClick(v);
        }
    };

    @SuppressLint("InflateParams")
    public void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        goBackButton = findViewById(R.id.banner_goBack);
        titleBar = (YmTitleBar) findViewById(R.id.title_bar_banner);
        titleBar.setTitleColor(R.color.black);
        if(banner.shareInfo != null){
            titleBar.setRightVisible(View.VISIBLE);
            titleBar.setRightDrawable(R.drawable.activity_share);
        }else{
            titleBar.setRightVisible(View.GONE);
        }
        titleBar.setLeftBtnListener(noDoubleClickListener);
        goBackButton.setOnClickListener(noDoubleClickListener);

        adHeaderView = LayoutInflater.from(this).inflate(R.layout.plug_ad_view, null);
        adPositionView = (AdPositionImageView) adHeaderView.findViewById(R.id.iv_ad_position);
        // The ad header is added to the inner ListView, so it scrolls with the products and counts
        // toward totalItemCount in onScroll.
        listView.getRefreshableView().addHeaderView(adHeaderView);

        if (!TextUtils.isEmpty(bannerName)) {
            titleBar.setTitle(bannerName);
        }
        titleBar.setRightBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Distribution VIP banners go through the login and share-info flow in
                // actionVIPShare; other banners open ShareActivity directly with the banner's
                // shareInfo.
                if(banner.distributionVIP) {
                    actionVIPShare();
                }else {
                    ShareActivity.startActivity(BannerProductActivity.this, banner.shareInfo);
                }
            }
        });

    }

    // 请求分享所需要的数据
    private void requestShareInfo(String bannerId) {
        // The progress shown here is hidden on failure or once the share info arrives.
        showLoadingProgress();
        DistributionShareInfoApis.getActivityShareInfo(bannerId, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return BannerProductActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                throwable.printStackTrace();
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object response) {
                onShareInfoLoaded((DistributionShareInfoResult) response);
            }

            // Overwrites only the URL in the banner's existing shareInfo with the fetched one,
            // then opens sharing with the banner's VIP flag.
            public void onShareInfoLoaded(DistributionShareInfoResult distributionShareInfoResult) {
                hideLoadingProgress();
                banner.shareInfo.url = distributionShareInfoResult.shareInfo.url;
                ShareActivity.startActivity(BannerProductActivity.this, banner.shareInfo, banner.isDistributionVIP());
            }
        });
    }

    /**
     * Without a login, opens the login screen with request code 1006, and onActivityResult calls
     * this method again on success; a logged-in user who is not a distribution VIP gets the invite
     * page in a WebView instead of sharing.
     */
    public void actionVIPShare() {
        if (!LoginUserManager.getInstance().isLogin()) {
            goToLogin(1006);
        } else {
            if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
                requestShareInfo(banner.shareInfo.url);
            } else {
                WebViewActivity.startActivity(this, "", "https://m.mall.example/vip/invite/0");
            }
        }
    }


    private void goToLogin(int requestCode) {
        Intent intent = new Intent(this, LogonActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the login started by actionVIPShare is retried; other codes and cancelled
            // results are ignored.
            if (requestCode == 1006) {
                actionVIPShare();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The left title button closes the screen; the switch below still runs, but only the
        // back-to-top id matches it.
        if (v.equals(titleBar.getLeftButton())) {
            finish();
        }
        switch (v.getId()) {
            case R.id.banner_goBack:
                YmAnalysisUtils.customEventWithLable(this, "67", "回顶部");
                // Records an analytics event, then jumps to position 0, the ad header.
                listView.getRefreshableView().setSelection(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_product);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // The banner is required: the lines after this block read its fields without a null
            // check.
            banner = (Banner) bundle.getSerializable("banner");
            enrolled = banner.isEnroll;
        }
        bannerName = banner.bannerName;
        bannerId = banner.bannerId;
        exercise = banner.isExercise;
        findViews();
        listView.setShowIndicator(false);
        // 设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onListPullDown(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!noMoreData) {
                    onListPullUp(refreshView);
                } else {
                    // 没有更多数据了
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        // 滑动时暂停图片加载
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this);
        listView.setOnScrollListener(listener);
        // 设置Adapter
        productAdapter = new TwoColumnAdapter(this);
        listView.setAdapter(productAdapter);
        setPreloadLineNum(8);
        //设置列表可见项发生变化的监听
        listView.setOnScrollListener(listener);

        // The adapter starts with the same empty list object that reloadProducts clears.
        productAdapter.setProductData(productList);
        reloadProducts();
    }


    /**
     * 监听滑动事件，判断是否需要预加载下一页数据
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once more than 10 items have been reached, header
        // included.
        if (firstVisibleItem + visibleItemCount > 10) {
            goBackButton.setVisibility(View.VISIBLE);
        } else {
            goBackButton.setVisibility(View.GONE);
        }
        // Preloads only when the first visible position grew, so scrolling back up never requests
        // a page. Example: total 40, first 28, visible 6 gives 6 items left, which is within the
        // limit of 8, so onPreLoad runs.
        if (lastFirstVisibleItem < firstVisibleItem) {
            //向上滑动
            int footHeaderVisibleCount = firstVisibleItem + visibleItemCount;
            int leftItemCount = totalItemCount - footHeaderVisibleCount;//剩余未显示项数
            if (leftItemCount > 0 && leftItemCount <= preloadLineNum) {
                onPreLoad();
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 预加载事件
     */
    public void onPreLoad() {
        // Sets the flag before requesting so repeated scroll events send at most one request; the
        // response or a failure clears it.
        if (!loadingMore) {
            loadingMore = true;
        } else {
            return;
        }
        requestData(offset, pageSize, bannerId);
    }

    public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
        reloadProducts();
    }

    public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
        // Same guard as onPreLoad, so a pull-up during a scroll-triggered load adds no second
        // request.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        requestData(offset, pageSize, bannerId);
    }

    /**
     * Restarts paging from offset 0; the cleared list is shown again once the adapter is told
     * about new data.
     */
    private void reloadProducts() {
        offset = 0;
        productList.clear();
        requestData(offset, pageSize, bannerId);
    }

    public void setPreloadLineNum(int preloadLineNum) {
        this.preloadLineNum = preloadLineNum;
    }

    /**
     * The offset parameter keeps the value sent with this request, while the field of the same
     * name is advanced in the callback; handleResult checks the parameter to know whether this was
     * the first page.
     */
    public void requestData(final int offset, final int pageSize, final String bannerId) {
        BannerAPi.getBannerProducts(bannerId, offset, pageSize, exercise, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return BannerProductActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                loadingMore = false;
                // Any failed page request hides the share button, whatever the page.
                titleBar.setRightVisible(View.GONE);
                hideLoadingProgress();
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and progress for success and failure alike.
                hideLoadingProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object response) {
                handleResult((BannerProductsResult) response);
            }

            private void handleResult(BannerProductsResult response) {
                loadingMore = false;
                if (response != null && response.isSucceeded()) {
                    listView.onRefreshComplete();
                    // A first-page response clears the old list and rebinds the header from the
                    // banner the server returned.
                    if (offset == 0) {
                        productList.clear();
                        bindBannerAd(response.getBanner());
                    }
                    if (response.productList != null && response.productList.size() > 0) {
                        if (offset == 0) {
                            // The first page replaces the list object with the server's list;
                            // later pages append to it. The adapter gets the current list again
                            // below because the list object may have changed.
                            productList = response.productList;
                        } else {
                            productList.addAll(response.productList);
                        }
                        // Advances the paging offset only when items came back. Example: after the
                        // first page of 20 the field holds 20, and the next request uses 20 and
                        // then moves it to 40.
                        BannerProductActivity.this.offset += pageSize;
                        // 更新视图
                        listView.setVisibility(View.VISIBLE);
                        loadingMore = false;
                        productAdapter.setProductData(productList);
                        productAdapter.notifyDataSetChanged();
                    }
                    // An empty page after earlier items shows the end label and stops further
                    // pull-ups in onPullUpToRefresh; any other outcome allows loading again.
                    if (productList != null && productList.size() > 0 && (response.productList == null || response.productList.size() == 0)) {
                        // 没有更多数据（服务端已经没有更多可用的商品了）
                        listView.getFooterLayout().showNoMoreLabel();
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                    if (productList == null || productList.size() <= 0) {
                        // With no products at all, the banner introduction from the response is
                        // shown as a toast.
                        showToast(response.bannerIntroduction);
                    }
                }
            }
        });
    }

}
