/*
 * Shows a store's profile screen: a header with banner, avatar, name, product count, a collapsible
 * description, promotion rows and a coupon list, above a paged two-column product list.
 * processLogic reads the store's user id from the launching intent, attaches the adapter and calls
 * loadStoreInfo. A successful store response fills the header and then requests the first product
 * page; later pages are requested from onScroll as the list nears its end. The paging fields
 * productOffset, hasMoreProducts and isLoadingProducts are shared between loadProducts,
 * showProducts and onScroll. mReceiveCoupons is replaced both by store info and by coupon-claim
 * responses, and refreshCoupons rebuilds the coupon views from it each time.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.CouponApis;
import com.bravero.ymctoc.liequnet.api.UserOtherApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.CouponsResult;
import com.bravero.ymctoc.net.http.response.GoodsToUserResult;
import com.bravero.ymctoc.net.http.response.ReceiveCoupon;
import com.bravero.ymctoc.net.http.response.StoreInfoResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.net.model.GoodsToUser;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.ui.adapter.TwoColumnAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.ReceiveCouponView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.util.ArrayList;

public class UserProfileActivity extends BaseNewActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        NetErrorView.OnNetWorkErrorRefreshListener {
    /**
     * Intent extra key written by both static launchers and read back in processLogic.
     */
    private static final String USER_ID = "uid";
    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.list_view)
    private PullToRefreshListView listView;
    @From(R.id.network_error_view)
    private NetErrorView networkErrorView;

    private ListView contentListView;
    private TwoColumnAdapter productAdapter;
    private String userId;
    private User shopUser;
    /**
     * Previous firstVisibleItem seen by onScroll, kept so scroll direction can be compared between
     * callbacks.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Offset sent with the next product request; reset to 0 by loadProducts(true) and advanced by
     * 20 only when a non-empty page arrives.
     */
    private int productOffset = 0;
    /**
     * Cleared when a page comes back empty and set again when a non-empty page arrives; onScroll
     * checks it before paging.
     */
    private boolean hasMoreProducts = true;
    /**
     * Set before a product request is sent and cleared in that request's onFinish, so at most one
     * product request from this screen is pending at a time.
     */
    private boolean isLoadingProducts = false;
    private boolean isDescExpanded = false;
    private ArrayList<XPiecesDiscount> xPiecesDiscounts;

    //优惠券
    private LinearLayout storeCouponLayout;
    private LinearLayout couponContainer;
    /**
     * Coupon groups currently shown; null hides the coupon section entirely in refreshCoupons.
     */
    public ReceiveCoupon mReceiveCoupons;


    //店铺信息
    private WebImageView shopBannerView;
    private WebImageView shopAvatarView;
    private TextView shopNameView;
    private TextView shopProductCountView;
    private LinearLayout shopDescLayout;
    private TextView shopDescText;
    private ImageView shopDescToggle;
    private LinearLayout shopPromotionLayout;
    private LinearLayout promotionContainer;

    /**
     * Unwraps each GoodsToUser into its product, keeping server order; an empty input gives an
     * empty list.
     */
    private ArrayList<BaseProduct> extractProducts(ArrayList<GoodsToUser> goods) {
        ArrayList<BaseProduct> ret = new ArrayList<>();
        for (GoodsToUser good : goods) {
            ret.add(good.getGoods());
        }
        return ret;
    }

    /**
     * Claims a store coupon, or sends the user to log in first with request code 1006, which
     * onActivityResult handles.
     */
    private void receiveCoupons(final String couponId) {
        if (!LoginUserManager.getInstance().isLogin()) {
            startActivityForResult(new Intent(this, LogonActivity.class), 1006);
        } else {
            // shopUser is set by this point, because the coupon views that call this are only
            // built after store info has loaded.
            CouponApis.receiveStoreCoupons(shopUser.getId(), couponId, "storeDetail", new ResponseCallbackImpl() {
                public void handleCouponsResult(CouponsResult couponsResult) {
                    if (couponsResult != null && couponsResult.isSucceeded()) {
                        // A successful claim may return the updated coupon groups; when it does,
                        // the section is rebuilt so the claimed coupon moves group.
                        if (null != couponsResult.getReceiveCoupons()) {
                            mReceiveCoupons = couponsResult.getReceiveCoupons();
                            refreshCoupons();
                        }
                        // The post-login call passes an empty id and only refreshes coupon state,
                        // so no server message is shown for it.
                        if (!couponId.isEmpty()) {
                            showToast(couponsResult.serverMsg);
                        }
                    }
                }

                @Override
                public void onFailed(Throwable reason, int responseCode) {
                    // A failed claim leaves the coupon section unchanged.
                    reason.printStackTrace();
                }

                @Override
                public void onSuccess(Object couponsResult) {
                    handleCouponsResult((CouponsResult) couponsResult);
                }

                @Override
                public Object getContextOrFragment() {
                    return UserProfileActivity.this;
                }
            });
        }
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shopAvatarView.setOnClickListener(this);
        shopDescLayout.setOnClickListener(this);
        shopDescToggle.setOnClickListener(this);
        shopPromotionLayout.setOnClickListener(this);

        // Pull-down does nothing; pull-up only ends the refresh indicator, because paging is
        // driven from onScroll.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Posted so onRefreshComplete runs after this refresh callback has returned.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_profile);
        // Must follow setContentView so the @From fields resolve against the inflated layout;
        // setListener also depends on initView having run, since it uses header views assigned in
        // initHeaderView.
        Injector.inject(this);
        showRightMore(titleBar);
        // The inner ListView is where the header, scroll listener and adapter are attached.
        contentListView = listView.getRefreshableView();
        networkErrorView.setOnNetWorkErrorRefreshListener(this);
        initHeaderView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; request code 1006 is the login launched by
        // receiveCoupons, after which coupon state is re-fetched with an empty id.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1006:
                    receiveCoupons("");
                    break;
                default:
                    break;
            }
        }
    }

    private void initHeaderView() {
        // The header is added here, before processLogic sets the adapter; on older Android
        // versions, addHeaderView must be called before setAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_user_profile, null);
        contentListView.addHeaderView(headerView);
        contentListView.setOnScrollListener(this);
        shopBannerView = (WebImageView) headerView.findViewById(R.id.iv_shop_banner);
        shopAvatarView = (WebImageView) headerView.findViewById(R.id.iv_shop_avatar);
        shopNameView = (TextView) headerView.findViewById(R.id.tv_shop_name);
        shopProductCountView = (TextView) headerView.findViewById(R.id.tv_shop_product_count);
        shopDescLayout = (LinearLayout) headerView.findViewById(R.id.ll_shop_desc);
        shopDescText = (TextView) headerView.findViewById(R.id.tv_shop_desc);
        shopDescToggle = (ImageView) headerView.findViewById(R.id.iv_shop_desc_display);
        shopPromotionLayout = (LinearLayout) headerView.findViewById(R.id.ll_shop_promotion);
        promotionContainer = (LinearLayout) headerView.findViewById(R.id.ll_container);

        storeCouponLayout = (LinearLayout) headerView.findViewById(R.id.ll_store_coupon);
        couponContainer = (LinearLayout) headerView.findViewById(R.id.ll_container_coupon);
    }

    private void loadProducts(final boolean clear) {
        // Drops the call while a request is in flight, so fast scrolling cannot send the same
        // offset twice.
        if (isLoadingProducts) {
            return;
        }
        isLoadingProducts = true;
        if (clear) {
            productOffset = 0;
        }

        UserOtherApis
        .requestPublishedGoods(20, productOffset, userId, new ResponseCallbackImpl() {
            public void handleGoodsResult(GoodsToUserResult goodsToUserResult) {
                hideLoadingProgress();
                listView.onRefreshComplete();
                listView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
                // A response that did not succeed still hides progress and shows the list, but
                // leaves adapter data unchanged.
                if (goodsToUserResult.isSucceeded()) {
                    // An empty page ends paging; when appending it shows the no-more footer, and
                    // on a first-page load it empties the adapter so products from an earlier load
                    // disappear.
                    if (goodsToUserResult.goodsToUser == null || goodsToUserResult.goodsToUser.isEmpty() ) {
                        hasMoreProducts = false;
                        if(!clear) {
                            listView.getFooterLayout().showNoMoreLabel();
                        } else {
                            productAdapter.setProductData(new ArrayList<BaseProduct>());
                        }
                    } else {
                        showProducts(clear, goodsToUserResult.goodsToUser);
                    }
                    productAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Throwable reason, int responseCode) {
                hideLoadingProgress();
                listView.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoadingProducts = false;
            }

            @Override
            public void onSuccess(Object goodsToUserResult) {
                handleGoodsResult((GoodsToUserResult) goodsToUserResult);
            }

            @Override
            public Object getContextOrFragment() {
                return UserProfileActivity.this;
            }
        });

    }

    /**
     * Shows the list and hides the error view, replaces the adapter data on a first-page load, or
     * appends to it otherwise.
     */
    private void showProducts(final boolean clear, ArrayList<GoodsToUser> result){
        listView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        // The offset moves by a fixed 20 whatever the page size, so a short page of 7 items still
        // moves it from 40 to 60.
        productOffset += 20;
        hasMoreProducts = true;
        ArrayList<BaseProduct> products = extractProducts(result);
        if (clear) {
            productAdapter.setProductData(products);
        } else {
            productAdapter.addProductData(products);
        }
    }

    /**
     * Sizes the banner view from the bundled placeholder's intrinsic width and height, so the
     * header has its final shape before store data arrives.
     */
    private void resizeBannerToDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.my_shop_banner);
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        ImageUtils.resizeImage(shopBannerView, drawableWidth, drawableHeight);
    }

    /**
     * Only a store with a brand banner replaces the placeholder; otherwise the size set by
     * resizeBannerToDrawable stays.
     */
    private void loadBrandBanner() {
        if (shopUser.getBrandBanner() != null) {
            shopBannerView.setImageUrl(shopUser.getBrandBanner().getImageUrl());
            ImageUtils.resizeImage(shopBannerView, shopUser.getBrandBanner());
        }
    }

    /**
     * Also called from onRefresh when the error view's retry is used.
     */
    private void loadStoreInfo() {
        UserOtherApis.requestUserById(userId, new ResponseCallbackImpl() {
            public void handleStoreInfo(StoreInfoResult storeInfoResult) {
                // A null or failed response swaps the list for the error view, and no product
                // request is made.
                if (storeInfoResult == null || !storeInfoResult.isSucceeded()) {
                    showErrorView();
                    return;
                }
                shopUser = storeInfoResult.user;
                mReceiveCoupons = storeInfoResult.receiveCoupon;
                xPiecesDiscounts = storeInfoResult.getxPiecesDiscounts();
                // When the logged-in user is viewing their own store, the cached current user is
                // replaced with this fresher copy.
                if (LoginUserManager.getInstance().isLogin() && shopUser.id.equals(LoginUserManager.getInstance().getCurrentUserId())) {
                    LoginUserManager.getInstance().setCurrentUser(shopUser);
                }
                fillShopInfo();
                // Products are requested only after store info succeeds; passing true resets the
                // offset, so a retry starts from the first page.
                loadProducts(true);
            }

            @Override
            public void onFailed(Throwable reason, int responseCode) {
                showErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Progress is hidden here for both outcomes of the store request.
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object storeInfoResult) {
                handleStoreInfo((StoreInfoResult) storeInfoResult);
            }

            @Override
            public Object getContextOrFragment() {
                return UserProfileActivity.this;
            }
        });
    }

    /**
     * The reverse swap happens in handleGoodsResult and showProducts once products load.
     */
    private void showErrorView() {
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every header section from shopUser and the promotion and coupon fields set in
     * handleStoreInfo, so it must run after those are assigned.
     */
    private void fillShopInfo() {
        shopProductCountView.setText(String.valueOf(shopUser.getProductCount()));
        shopAvatarView.setImageUrl(shopUser.getAvatar().getImageUrl(), 0, ImageProcesserFactory.ProcessType.CIRCLE);
        shopNameView.setText(shopUser.getNickname());
        if (TextUtils.isEmpty(shopUser.getDescription())) {
            shopDescLayout.setVisibility(View.GONE);
        } else {
            shopDescLayout.setVisibility(View.VISIBLE);
            shopDescText.setText(CTOCUtils.toDBC(shopUser.getDescription()));
        }
        fillPromotions();
        refreshCoupons();
        //判断商店简介展开和折叠
        shopDescText.post(new Runnable() {
            @Override
            public void run() {
                if (shopDescText.getLineCount() > 2) {
                    shopDescText.setMaxLines(2);
                    shopDescToggle.setVisibility(View.VISIBLE);
                } else {
                    shopDescToggle.setVisibility(View.GONE);
                }
            }
        });
        loadBrandBanner();
    }

    /**
     * Rebuilds one row per discount and hides the separator on the last row; with three discounts,
     * rows 0 and 1 keep their separators and row 2 loses it.
     */
    private void fillPromotions() {
        if (xPiecesDiscounts == null || xPiecesDiscounts.isEmpty()) {
            shopPromotionLayout.setVisibility(View.GONE);
        } else {
            shopPromotionLayout.setVisibility(View.VISIBLE);
            // Cleared first so a reload through onRefresh does not add a second set of rows.
            promotionContainer.removeAllViews();
            for (int i = 0; i < xPiecesDiscounts.size(); i++) {
                // The loop index is copied to a final variable so each row's click listener opens
                // its own discount.
                final int index = i;
                View item = LayoutInflater.from(this).inflate(R.layout.item_promotion_sub, null);
                TextView promotionSub = (TextView) item.findViewById(R.id.tv_pieces_folding);
                promotionSub.setText(xPiecesDiscounts.get(i).getDesc());
                if (i == xPiecesDiscounts.size() - 1) {
                    item.findViewById(R.id.view_separate).setVisibility(View.GONE);
                }
                item.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        XPiecesDiscount xPiecesDiscount = xPiecesDiscounts.get(index);
                        CommonPageOfGoodsActivity.start(UserProfileActivity.this,xPiecesDiscount.getId(),xPiecesDiscount.getDesc());
                    }
                });
                promotionContainer.addView(item);
            }
        }
    }


    /**
     * Rebuilds the coupon section in three groups in a fixed order: available coupons bound with
     * state 0 and clickable to claim, then received coupons with state 1, then unavailable ones
     * with state 2. Only available coupons get a click listener. A non-null object with all three
     * lists empty shows the section with no coupons in it.
     */
    private void refreshCoupons() {
        if (mReceiveCoupons == null) { //没有优惠券
            storeCouponLayout.setVisibility(View.GONE);
        } else {
            storeCouponLayout.setVisibility(View.VISIBLE);
            // Cleared first because this runs again after every successful claim and every store
            // reload.
            couponContainer.removeAllViews();
            for (int i = 0; i < mReceiveCoupons.getAvailableCoupons().size(); i++) {
                final Coupon coupon = mReceiveCoupons.getAvailableCoupons().get(i);
                ReceiveCouponView couponView = new ReceiveCouponView(this);
                couponView.bindData(coupon, 0);
                couponView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        receiveCoupons(coupon.getId());
                    }
                });
                couponContainer.addView(couponView);
            }

            for (int i = 0; i < mReceiveCoupons.getReceivedCoupons().size(); i++) {
                Coupon coupon = mReceiveCoupons.getReceivedCoupons().get(i);
                ReceiveCouponView couponView = new ReceiveCouponView(this);
                couponView.bindData(coupon, 1);
                couponContainer.addView(couponView);
            }

            for (int i = 0; i < mReceiveCoupons.getUnAvailableCoupons().size(); i++) {
                Coupon coupon = mReceiveCoupons.getUnAvailableCoupons().get(i);
                ReceiveCouponView couponView = new ReceiveCouponView(this);
                couponView.bindData(coupon, 2);
                couponContainer.addView(couponView);
            }
        }
    }

    /**
     * Acts only while the toggle is visible, which fillShopInfo allows only for descriptions
     * longer than two lines. Expanding removes the line limit and turns the arrow from 0 to 180
     * degrees; collapsing restores two lines and turns it back. fillAfter keeps the arrow at its
     * end angle once the animation stops.
     */
    private void toggleDescription() {
        if (shopDescToggle.isShown()) {
            RotateAnimation anim;
            if(isDescExpanded) {
                shopDescText.setMaxLines(2);
                anim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(100);
                anim.setFillAfter(true);
                shopDescToggle.startAnimation(anim);
            } else {
                anim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                shopDescText.setMaxLines(Integer.MAX_VALUE);
                anim.setDuration(100);
                anim.setFillAfter(true);
                shopDescToggle.startAnimation(anim);
            }
            isDescExpanded = !isDescExpanded;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the description row and on its arrow both toggle the description; the avatar
        // opens the license page only when the store has at least one license.
        switch (v.getId()) {
            case R.id.iv_shop_desc_display:
            case R.id.ll_shop_desc:
                toggleDescription();
                break;
            case R.id.iv_shop_avatar:
                if(shopUser.getLicenses() != null && !shopUser.getLicenses().isEmpty()) {
                    UserLicenseInformationActivity.start(this, shopUser);
                }
                break;
        }
    }

    @Override
    protected void processLogic() {
        resizeBannerToDrawable();
        userId = getIntent().getStringExtra(USER_ID);
        productAdapter = new TwoColumnAdapter(this);
        contentListView.setAdapter(productAdapter);
        loadStoreInfo();
    }

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a push handler,
     * which Android requires for that case.
     */
    public static void startActivityFromPush(Context context, String userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is compared against the previous callback, so only forward scrolling
        // can trigger paging. lastFirstVisibleItem starts at -1, so the first callback counts as forward.
        if (lastFirstVisibleItem < firstVisibleItem) { // 向上滚动
            int remaining = totalItemCount - (firstVisibleItem + visibleItemCount);
            // For example, with 40 items in total, the first visible at 28 and 6 visible,
            // remaining is 6, so the next page is requested. totalItemCount includes the header
            // view.
            if (remaining > 0 && remaining <= 8) {
                // 距离底部还有8 条时开始加载下一页
                if(!isLoadingProducts && hasMoreProducts) {
                    loadProducts(false);
                }
            } else if (!hasMoreProducts) {
                listView.getFooterLayout().showNoMoreLabel();
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Retry from the network error view reloads store info, and a successful reload then reloads
     * the first product page.
     */
    @Override
    public void onRefresh() {
        loadStoreInfo();
    }
}
