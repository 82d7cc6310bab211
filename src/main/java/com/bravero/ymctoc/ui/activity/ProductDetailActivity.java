/*
 * Shows one product. The screen holds a detail fragment and, when asked, a rate list fragment,
 * both in one container, and the activity owns the bottom action bar. detailResult is set only in
 * onUpdateBottomBar. Most actions (contact seller, add to cart, buy, share, add to shop) read that
 * field and return early while it is empty. An action that needs login starts LogonActivity with
 * its own request code, and onActivityResult runs the matching action again on RESULT_OK. Buy and
 * cart requests go through ProductSelectDialog when a spec must be chosen, then through
 * CheckoutApis or ShoppingCartApis.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.SwitchRateListFragmentEvent;
import com.bravero.ymctoc.liequnet.api.CheckoutApis;
import com.bravero.ymctoc.liequnet.api.ShoppingCartApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.liequnet.api.shop.ShopProductManageApi;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.net.http.response.ShoppingCartAddResult;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.Base2Fragment;
import com.bravero.ymctoc.ui.fragment.ProductDetailFragment;
import com.bravero.ymctoc.ui.fragment.RateListFragment;
import com.bravero.ymctoc.ui.util.BizierEvaluator2Anim;
import com.bravero.ymctoc.ui.widget.MsgTextView;
import com.bravero.ymctoc.ui.widget.ProductSelectDialog;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品详情页面
 */
public class ProductDetailActivity extends BaseNewActivity {

    /**
     * Login request codes. After a successful login, this code and
     * REQUEST_CODE_TO_LOGON_RECEIVE_COUPON are passed on to productDetailFragment rather than
     * handled here.
     */
    public static final int REQUEST_CODE_TO_LOGON_ADD_FAVORITE = 10010;

    public static final int REQUEST_CODE_TO_LOGON_RECEIVE_COUPON = 10005;

    /**
     * Added in processLogic. onBackPressed and onSwitchEvent use it without a null check.
     */
    private Base2Fragment productDetailFragment;

    /**
     * Created on the first SwitchRateListFragmentEvent from the detailResult of that moment, and
     * reused afterwards.
     */
    private Base2Fragment rateListFragment;

    /**
     * Simple class name of the visible fragment. onBackPressed compares it to choose between
     * swapping fragments and finishing.
     */
    private String currentFragmentTag;

    @From(R.id.ll_bottom_bar)
    private RelativeLayout bottomBar;

    @From(R.id.btn_add_into_shop)
    private Button addIntoShopButton;

    @From(R.id.btn_contact_seller)
    private Button contactSellerButton;

    @From(R.id.btn_shopping_cart)
    private Button shoppingCartButton;

    @From(R.id.tv_grand_total)
    private MsgTextView grandTotalView;

    @From(R.id.btn_add_to_shopping_cart)
    private Button addToShoppingCartButton;

    @From(R.id.btn_buy_at_once)
    private Button buyAtOnceButton;

    @From(R.id.btn_sold_out)
    private Button soldOutButton;

    /**
     * Built on the first showProductSelectDialog call and reused after that.
     */
    private ProductSelectDialog productSelectDialog;

    /**
     * Items added to the cart since the last onPause. It is shown as a badge on grandTotalView,
     * and onPause resets it to zero.
     */
    private int cartCount = 0;

    /**
     * Assigned only by onUpdateBottomBar, so it stays null until the product data arrives there.
     */
    private DetailProductResult detailResult;

    /**
     * Read from the intent in getExtraData. It is overwritten with the loaded product's id when
     * the select dialog is first built, and onSelectionConfirmed sends this field to the APIs.
     */
    private String productId;

    /**
     * tracing and tracking come from the launching intent and go only to ProductDetailFragment.
     * The cart and checkout requests use detailResult.product.tracking instead.
     */
    private String tracing;
    //追踪参数
    private String tracking;

    /**
     * One listener is shared by the five bottom buttons and dispatches on view id.
     * NoDoubleClickListener filters out repeated taps.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_contact_seller: { // 私信卖家
                    contactSeller();
                    break;
                }
                case R.id.btn_add_into_shop: {//加入小店
                    addToDistributionShop();
                    break;
                }
                case R.id.btn_shopping_cart: { // 查看购物车
                    openShoppingCart();
                    break;
                }
                case R.id.btn_add_to_shopping_cart: { // 添加到购物车
                    onAddToCartClicked();
                    break;
                }
                case R.id.btn_buy_at_once: { // 立即购买/邀请好友
                    // This button has three roles that match the labels set in onUpdateBottomBar.
                    // A super VIP on a distribution product shares, any other user on a
                    // distribution product opens the invite page, and any other product is bought.
                    if(isDistributionProduct() && LoginUserManager.getInstance().isSuperVip()){
                        actionShareAndEarn();
                    }else if(isDistributionProduct()){
                        openInviteWebView();
                    }else {
                        actionBuyAtOnce();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    // 购买商品
    private void checkoutProduct(int quantity, String productId, String skuid) {
        // Progress is shown before the request and hidden again in both onCheckoutResult and
        // onFailed.
        showLoadingProgress();
        String tracking = detailResult.product.tracking;
        // The callback's onSuccess casts the response to CheckoutResult and hands it to
        // onCheckoutResult.
        CheckoutApis.buyProduct(productId, skuid, quantity, tracking, new ResponseCallbackImpl() {
            public void onCheckoutResult(CheckoutResult checkoutResult) {
                hideLoadingProgress();
                // A null or unsuccessful result shows a generic error toast and leaves the select
                // dialog open.
                if(checkoutResult != null && checkoutResult.isSucceeded()) {
                    if (productSelectDialog != null && productSelectDialog.isShowing()) {
                        productSelectDialog.dismiss();
                    }
                    // The "0" argument is passed as is to the order confirm screen together with
                    // the checkout result.
                    UiNavigation.startOrderConfirmActivity(ProductDetailActivity.this, checkoutResult,"0");
                }else {
                    YmToastUtils.showToast(ProductDetailActivity.this, R.string.error_occurred);
                }
            }

            @Override
            public void onFailed(Throwable e, int responseCode) {
                hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return ProductDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                onCheckoutResult((CheckoutResult) o);
            }
        });
    }

    private void openInviteWebView(){
        if(!LoginUserManager.getInstance().isLogin()){
            // With request code 10008, a successful login refreshes the bottom bar for a super VIP
            // and otherwise runs this method again.
            logon(10008);
        }else {
            WebViewActivity.startActivity(this, "", "https://m.shop.example/vip/invite/0");
        }
    }

    /**
     * Adds to the running count, shows the badge and sets its label, capped above 999. For
     * example, a count of 5 plus 3 shows "+8", and 998 plus 5 shows "+999".
     */
    private void updateCartBadge(int addedQuantity) {
        grandTotalView.setVisibility(View.VISIBLE);
        cartCount += addedQuantity;
        if (cartCount > 999) {
            grandTotalView.setUnReadCountWithLabel("+999");
        } else {
            grandTotalView.setUnReadCountWithLabel(String.format("+%s", cartCount));
        }
    }

    // 加入购物车
    private void addToShoppingCart(int quantity, String productId, String skuId) {
        showLoadingProgress();
        String tracking = detailResult.product.tracking;
        // On success the dialog is closed. A failure also closes the dialog. A null or
        // unsuccessful response only hides the progress, with no toast.
        ShoppingCartApis.addShoppingCartItem(productId, skuId, quantity, tracking, new ResponseCallbackImpl() {
            public void onShoppingCartAdded(ShoppingCartAddResult shoppingCartAddResult) {
                hideLoadingProgress();
                if(shoppingCartAddResult != null && shoppingCartAddResult.isSucceeded()) {
                    if (productSelectDialog != null && productSelectDialog.isShowing()) {
                        productSelectDialog.dismiss();
                    }
                    // A product with SKUs gets a toast, and the badge grows by the chosen
                    // quantity. A product without SKUs gets the flying image animation, which adds
                    // 1 to the badge after a delay.
                    if (hasSkuInfo()) {
                        YmToastUtils.showToast(ProductDetailActivity.this, R.string.add_shoppingcart_success);
                        updateCartBadge(quantity);
                    }else {
                        playAddToCartAnimation();
                    }
                }
            }

            @Override
            public void onFailed(Throwable e, int responseCode) {
                hideLoadingProgress();
                if (productSelectDialog != null && productSelectDialog.isShowing()) {
                    productSelectDialog.dismiss();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return ProductDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                onShoppingCartAdded((ShoppingCartAddResult) o);
            }
        });
    }

    /**
     * The dialog is built once and keeps the product data from its first call. productId is
     * overwritten here with the loaded product's id, and onSelectionConfirmed uses it. Listeners
     * are reset on every call, so the OK button follows the latest buyImmediately, while the cart
     * and buy buttons always add or buy.
     */
    private void showProductSelectDialog(final boolean buyImmediately){
        if (productSelectDialog == null) {
            productSelectDialog = new ProductSelectDialog(this);
            productId = detailResult.product.getId();
            productSelectDialog.setData(detailResult.product);
        }
        productSelectDialog.setOkListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onSelectionConfirmed(buyImmediately);
            }
        });
        productSelectDialog.setAddShoppingCartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectionConfirmed(false);
            }
        });
        productSelectDialog.setBuyImmediateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectionConfirmed(true);
            }
        });
        productSelectDialog.show();
        productSelectDialog.setCanceledOnTouchOutside(true);
    }

    // 私信卖家
    private void contactSeller() {
        // Returns silently while no data is loaded. The seller lookup below reads
        // detailResult.product, so it must come after this check.
        if (isProductMissing()) {
            return;
        }
        if (!LoginUserManager.getInstance().isLogin()) {
            // Request code 10001 runs this method again after login.
            logon(10001);
        } else {
            BaseUser seller = detailResult.product.seller;
            // The self check runs only when a seller is set, so a null seller lets messaging go
            // ahead.
            if (seller != null && LoginUserManager.getInstance().isCurrentUserId(seller.id)) {
                YmToastUtils.showToast(ProductDetailActivity.this, R.string.can_not_talk_with_self);
            } else {
                YmAnalysisUtils.customEventWithLable(this, "34", "商品详情页私信");
                PrivateMsgTalkingActivity.startActivity(this, detailResult.product);
            }
        }
    }

    /**
     * action picks what happens once the share info arrives. 1 runs actionShareAndEarn again, 2
     * runs addToDistributionShop again, and any other value only stores the info.
     */
    private void loadShareInfo(final int action){
        DistributionShareInfoApis.getProductShareInfo(detailResult.product.getId(), new ResponseCallbackImpl() {
            public void onShareInfoLoaded(DistributionShareInfoResult shareInfoResult) {
                // The share info is stored on the product's distribution info. On its next pass,
                // actionShareAndEarn then opens ShareActivity instead of loading again.
                detailResult.product.getProductDistributionInfo().setShareInfo(shareInfoResult.shareInfo);
                if(action == 1){// 分享
                    actionShareAndEarn();
                }else if(action == 2){// 加入小店
                    addToDistributionShop();
                }
            }

            @Override
            public void onFailed(Throwable e, int responseCode) {
                // A failure is only logged: no message is shown and no follow-up action runs.
                e.printStackTrace();
            }

            @Override
            public Object getContextOrFragment() {
                return ProductDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                onShareInfoLoaded((DistributionShareInfoResult) o);
            }
        });
    }


    //打开相关商品的款式选择Dialog，点击确定后，判断是否直接购买
    private void onSelectionConfirmed(boolean buyImmediately) {
        // Quantity and spec are read first, but a request is sent only when validateSelected
        // passes. The product id comes from the field set when the dialog was built.
        int quantity = productSelectDialog.getSelectNumber();
        String skuid = productSelectDialog.getSelectedSpecId();
        if (productSelectDialog.validateSelected()) {
            if (buyImmediately) { // 直接购买
                checkoutProduct(quantity, productId, skuid);
            } else { // 加入购物车
                addToShoppingCart(quantity, productId, skuid);
            }
        }
    }

    // 查看购物车
    private void openShoppingCart() {
        if (!LoginUserManager.getInstance().isLogin()) {
            // Request code 10002 opens the cart after login.
            logon(10002);
        } else {
            ShoppingCartActivity.startActivity(ProductDetailActivity.this);
        }
    }

    // 添加到购物车
    private void onAddToCartClicked() {
        if (isProductMissing()) {
            return;
        }
        if (!LoginUserManager.getInstance().isLogin()) {
            logon(10003);
        } else {
            // Order of checks: own product first, then a distribution product (always the dialog),
            // then a product without SKUs (one item added directly with an empty sku id),
            // otherwise the dialog.
            BaseUser seller = detailResult.product.seller;
            if (seller != null && LoginUserManager.getInstance().isCurrentUserId(seller.id)) {
                YmToastUtils.showToast(this, R.string.can_not_add_own_to_shopping_cart);
            } else if(detailResult.product.getProductDistributionInfo() != null) {// 分销商品
                showProductSelectDialog(false);
            }else if (! hasSkuInfo()) {
                addToShoppingCart(1, detailResult.product.id, "");
            }else {
                showProductSelectDialog(false);
            }
            // The analytics event is logged for any logged-in click, including the own-product
            // toast branch.
            YmAnalysisUtils.customEventWithLable(this, "301", "加入购物车");
        }
    }

    // 加入小店
    private void addToDistributionShop() {
        if (isProductMissing()) {
            return;
        }
        // Here the own-product check comes before the login check, which is the reverse of
        // contactSeller.
        BaseUser seller = detailResult.product.seller;
        if (seller != null && LoginUserManager.getInstance().isCurrentUserId(seller.id)) {
            YmToastUtils.showToast(this, R.string.can_not_buy_own_product);
        } else if (!LoginUserManager.getInstance().isLogin()) {
            // Request code 10007 leads to loadShareInfo(2) after login, which loads the share info
            // and then calls this method again.
            logon(10007);
        } else if(LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
            showLoadingProgress();
            ShopProductManageApi.addProductToDistributionShop(detailResult.product.id, new ResponseCallbackImpl() {
                public void onDistributionAdded(BaseResponse baseResponse) {
                    if(baseResponse != null){
                        // The server message is shown as received, whatever the outcome.
                        showToast(baseResponse.serverMsg);
                    }
                }

                @Override
                public void onFailed(Throwable e, int responseCode) {
                    e.printStackTrace();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoadingProgress();
                }

                @Override
                public Object getContextOrFragment() {
                    return ProductDetailActivity.this;
                }

                @Override
                public void onSuccess(Object o) {
                    onDistributionAdded((BaseResponse) o);
                }
            });
        }else {
            WebViewActivity.startActivity(this, "", "https://m.shop.example/vip/invite/0");

        }
    }

    private void playAddToCartAnimation() {
        // A temporary 80x80 image view holds the product's main image, cropped to a circle when
        // the image exists. It is handed to BizierEvaluator2Anim together with the add button and
        // the cart button.
        WebImageView moveView = new WebImageView(ProductDetailActivity.this);
        moveView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        if (detailResult != null) {
            Product product = detailResult.getProduct();
            if ((product != null) && (product.getMainImage() != null)) {
                moveView.setImageUrl(product.getMainImage().getUrl(), 0, ImageProcesserFactory.ProcessType.CIRCLE);
            }
        }
        BizierEvaluator2Anim.startAnimation(this, moveView, addToShoppingCartButton, shoppingCartButton);
        // The badge grows by one after 800 ms through YmApp's handler, whatever quantity was
        // added.
        YmApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCartBadge(1);
            }
        }, 800);
    }

    /*
     * @return true if no product data is loaded */
    private boolean isProductMissing() {
        return detailResult == null || detailResult.product == null;
    }

    // 此产品是否需要规格选择
    private boolean needsSpecSelection() {
        // The buy flow opens the dialog when stockCount is above 1 or SKUs exist. For example,
        // stockCount 1 with no SKUs goes straight to checkoutProduct(1, id, null).
        return detailResult.product.stockCount > 1 || hasSkuInfo();
    }

    // 是否有款式
    private boolean hasSkuInfo() {
        // An empty SKU list counts as no SKUs. This method does not check for a null product; each
        // caller runs it only after data is known to be present.
        return detailResult.getProduct().getSkuInfo() != null && !detailResult.getProduct().getSkuInfo().isEmpty();
    }

    // 是否是分销商品
    private boolean isDistributionProduct() {
        // Unlike hasSkuInfo it checks for null at each level, because the click dispatcher calls
        // it before any missing-product check.
        return detailResult != null && detailResult.product != null && detailResult.product.getProductDistributionInfo() != null;
    }

    /**
     * These keys must match getExtraData. The product id is stored under "common_unique_id".
     */
    public static void startActivity(Context context, String productId,String tracing,String tracking) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("common_unique_id", productId);
        bundle.putString("tracing", tracing);
        bundle.putString("tracking", tracking);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 立即购买
    public void actionBuyAtOnce() {
        // The analytics event is logged before the missing-product check, so it fires even when
        // nothing else happens.
        YmAnalysisUtils.customEventWithLable(this, "4", "立即购买");
        if (isProductMissing())
            return;
        BaseUser seller = detailResult.product.seller;
        if (seller != null && LoginUserManager.getInstance().isCurrentUserId( seller.id)) {
            YmToastUtils.showToast(this, R.string.can_not_buy_own_product);
        } else if (!LoginUserManager.getInstance().isLogin()) {
            // With request code 10004, a successful login refreshes the bottom bar for a super VIP
            // (the button then becomes share) and otherwise runs this method again.
            logon(10004);
        } else if (needsSpecSelection()) {
            showProductSelectDialog(true);
        } else {
            // A direct checkout passes a null sku id, while the direct cart add passes an empty
            // one.
            checkoutProduct(1, detailResult.product.id, null);
        }
    }

    // 分享赚钱
    public void actionShareAndEarn(){
        if (isProductMissing())
            return;
        BaseUser seller = detailResult.product.seller;
        if (seller != null && LoginUserManager.getInstance().isCurrentUserId( seller.id)) {
            YmToastUtils.showToast(this, R.string.can_not_buy_own_product);
        } else if(!LoginUserManager.getInstance().isLogin()) {
            logon(10006);
        }else if(LoginUserManager.getInstance().isSuperVip()){//分销商
            // Share info that is already present is used straight away. Otherwise loadShareInfo(1)
            // loads it and calls back into this method.
            if (detailResult.product.getProductDistributionInfo().getShareInfo() != null) {
                ShareActivity.startActivity(ProductDetailActivity.this, detailResult.product);
            }else {
                loadShareInfo(1);
            }
        }else {
            WebViewActivity.startActivity(this, "", "https://m.shop.example/vip/invite/0");

        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent  = getIntent();
        // Without extras, productId, tracing and tracking stay null, and processLogic still passes
        // them to the fragment.
        if(intent!=null && intent.getExtras()!=null){
            productId = getIntent().getExtras().getString("common_unique_id");
            //追踪参数的解析
            tracing = getIntent().getExtras().getString("tracing");
            tracking = getIntent().getExtras().getString("tracking");

        }
    }

    public RelativeLayout getLayoutBottom(){
        return bottomBar;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_detail);
        // Injection follows setContentView so that the @From fields are found in the layout just
        // set. The isRegistered check keeps the EventBus registration from being made twice.
        Injector.inject(this);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Every login prompt goes through here. The request code tells onActivityResult which action
     * to resume.
     */
    public void logon(int requestCode) {
        Intent intent = new Intent(this, LogonActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled login does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001: {
                    contactSeller();
                    break;
                }
                case 10002: {
                    openShoppingCart();
                    break;
                }
                case 10003: {
                    onAddToCartClicked();
                    break;
                }
                case 10004: {
                    if(LoginUserManager.getInstance().isSuperVip()){
                        onUpdateBottomBar(detailResult);
                    }else {
                        actionBuyAtOnce();
                    }
                    break;
                }
                case 10006: {
                    loadShareInfo(1);
                    break;
                }
                case 10007: {
                    loadShareInfo(2);
                    break;
                }
                case 10008: {
                    if(LoginUserManager.getInstance().isSuperVip()){
                        onUpdateBottomBar(detailResult);
                    }else {
                        openInviteWebView();
                    }
                    break;
                }
                case REQUEST_CODE_TO_LOGON_RECEIVE_COUPON:
                case REQUEST_CODE_TO_LOGON_ADD_FAVORITE:
                // These codes belong to the detail fragment and are passed on to it unchanged.
                // 10005 and 10010 arrive through the named constants.
                case 30025:{
                    productDetailFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // While the rate list is showing, back hides it and shows the detail fragment in a new
        // transaction. Otherwise the activity finishes, and the fragment back stack entries are
        // not popped here.
        if (rateListFragment != null && currentFragmentTag.equals(rateListFragment.getClass().getSimpleName())) {// 显示评论列表时，则返回显示产品详情
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.hide(rateListFragment);
            transaction.show(productDetailFragment);
            transaction.commit();
            currentFragmentTag = productDetailFragment.getClass().getSimpleName();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the badge and resets the count, so the badge reflects only adds
        // made during the current visit.
        grandTotalView.setVisibility(View.GONE);
        cartCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the bottom bar again on return, so a change in VIP status after login shows up.
        // While detailResult is null it returns at once.
        onUpdateBottomBar(detailResult);
    }

    @Subscribe
    public void onSwitchEvent(SwitchRateListFragmentEvent switchRateListFragmentEvent) {
        // The first event adds the rate list fragment, and later events only switch which fragment
        // is visible. The list is built from the detailResult of that first event.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (rateListFragment == null) {
            rateListFragment = RateListFragment.newInstance(detailResult);
            transaction.add(R.id.fl_container, rateListFragment, rateListFragment.getClass().getSimpleName());
            transaction.addToBackStack(rateListFragment.getClass().getSimpleName());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.hide(productDetailFragment);
        transaction.show(rateListFragment);
        transaction.commit();
        currentFragmentTag = rateListFragment.getClass().getSimpleName();
    }


    public void onUpdateBottomBar(DetailProductResult result) {
        // Stored before the null check, so a null result clears detailResult and leaves the views
        // as they were.
        this.detailResult = result;
        if (detailResult == null || detailResult.product == null) {
            return;
        }
        Product product = detailResult.product;
        // Zero or negative stock shows only the sold-out button, in place of the buy and cart
        // buttons.
        if (product.stockCount <= 0) {
            soldOutButton.setVisibility(View.VISIBLE);
            buyAtOnceButton.setVisibility(View.GONE);
            addToShoppingCartButton.setVisibility(View.GONE);
        } else {
            soldOutButton.setVisibility(View.GONE);
            buyAtOnceButton.setVisibility(View.VISIBLE);
            addToShoppingCartButton.setVisibility(View.VISIBLE);
        }

        // 对自己发布的商品 私信按钮不可用
        boolean itsMine = LoginUserManager.getInstance().isCurrentUser(detailResult.product.seller);
        if (!itsMine) {
            contactSellerButton.setEnabled(true);
        } else {
            contactSellerButton.setEnabled(false);
        }
        // There are three layouts: a super VIP on a distribution product, other users on a
        // distribution product, and a regular product. For distribution products the cart button's
        // text changes, but its click still runs onAddToCartClicked, which opens the select
        // dialog.
        if(product.getProductDistributionInfo() != null && LoginUserManager.getInstance().isSuperVip()){// 分销商品
            contactSellerButton.setVisibility(View.GONE);
            addIntoShopButton.setVisibility(View.VISIBLE);
            addToShoppingCartButton.setText(R.string.shop_product_detail_buy);
            buyAtOnceButton.setText(R.string.shop_product_detail_sell);
        }else if(product.getProductDistributionInfo() != null){
            contactSellerButton.setVisibility(View.GONE);
            addIntoShopButton.setVisibility(View.VISIBLE);
            addToShoppingCartButton.setText(R.string.buy_at_once);
            buyAtOnceButton.setText(R.string.shop_member_become_a_member);
        }else{
            contactSellerButton.setVisibility(View.VISIBLE);
            addIntoShopButton.setVisibility(View.GONE);
            addToShoppingCartButton.setText(R.string.add_shopping_cart);
            buyAtOnceButton.setText(R.string.buy_at_once);
        }
    }

    @Override
    protected void processLogic() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds the detail fragment built from the intent extras and records its tag as the current
        // one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        productDetailFragment = ProductDetailFragment.newInstance(productId,tracing,tracking);
        transaction.add(R.id.fl_container, productDetailFragment, productDetailFragment.getClass().getSimpleName());
        transaction.addToBackStack(productDetailFragment.getClass().getSimpleName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.show(productDetailFragment);
        transaction.commit();
        currentFragmentTag = productDetailFragment.getClass().getSimpleName();

    }

    @Override
    protected void setListener() {
        // soldOutButton gets no listener. The other five buttons share clickListener.
        buyAtOnceButton.setOnClickListener(clickListener);
        contactSellerButton.setOnClickListener(clickListener);
        addIntoShopButton.setOnClickListener(clickListener);
        shoppingCartButton.setOnClickListener(clickListener);
        addToShoppingCartButton.setOnClickListener(clickListener);
    }
}
