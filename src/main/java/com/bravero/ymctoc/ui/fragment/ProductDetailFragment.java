package com.bravero.ymctoc.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.ProductDetailRefreshEvent;
import com.bravero.ymctoc.liequnet.api.ProductApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.DetailMoreResult;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.CommonBottomFloatView;
import com.bravero.ymctoc.ui.widget.ProductDetailHeaderView;
import com.bravero.ymctoc.ui.widget.ProductDetailListView;
import com.bravero.ymctoc.ui.widget.TitleBarMorePopupWindow;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductDetailFragment extends Base2Fragment {

    @From(R.id.lv_product_details)
    private ProductDetailListView detailListView;
    @From(R.id.view_common_bottom_float)
    private CommonBottomFloatView bottomFloatView;
    @From(R.id.tv_detail_error)
    private TextView errorText;
    @From(R.id.tv_detail_empty)
    private TextView emptyText;

    private ProductDetailListView.DetailAdapter adapter;
    private ProductDetailHeaderView headerView;
    private String productId;
    private String tracing;
    private TitleBarMorePopupWindow morePopup;
    private String tracking;
    private DetailProductResult detailResult;
    private DetailMoreResult moreResult;

    @From(R.id.tv_title)
    private TextView titleText;
    @From(R.id.iv_back)
    private ImageView backView;
    @From(R.id.iv_share)
    private ImageView shareView;
    @From(R.id.iv_more)
    private ImageView moreView;
    @From(R.id.rl_title)
    private View titleBar;
    @From(R.id.view_title_bar_bottom_line)
    private View titleBarLine;
    private Drawable titleBackground;
    private Drawable titleLineBackground;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_product_detail);
        Injector.inject(this, mContentView);
        initTitleBar();
        initList();
        initBackUpView();
    }

    private void initList() {
        // The header is added before setAdapter. ListView on platforms before API 19 rejects
        // addHeaderView once an adapter is set.
        adapter = detailListView.getAdapter(mActivity);
        headerView = new ProductDetailHeaderView(getContext());
        detailListView.addHeaderView(headerView);
        detailListView.setAdapter(adapter);
        detailListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //处理回到顶部布局显示
                if (firstVisibleItem > 0) {
                    bottomFloatView.showBackUpView();
                } else {
                    bottomFloatView.hideBackUpView();
                }
                //处理标题栏透明度变化
                float percent = (float)getScrollY() / getRange();
                int newAlpha = (int)(percent * 0xFF);
                // Once scrolled beyond the pager height the fraction exceeds 1, so the value is
                // capped at 255 (fully opaque).
                setTitleAlpha(Math.min(newAlpha, 0xFF));
            }
        });
    }

    private void initBackUpView() {
        bottomFloatView.setOnClickBackUpViewListener(new CommonBottomFloatView.OnClickBackUpViewListener() {
            @Override
            public void onClickBackUpView() {
                detailListView.smoothScrollToPosition(0);
                // smoothScrollToPosition may animate without landing exactly on the first row. The
                // delayed setSelection(0) jumps there once the animation has had time to run.
                YmApp.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detailListView.setSelection(0);
                    }
                }, 201);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        requestDetail();
        refreshMoreNotify();
    }

    /**
     * 查看商品详情信息
     */

    // 请求的流程 requestDetail -> updateBottomBar -> showDetail -> requestMoreProducts -> onShowFindMore
    public void requestDetail() {
        // A null or empty id never reaches the network. The page shows a toast and closes.
        if (!TextUtils.isEmpty(productId)) {
            mActivity.showLoadingProgress();
            ProductApis.getProductById(productId, tracing, tracking,
                    new ResponseCallbackImpl<DetailProductResult>() {
                        @Override
                        public void onSuccess(DetailProductResult detailProductResult) {
                            handleDetailResult(detailProductResult);
                        }

                        @Override
                        public void onFailed(Throwable throwable, int statusCode) {
                            // A failed detail request closes the page instead of showing the error
                            // layout.
                            YmToastUtils.showToast(getContext(), getString(R.string.network_error));
                            mActivity.hideLoadingProgress();
                            mActivity.finish();
                        }

                        @Override
                        public Object getContextOrFragment() {
                            return ProductDetailFragment.this;
                        }

                        /*
                         * 商品详情的处理逻辑
                         * 1.如果DetailProductResult === null || !DetailProductResult.isSucceeded()
                         * 一种异常的情况 显示商品错误
                         * 2.如果商品的状态是ON_SELL ON_RECOMMEND SHORT_OF_STOCK 正常显示
                         * 3.如果是其他状态 （ProductState OFF_THE_SHELF 商品已下架
                         * DELETE 商品已删除的情况下）显示“商品已下架(商品已删除)”
                         * */
                        public void handleDetailResult(DetailProductResult analysisResult) {
                            // Progress is hidden before branching, so every outcome of a completed
                            // response clears it.
                            mActivity.hideLoadingProgress();
                            if (analysisResult != null
                                    && analysisResult.isSucceeded()) {
                                detailResult = analysisResult;
                                // Only these three states show the full page, and only they
                                // request related products. Every other state shows the
                                // unavailable text. The product inside a succeeded result is
                                // dereferenced without a null check.
                                if (BaseProduct.ProductState.ON_SELL.equals(detailResult.product.productState)
                                        || BaseProduct.ProductState.ON_RECOMMEND.equals(detailResult.product.productState)
                                        || BaseProduct.ProductState.SHORT_OF_STOCK.equals(detailResult.product.productState)) {
                                    updateBottomBar();
                                    showDetail();
                                    requestMoreProducts();
                                }else {
                                    showProductUnavailable();
                                }
                            } else {
                                showError(getString(R.string.tip_not_find_product));
                            }
                        }
                    });
        } else {
            YmToastUtils.showToast(getContext(), R.string.tip_disappear_product);
            mActivity.finish();
        }
    }

    /**
     * 更新底部浮层
     */
    private void updateBottomBar() {
        if (mActivity instanceof ProductDetailActivity) {
            ((ProductDetailActivity) mActivity).onUpdateBottomBar(detailResult);
        }
    }

    /**
     * 显示商品信息
     */
    private void showDetail() {
        moreView.setVisibility(View.VISIBLE);
        // Reapplies the alpha already set by the latest scroll. The field is declared further
        // down, but Java sets field initializers before any method runs, so it starts at 0.
        setTitleAlpha(alpha);
        ((ProductDetailActivity) mActivity).getLayoutBottom().setVisibility(View.VISIBLE);
        detailListView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        headerView.bindData(detailResult);
        // A refresh shows the detail again, so the rows of the earlier showing go first.
        adapter.getDataLists().clear();
        adapter.notifyDataSetChanged();
        ArrayList<BaseImage> descImages = detailResult.product.getDescImages();
        // The header is already bound, so a product without description images still shows its
        // header.
        if (descImages == null || descImages.isEmpty()) {
            return;
        }

        for (BaseImage baseImage : descImages) {
            // An image whose height, when scaled to screen width, is taller than the screen takes
            // the big-image row. For example, a 2400 px display height on a 1920 px screen goes to
            // setDataOfBigImage.
            if (ImageUtils.getDisPlayedHeight(baseImage, DeviceInfoUtils.getScreenWidth(getContext())) > DeviceInfoUtils.getScreenHeight(getContext())) {
                detailListView.setDataOfBigImage(baseImage);
            } else {
                detailListView.setDataOfImage(baseImage);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示商品不可用布局, 用于DELETE
     * 商品已删除)和OFF_THE_SHELF商品已下架
     */

    private void showProductUnavailable() {
        moreView.setVisibility(View.INVISIBLE);
        ((ProductDetailActivity) mActivity).getLayoutBottom().setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.INVISIBLE);
        detailListView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (detailResult.product.productState == BaseProduct.ProductState.DELETE) {
            emptyText.setText(R.string.tip_deleted_product);
        } else if (detailResult.product.productState == BaseProduct.ProductState.OFF_THE_SHELF) {
            emptyText.setText(R.string.tip_off_the_shelf_product);
        }else{
            emptyText.setText(R.string.tip_not_find_product);
        }
    }

    /**
     * 显示商品错误
     */

    private void showError(String errorMsg) {
        moreView.setVisibility(View.INVISIBLE);
        ((ProductDetailActivity) mActivity).getLayoutBottom().setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.INVISIBLE);
        detailListView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMsg);
        emptyText.setVisibility(View.GONE);
    }


    /**
     * 查看更多商品
     */

    private void requestMoreProducts() {
        ProductApis.getDetailMore(productId, new ResponseCallbackImpl<DetailMoreResult>() {
            @Override
            public void onSuccess(DetailMoreResult detailMoreResult) {
                handleMoreResult(detailMoreResult);
            }

            // A failed related-products request is ignored, and the detail already shown stays as
            // is.
            @Override
            public void onFailed(Throwable throwable, int statusCode) {

            }

            @Override
            public Object getContextOrFragment() {
                return ProductDetailFragment.this;
            }

            public void handleMoreResult(DetailMoreResult analysisResult) {
                if (analysisResult != null && analysisResult.isSucceeded()) {
                    moreResult = analysisResult;
                    // The "look again" section is added only when there is at least one related
                    // product.
                    if (moreResult.findMoreProduct != null && !moreResult.findMoreProduct.isEmpty()) {
                        onShowFindMore();
                    }
                }
            }
        });
    }

    /**
     * 显示查看更多
     */

    protected void onShowFindMore() {
        detailListView.setDataOfText(getString(R.string.looked_again));
        // Products are laid out two per row. An odd count leaves the last row with a null right
        // side, e.g. 5 items give (0,1), (2,3), (4,null).
        for (int i = 0; i < moreResult.findMoreProduct.size(); i += 2) {
            if (i + 1 >= moreResult.findMoreProduct.size()) {
                detailListView.setDataOfImagePair(moreResult.findMoreProduct.get(i), null);
            } else {
                detailListView.setDataOfImagePair(moreResult.findMoreProduct.get(i), moreResult.findMoreProduct.get(i + 1));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /*生命周期*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate and must stay identical to the ones newInstance
        // writes.
        outState.putString("common_unique_id", productId);
        outState.putString("tracing", tracing);
        outState.putString("tracking", tracking);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated fragment keeps the id and
        // tracking values it was showing. The keys must match onSaveInstanceState and newInstance.
        if (savedInstanceState != null) {
            productId = savedInstanceState.getString("common_unique_id");
            tracing = savedInstanceState.getString("tracing");
            tracking = savedInstanceState.getString("tracking");
        } else if (getArguments() != null) {
            productId = getArguments().getString("common_unique_id");
            tracing = getArguments().getString("tracing");
            tracking = getArguments().getString("tracking");
        }
        // EventBus throws if an already registered subscriber registers again, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBcManager.registerReceiver(messageCountReceiver,
                new IntentFilter(SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onStart is released here together with the popup, the header
        // countdown timer and the EventBus subscription.
        LocalBcManager.unregisterReceiver(messageCountReceiver);
        if (morePopup != null) {
            morePopup.dismiss();
        }
        headerView.getDiscountView().stopCountDownTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes must match the ones used when the header starts those screens.
        switch (requestCode) {
            // 领取优惠券回调
            case ProductDetailActivity.REQUEST_CODE_TO_LOGON_RECEIVE_COUPON:
                headerView.showReceiveDialog();
                break;
            // 登录收藏商品回调
            case ProductDetailActivity.REQUEST_CODE_TO_LOGON_ADD_FAVORITE:
                headerView.getViewpager().performClickOnFavoriteView();
                break;
            // 其他页面跳转过来，修改banner的选择
            case 30025:
                // Falls back to the first banner page when no index is returned.
                int bannerIndex = data.getIntExtra("extra_result_index", 0);
                headerView.getViewpager().setCurrentItem(bannerIndex, true);
                break;
            default:
                break;
        }
    }

    /**
     * 消息更新，通知更新
     */
    private BroadcastReceiver messageCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UnReadMsgCount unReadCount = (UnReadMsgCount) intent.getSerializableExtra("msg_count");
            // The icon is updated only for a logged-in user. When logged out the broadcast leaves
            // the current icon untouched.
            if (LoginUserManager.getInstance().isLogin()) {
                if (unReadCount != null && unReadCount.totalCount() > 0) {
                    // An open popup is refreshed so its own unread markers match the new count.
                    if (morePopup != null) {
                        morePopup.refreshData();
                    }
                    moreView.setImageResource(R.drawable.titlebar_more_notify_black);
                } else {
                    moreView.setImageResource(R.drawable.title_bar_more_black);
                }
            }
        }
    };

    /**
     * @return true:商品包含分销信息
     */
    private boolean hasDistributionInfo() {
        if (detailResult != null && detailResult.product != null
                && detailResult.product.getProductDistributionInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 标题栏点击处理：返回、分享、更多
     * 商品有分销信息时分享触发(actionShareAndEarn)，否则打开分享页
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    ((ProductDetailActivity) getContext()).onBackPressed();
                    break;
                case R.id.iv_share:
                    // Products with distribution info share through the activity's share-and-earn
                    // action. Other products log an analytics event and open the share page, but
                    // only once the detail has loaded.
                    if (hasDistributionInfo()) {
                        ((ProductDetailActivity) mActivity).actionShareAndEarn();
                    } else {
                        YmAnalysisUtils.customEventWithLable(getContext(),
                                "21",
                                "\u5546\u54c1\u8be6\u60c5\u5206\u4eab");
                        if (detailResult != null && detailResult.product != null) {
                            ShareActivity.startActivity(getContext(), detailResult.product);
                        }
                    }
                    break;
                case R.id.iv_more:
                    showMorePopup();
                    break;
            }
        }
    };

    private void initTitleBar() {
        backView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
        titleBackground = titleBar.getBackground();
        titleLineBackground = titleBarLine.getBackground();
        // Starts at alpha 0, so the title bar is transparent over the banner until the list
        // scrolls.
        setTitleAlpha(alpha);
    }

    /**
     * 添加更多，弹出提示
     */

    private void showMorePopup() {
        // A new popup is built on each tap, and the field keeps only the latest one for onDestroy
        // and the message receiver. Its item set depends on whether the product has distribution
        // info.
        morePopup = new TitleBarMorePopupWindow.Builder(getActivity())
                .setShowMoreType(!hasDistributionInfo() ? TitleBarMorePopupWindow.ShowMoreType.productDetail :
                        TitleBarMorePopupWindow.ShowMoreType.distributeProductDetail)
                .build();

        morePopup.showAtLocation(titleBar);
        morePopup.setOnClickMoreItemListener(new TitleBarMorePopupWindow.OnClickMoreItemListener() {
            @Override
            public void onClick(int position) {
                // Only the item at position 2 is handled. A logged-out user goes to login, a super
                // VIP to their shop, and anyone else to the invite web page.
                if (position == 2) {
                    if (!LoginUserManager.getInstance().isLogin()) {
                        LogonActivity.startActivity(getActivity());
                    }else if(LoginUserManager.getInstance().isSuperVip()){
                        MyShopActivity.startActivity(getActivity());
                    }else {
                        WebViewActivity.startActivity(getActivity(), "",
                                "https://m.shop.example/vip/invite/0");
                    }
                }
            }
        });
    }

    /*透明度*/
    private int alpha = 0;

    /**
     * 设置标题栏透明度
     */
    private void setTitleAlpha(int newAlphs) {
        alpha = newAlphs;
        // mutate() gives this view its own drawable state, so changing alpha does not also change
        // other views that share the same background resource.
        titleBackground.mutate().setAlpha(alpha);
        titleLineBackground.mutate().setAlpha(alpha);
        // View alpha is a 0..1 float, so the 0..255 value is rescaled, e.g. 255 → 1.0 and 127 →
        // about 0.5.
        titleText.setAlpha(alpha * 1.0f / 0xff);
    }

    /*事件处理*/
    @Subscribe
    public void onRefreshEvent(ProductDetailRefreshEvent event) {
        // A refresh event repeats the whole detail request chain.
        requestDetail();
    }

    /**
     * 标题栏透明度计算用的滑动距离
     */
    public int getRange() {
        // Distance over which the title goes from transparent to opaque. It is 0 when the header
        // has no pager.
        return headerView.getViewpager() == null ? 0 : headerView.getViewpager().getMeasuredHeight();
    }
    public int getScrollY(){
        // getTop() turns negative as the header scrolls up, so negating it gives a positive scroll
        // distance in pixels.
        return -headerView.getTop();
    }

    /**
     * The argument keys must match those read in onCreate.
     */
    public static ProductDetailFragment newInstance(String uniqueId, String tracing, String tracking) {
        ProductDetailFragment detailFragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("common_unique_id", uniqueId);
        bundle.putString("tracing",tracing);
        bundle.putString("tracking",tracking);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }


    private void refreshMoreNotify() {
        UnReadMsgCount unReadCount = YmApp.getInstance().getUnReadMsgCount();
        // Sets the initial icon from the app-wide cached count. Later changes arrive through
        // messageCountReceiver.
        if (unReadCount != null && unReadCount.totalCount() > 0) {
            moreView.setImageResource(R.drawable.titlebar_more_notify_black);
        } else {
            moreView.setImageResource(R.drawable.title_bar_more_black);
        }
    }
}
