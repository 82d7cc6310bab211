/*
 * Shows a checkout screen for one or more seller orders, works out item, order and overall payable
 * amounts, and submits the orders to open payment. The checkout data either arrives serialized in
 * the intent or is fetched for a single product and SKU. showShoppingCart then rebuilds every
 * order card from the current CheckoutResult. Each OrderViewHolder recomputes its order's prices
 * and pay sum before the platform coupon row and overall total are refreshed. Address changes,
 * store-coupon picks and item removals all send a request, replace or update the shared
 * checkoutResult, and rebuild the cards, so checkoutResult is the one state every step reads and
 * rewrites.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.CheckoutApis;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.http.response.OrderFreightResult;
import com.bravero.ymctoc.net.http.response.PaymentResult;
import com.bravero.ymctoc.net.model.CTOCSubmitOrder;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.SellerMessage;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.BigDecimalUtils;
import com.bravero.ymctoc.ui.widget.OrderConfirmCouponDialog;
import com.bravero.ymctoc.ui.widget.ProductItemViewHolder;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle hooks from BaseNewActivity drive setup: getExtraData reads the intent, initView
 * inflates and injects views, setListener wires the clicks, and processLogic loads or shows the
 * checkout.
 */
public class OrderConfirmActivity extends BaseNewActivity {
    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.rl_address)
    private RelativeLayout addressLayout;
    @From(R.id.iv_address_tag)
    private ImageView addressTagIcon;
    public FilterOptions options;
    @From(R.id.tv_receiver)
    private TextView receiverText;
    @From(R.id.tv_phone)
    private TextView phoneText;
    @From(R.id.tv_address_detail)
    private TextView addressDetailText;

    @From(R.id.ll_products_container)
    private LinearLayout productsContainer;

    @From(R.id.ll_order_coupon)
    private LinearLayout couponLayout;
    @From(R.id.tv_order_coupon_selected)
    private TextView selectedCouponText;

    @From(R.id.tv_confirm_sum)
    private TextView paySumText;

    @From(R.id.btn_order_confirm)
    private Button confirmButton;

    private String tracking;

    /**
     * Shared model behind every card and total; replaced whole after each checkout or refresh
     * response, while freight, coupons, prices and messages are written into it in place.
     */
    private CheckoutResult checkoutResult;
    private String productId;
    private String skuId;
    private int count;
    /**
     * Defaults to "0" and is overwritten only when the intent carries a string extra keyed "0";
     * sent with the order and compared with "4" when the cards are built.
     */
    private String payType = "0";
    /**
     * Recomputed by updateSubmitState on each rebuild; false while any item is in the UNREACHABLE
     * state, and it also drives the confirm button's enabled state.
     */
    private boolean canSubmit = true;

    /**
     * Taken from checkoutResult.address on every rebuild or from the address screen result; when
     * null, submitOrder refuses to send, and refreshPaySum strips freight whenever this is null or
     * its address text is empty.
     */
    private YMCtoCAddress address;
    private String isVip;
    /**
     * Holds the freight text of the last order whose message is non-empty; shown in the
     * remove-product prompt when something cannot be submitted.
     */
    private String freightMessage;

    /**
     * Hard limit on a seller comment: buildSubmitOrders rejects the whole submission when any
     * trimmed comment is longer than this.
     */
    private final int maxCommentLength = 140;
    /**
     * Once a comment passes this length, the remaining-character counter is shown, counting down
     * to the hard limit.
     */
    private final int commentWarnLength = 130;

    private OrderConfirmCouponDialog couponDialog;

    public String key = "";
    public String index = "";
    public String time = "";

    /**
     * Platform-wide coupon chosen in the dialog; getAvailableCoupons resets it to null when it is
     * no longer in the usable list.
     */
    private Coupon selectedCoupon = null;


    /**
     * The inner break stops scanning only the current order's items; the outer loop still visits
     * every order, so the freight message is still gathered from all of them.
     */
    private void updateSubmitState(CheckoutResult checkoutResult) {
        canSubmit = true;
        List<Order> orders = checkoutResult.orders;
        for (Order order : orders) {
            for (ShoppingCartItem shoppingCartItem : order.getShoppingCartItems()) {
                if (shoppingCartItem.getState() == ShoppingCartItem.ShoppingCartItemState.UNREACHABLE) {
                    canSubmit = false;
                    break;
                }
            }
            if (!TextUtils.isEmpty(order.getFreightMsg())) {
                freightMessage = order.getFreightMsg();
            }
        }
        confirmButton.setEnabled(canSubmit);
    }

    /**
     * 请求购物车数据
     *
     * @param productId
     * @param skuId
     * @param count
     * @param tracking
     */
    private void loadCheckout(String productId, String skuId, int count, String tracking) {
        // Fetches a checkout for one product and SKU; a successful response is stored and
        // processLogic is run again, which now finds checkoutResult set and builds the cards.
        showLoadingProgress();
        CheckoutApis.buyProduct(productId, skuId, count, tracking, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return OrderConfirmActivity.this;
            }

            // Called only from onSuccess after a cast; a null or unsuccessful result shows an
            // error toast and leaves the screen empty.
            public void handleCheckout(CheckoutResult result) {
                if (result != null && result.isSucceeded()) {
                    checkoutResult = result;
                    processLogic();
                } else {
                    YmToastUtils.showToast(OrderConfirmActivity.this,
                            R.string.error_occurred);
                }
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {
                // Progress is hidden here and again in onFinish, so either path clears the
                // spinner.
                hideLoadingProgress();
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object object) {
                handleCheckout((CheckoutResult) object);
            }
        });
    }

    /**
     * Sets each item's final price to unit price times the first X-pieces discount percentage
     * times count, then stores each order's sum of those as its pay sum without freight.
     */
    private void computeItemPrices() {
        List<Order> orders = checkoutResult.getOrders();
        for (Order order : orders) {
            List<ShoppingCartItem> productItems = order.getShoppingCartItems();
            double paySum = 0;
            for (ShoppingCartItem shoppingCartItem : productItems) {
                // -1 marks "no discount found": any null link in the discount chain, or an empty
                // discount list, throws inside the try, and the item falls back to its plain
                // price.
                double finalPrice = -1;
                try {
                    String discount = "" + shoppingCartItem.getProduct().getProductDiscountInfo().getxPiecesDiscount().getPiecesDiscounts().get(0).getDiscount();
                    // The discount is a percentage; for example 85 becomes a 0.85 multiplier, so a
                    // unit price of 100 with count 2 gives a final price of 85 × 2 = 170.
                    double discountMultiplier = BigDecimalUtils.multiply(discount, "0.01");
                    finalPrice = BigDecimalUtils.multiply(shoppingCartItem.getProduct().getPrice() + "", discountMultiplier + "");
                } catch (Exception e) {
                }
                if (finalPrice != -1) {
                    shoppingCartItem.setFinallyPrices(finalPrice * shoppingCartItem.getCount());
                } else {
                    shoppingCartItem.setFinallyPrices(shoppingCartItem.getProduct().getPrice() * shoppingCartItem.getCount());
                }
                paySum += shoppingCartItem.getFinallyPrices();
            }
            order.setPaySum(paySum);
        }
    }


    /**
     * Builds the platform coupon row. It is hidden when the checkout lists no coupons, says none
     * are usable when the filtered list is empty, or shows the chosen coupon or a select prompt
     * with an arrow.
     */
    private void setupCouponSection() {
        couponDialog = new OrderConfirmCouponDialog(this, this.getString(R.string.aolai_coupons));
        if (!hasCoupons()) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        couponLayout.setVisibility(View.VISIBLE);
        getAvailableCoupons();
        // getAvailableCoupons may clear selectedCoupon as a side effect, so the selectedCoupon
        // branch below only sees a coupon that is still usable.
        if (getAvailableCoupons().isEmpty()) {
            selectedCouponText.setText(R.string.order_confirm_no_coupon_prompt);
            selectedCouponText.setCompoundDrawables(null, null, null, null);
            selectedCouponText.setOnClickListener(null);
        } else if (selectedCoupon != null) {
            selectedCouponText.setText(selectedCoupon.getDisplayShortName());
            couponDialog.setSelectedCoupon(selectedCoupon);
        } else {
            selectedCouponText.setText(R.string.address_province_select);
            Drawable drawable = getResources().getDrawable(R.drawable.order_right_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectedCouponText.setCompoundDrawables(null, null, drawable, null);
            couponDialog.setSelectedCoupon(null);
        }

        // Run after the dialog closes; a dialog with no selection keeps the previous choice, and
        // the total is recalculated either way.
        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                OrderConfirmCouponDialog dialog = couponDialog;
                if (dialog.getSelectedCoupon() != null) {
                    selectedCoupon = couponDialog.getSelectedCoupon();
                    selectedCouponText.setText(selectedCoupon.getDisplayShortName());
                }
                refreshPaySum();
            }
        };
        couponLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Posting to the app handler defers the refresh until after the dismiss
                        // callback returns.
                        YmApp.getHandler().post(refreshRunnable);
                    }
                });
                // The usable list is rebuilt on every tap, so it reflects the current item prices
                // and not the ones from when the row was set up.
                couponDialog.setCouponsData(getAvailableCoupons(), selectedCoupon);
                couponDialog.show();
            }
        });
    }


    private boolean hasCoupons() {
        return checkoutResult.getCoupons() != null && !checkoutResult.getCoupons().isEmpty();
    }

    /**
     * Pay sum per order already includes its freight, as set by computeOrderPaySum, so freight is
     * taken out before the platform coupon is applied and added back at the end. This way the
     * coupon never reduces freight.
     */
    private synchronized void refreshPaySum() {
        double paySum = 0;
        Order order;
        for (int i = 0; i < checkoutResult.orders.size(); i++) {
            order = checkoutResult.orders.get(i);
            // Without a usable address there is no freight, so each order's freight is taken off
            // its pay sum and zeroed before the sum is taken.
            if (address == null || TextUtils.isEmpty(address.address)) {
                order.setPaySum(order.getPaySum() - order.getFreight());
                order.setFreight(0);
            }
            // Example: orders with pay sums 120 (freight 10) and 80 (freight 0) give a goods total
            // of 110 + 80 = 190.
            paySum = paySum + order.getPaySum() - order.getFreight();
        }
        // The id "不使用优惠券" marks the explicit no-coupon choice and is handled like having no coupon
        // at all.
        if (selectedCoupon != null && !selectedCoupon.id.equals("不使用优惠券")) {
            // A cash coupon removes at most the price total of the products it covers, for example
            // min(15, 20) = 15. Other types remove their full denomination, and
            // getAvailableCoupons already required their threshold to be met.
            double discount = selectedCoupon.getCouponType() == Coupon.CouponType.CASH_COUPON
                    ? Math.min(getDiscount(selectedCoupon), selectedCoupon.denomination) : selectedCoupon.denomination;
            paySum = paySum - discount;
            // Clamped before freight is added back, so with the 190 goods total from above and a
            // 15 cash coupon, the result is 175, and freight 10 then makes 185.
            if (paySum < 0) {
                paySum = 0;
            }
        }
        for (int i = 0; i < checkoutResult.orders.size(); i++) {
            paySum += checkoutResult.orders.get(i).getFreight();
        }

        RichTextUtils.setPaySumTextSpannable(paySumText, paySum);
    }

    /**
     * 返回当前订单可用的优惠券，已选优惠券不在其中时清除选择
     *
     * @return 可用优惠券
     */
    private ArrayList<Coupon> getAvailableCoupons() {
        // Filters the checkout's platform coupons against the current item final prices.
        ArrayList<Coupon> coupons = new ArrayList<Coupon>();
        List<Coupon> allAvailableCoupons = checkoutResult.getCoupons();
        for (Coupon coupon : allAvailableCoupons) {
            // Cash coupons are always offered; any other type needs the covered products' final
            // price total, from getDiscount, to reach its limitedSum. For example, a limit of 100
            // against a covered total of 80 is left out.
            if (coupon.getCouponType() == Coupon.CouponType.CASH_COUPON) {
                coupons.add(coupon);
            } else if (getDiscount(coupon) >= coupon.getLimitedSum()) {
                coupons.add(coupon);
            }
        }
        // List.contains compares with equals, so a null selection is also reset to null here; a
        // coupon that has dropped out of the list is deselected.
        if (!coupons.contains(selectedCoupon)) {
            selectedCoupon = null;
        }
        return coupons;
    }

    /**
     * An address with empty text is treated like none: only the add-address prompt stays visible.
     */
    private void refreshAddressView() {
        if (address == null || TextUtils.isEmpty(address.getAddress())) {
            phoneText.setVisibility(View.GONE);
            receiverText.setVisibility(View.VISIBLE);
            receiverText.setText(R.string.address_add_receiver_address);
            addressDetailText.setVisibility(View.GONE);
            addressTagIcon.setVisibility(View.GONE);
        } else {
            addressDetailText.setVisibility(View.VISIBLE);
            receiverText.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            addressTagIcon.setVisibility(View.VISIBLE);
            receiverText.setText(getString(R.string.format_receiver, address.name));
            phoneText.setText(address.phoneNumber);
            addressDetailText.setText(getString(R.string.format_receiver_address, address.getIntactAddress()));
        }
    }

    /**
     * Run just before submitting so every order carries the current address, including one picked
     * after the last refresh.
     */
    private void syncAddressToOrders() {
        for (Order order : checkoutResult.orders) {
            order.address = address;
        }
    }

    /**
     * Returns null for a missing result, a null order list or an empty one; getFirstItem builds on
     * it with the same null rule for items.
     */
    private Order getFirstOrder() {
        if (checkoutResult == null || checkoutResult.getOrders() == null
                || checkoutResult.getOrders().size() <= 0) {
            return null;
        }
        return checkoutResult.getOrders().get(0);
    }

    private ShoppingCartItem getFirstItem() {
        final Order order = getFirstOrder();
        if (order == null || order.getShoppingCartItems() == null
                || order.getShoppingCartItems().isEmpty()) {
            return null;
        }
        return order.getShoppingCartItems().get(0);
    }

    private void submitOrder() {
        // Only a null address is checked here; the empty-text case handled elsewhere does not
        // block submission.
        if (address == null) {
            YmToastUtils.showToast(getApplicationContext(), getString(R.string.address_add_toast));
            return;
        }
        // A null return means a comment was too long and a toast has already been shown, so
        // nothing is sent.
        ArrayList<CTOCSubmitOrder> submitOrders = buildSubmitOrders();
        if (submitOrders == null) {
            return;
        }
        // The platform coupon is sent only when a real one is chosen; the no-coupon marker is sent
        // as null.
        Coupon coupon = selectedCoupon != null && !selectedCoupon.id.equals("不使用优惠券") ? selectedCoupon : null;
        showLoadingProgress();
        OrderApis.confirmOrder(LoginUserManager.getInstance().getCurrentUserName(), payType, submitOrders, coupon, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return OrderConfirmActivity.this;
            }

            // On a successful payment result the pay screen opens and this screen closes; any
            // other result leaves the user on this screen with nothing shown.
            public void handlePayment(PaymentResult paymentResult) {
                if (paymentResult != null && paymentResult.isSucceeded()) {
                    UiNavigation.startOrderPayActivity(OrderConfirmActivity.this, paymentResult.payment, true);
                    finish();
                }
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {

            }

            @Override
            public void onFinish() {
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object object) {
                handlePayment((PaymentResult) object);
            }
        });
    }

    /**
     * Builds one submission per order with the current address, the seller message, the items and
     * the store coupon. It returns null as soon as any comment exceeds maxCommentLength.
     */
    private ArrayList<CTOCSubmitOrder> buildSubmitOrders() {
        ArrayList<CTOCSubmitOrder> submitOrders = new ArrayList<CTOCSubmitOrder>();
        for (Order order : checkoutResult.orders) {
            CTOCSubmitOrder submitOrder = new CTOCSubmitOrder();
            submitOrder.address = address;
            submitOrder.sumbitMessage = order.message;
            if (order.message != null && !TextUtils.isEmpty(order.message.content)
                    && order.message.content.length() > maxCommentLength) {
                YmToastUtils.showToast(getApplicationContext(), R.string.order_comment_message);
                return null;
            }
            // Orders whose comment was never touched still send a message object, with the
            // seller's id and empty content.
            if (order.message == null) {
                submitOrder.sumbitMessage = new SellerMessage();
                submitOrder.sumbitMessage.sellerID = order.seller.id;
                submitOrder.sumbitMessage.content = "";
            }
            submitOrder.shoppingcart_items = order.shoppingCartItems;
            // A store coupon holding the no-coupon marker id is sent as null, matching the
            // platform coupon rule.
            if (order.storeCoupon != null && !order.storeCoupon.id.equals("不使用优惠券")) {
                submitOrder.coupon = order.storeCoupon;
            } else {
                submitOrder.coupon = null;
            }
            submitOrders.add(submitOrder);
        }
        return submitOrders;
    }

    /**
     * Sends the current orders and address and swaps in the returned checkout. Prices are
     * recomputed before the cards are rebuilt, because showShoppingCart does not recompute them
     * itself.
     */
    private void refreshCheckout() {
        showLoadingProgress();
        OrderApis.updateConfirmOrderList(checkoutResult.orders, address, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return OrderConfirmActivity.this;
            }

            public void handleCheckout(CheckoutResult result) {
                if (result != null && result.isSucceeded()) {
                    checkoutResult = result;
                    computeItemPrices();
                    showShoppingCart();
                } else {
                    YmToastUtils.showToast(OrderConfirmActivity.this, R.string.error_occurred);
                }
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object object) {
                handleCheckout((CheckoutResult) object);
            }
        });
    }

    /**
     * Count travels as a string; getExtraData trims and parses it.
     */
    public static void start(Context context, String id, String skuID, String count, String tracking, String isVip) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sku_id", skuID);
        intent.putExtra("count", count);
        intent.putExtra("tracking", tracking);
        intent.putExtra("is_vip", isVip);
        context.startActivity(intent);
    }

    /**
     * 计算哪些商品适用于特定优惠券，并且返回适用商品价格总和
     *
     * @param coupon
     * @return 适用商品价格总和
     */
    public double getDiscount(Coupon coupon) {
        // Walks every order's items and adds the final price of each whose product id is in the
        // coupon's product list. Final prices may already carry a store-coupon share from
        // applyStoreCouponDiscount.
        double discount = 0;
        for (int i = 0; i < checkoutResult.orders.size(); i++) {
            Order order = checkoutResult.orders.get(i);
            for (int j = 0; j < order.getShoppingCartItems().size(); j++) {
                ShoppingCartItem shoppingCartItem = order.getShoppingCartItems().get(j);
                if (coupon.useForProductIds.contains(shoppingCartItem.getProduct().id)) {
                    discount += shoppingCartItem.getFinallyPrices();
                }
            }
        }
        return discount;
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        if (getIntent().getStringExtra("0") != null) {
            payType = getIntent().getStringExtra("0");
        }
        // A prebuilt checkout in "order_confirm_obj" lets processLogic skip the network load.
        checkoutResult = (CheckoutResult) getIntent().getSerializableExtra("order_confirm_obj");
        productId = getIntent().getStringExtra("id");
        skuId = getIntent().getStringExtra("sku_id");
        String countExtra = getIntent().getStringExtra("count");
        // A string count must parse as an integer, or Integer.parseInt throws; without the string
        // extra, an int extra is used, defaulting to 1.
        count = countExtra != null ? Integer.parseInt(countExtra.trim()) : getIntent().getIntExtra("count", 1);
        tracking = getIntent().getStringExtra("tracking");
        isVip = getIntent().getStringExtra("is_vip");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_confirm);
        // Runs after setContentView so the @From view ids resolve against the inflated layout.
        Injector.inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code both address screens are started with in setListener.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            address = (YMCtoCAddress) data.getSerializableExtra("address");
            refreshAddressView();
            // The address view is refreshed even when there is no checkout yet; the refresh
            // request is sent only when there is a checkout with at least one item and a non-null
            // address.
            if (checkoutResult == null || getFirstItem() == null || address == null) {
                return;
            }
            checkoutResult.setAddress(address);
            refreshCheckout();
        }
    }

    @Override
    protected void processLogic() {
        // With a checkout in hand the cards are built directly; otherwise a product id triggers
        // loadCheckout, whose success calls back into this method.
        if (checkoutResult != null) {
            computeItemPrices();
            showShoppingCart();
        } else if (!TextUtils.isEmpty(productId)) {
            loadCheckout(productId, skuId, count, tracking);
        }
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        addressLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // No address opens the editor; an existing one opens the address list with its id
                // and the "orderDetail" tag, both under request code 256.
                if (address == null) {
                    UiNavigation.startAddressEdtorActivity(OrderConfirmActivity.this, 256);
                } else {
                    UiNavigation.startAddressesActivity(OrderConfirmActivity.this, address.id, 256, "orderDetail");
                }
            }
        });

        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The address is copied onto every order before submitting, so the orders and the
                // submission agree.
                syncAddressToOrders();
                submitOrder();
            }
        });
    }


    /**
     * 显示商品信息
     */
    @SuppressLint("InflateParams")
    public void showShoppingCart() {
        // Address is re-read from the checkout on every rebuild, so a refreshed checkout overrides
        // the in-memory choice.
        address = checkoutResult.address;
        refreshAddressView();
        int distributionOrderCount = 0;
        // The literal "null" seeds the comparison, so the first platform discount id always starts
        // a new group.
        String disId = "null";
        LayoutInflater inflater = LayoutInflater.from(this);
        productsContainer.removeAllViews();
        for (int i = 0; i < checkoutResult.orders.size(); i++) {
            final Order order = checkoutResult.orders.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DeviceInfoUtils.dip2px(getBaseContext(), 10);
            // Consecutive orders sharing one platform X-pieces discount id form a group. For ids
            // D1, D1, D2, the first and third cards show the discount intro with a 10dp gap, and
            // the second joins the first with 0dp gap and a separator.
            boolean continuesDiscountGroup = false;
            boolean isXYIntro = false;
            ProductDiscountInfo productDiscountInfo = order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo();
            if (productDiscountInfo != null
                    && productDiscountInfo.getType() == ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT
                    && productDiscountInfo.getxPiecesDiscount().getType() != null
                    && productDiscountInfo.getxPiecesDiscount().getType() == XPiecesDiscount.Type.PLATEFORM) {
                if (disId.equals(checkoutResult.orders.get(i).getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId())) {
                    lp.topMargin = DeviceInfoUtils.dip2px(getBaseContext(), 0);
                    continuesDiscountGroup = true;
                    isXYIntro = false;
                } else {
                    disId = productDiscountInfo.getxPiecesDiscount().getId();
                    continuesDiscountGroup = false;
                    isXYIntro = true;
                }

            }
            final LinearLayout itemView = (LinearLayout) inflater.inflate(
                    R.layout.order_confirm_item, null);
            OrderViewHolder viewHolder;

            // Only the first order whose first product has distribution info gets the VIP flag and
            // loses its top gap; later such orders are counted but unflagged.
            if (order.shoppingCartItems.get(0).getProduct().getProductDistributionInfo() != null) {
                distributionOrderCount++;
                viewHolder = new OrderViewHolder(itemView, order, i, isXYIntro, distributionOrderCount == 1);
                if (distributionOrderCount == 1) {
                    lp.topMargin = DeviceInfoUtils.dip2px(getBaseContext(), 0);
                }
            } else {
                viewHolder = new OrderViewHolder(itemView, order, i, isXYIntro, false);
            }


            if (continuesDiscountGroup) {
                viewHolder.showSeparator();
            } else {
                viewHolder.hideSeparator();
            }

            itemView.setTag(viewHolder);
            boolean startsGroup = false;

            // Marks where discount groups start inside one order by comparing each item's X-pieces
            // discount id with the previous item's.
            for (int j = 0; j < order.shoppingCartItems.size(); j++) {
                if (j == 0) {
                    // If the first item has no X-pieces discount, no item in this order is marked.
                    if (order.shoppingCartItems.get(j).getProduct().getProductDiscountInfo() == null || order.shoppingCartItems.get(j).getProduct().getProductDiscountInfo().getxPiecesDiscount() == null) {
                        break;
                    }
                    startsGroup = true;
                    order.shoppingCartItems.get(j).setFirstItemOfGroup(startsGroup);
                } else {
                    String previousDiscountId = order.shoppingCartItems.get(j - 1).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId();

                    // The first later item without an X-pieces type is marked as a group start and
                    // ends the scan; items after it keep whatever flag they already had.
                    if (order.shoppingCartItems.get(j).getProduct().getProductDiscountInfo() == null ||
                            order.shoppingCartItems.get(j).getProduct().getProductDiscountInfo().getType() != ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                        order.shoppingCartItems.get(j).setFirstItemOfGroup(true);
                        break;
                    }

                    String currentDiscountId = order.shoppingCartItems.get(j).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId();
                    // Example: ids A, A, B mark the items true, false, true.
                    startsGroup = previousDiscountId.equals(currentDiscountId) ? false : true;
                    order.shoppingCartItems.get(j).setFirstItemOfGroup(startsGroup);
                }

            }


            LinearLayout productList = (LinearLayout) itemView
                    .findViewById(R.id.order_confirm_product_list);
            for (int k = 0; k < order.shoppingCartItems.size(); k++) {
                // An item that continues a group gets a 3dp bottom margin on the previous product
                // view, so items of one group sit close together.
                if (k > 0 && !order.shoppingCartItems.get(k).isFirstItemOfGroup()) {
                    LinearLayout.LayoutParams layOutLp = ((LinearLayout.LayoutParams) productList.getChildAt(k - 1).getLayoutParams());
                    layOutLp.bottomMargin = DeviceInfoUtils.dip2px(getBaseContext(), 3);
                }
                ProductItemViewHolder productViewHolder = new ProductItemViewHolder(this, productList, k);
                productViewHolder.setData(order.shoppingCartItems.get(k), order, false, true);
                productViewHolder.setRemoveOrderListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The removal is expected to have emptied the order's item list already;
                        // only then is the card hidden and the order dropped. Closing the screen
                        // when no orders are left avoids a refresh with nothing to send.
                        if (order.getShoppingCartItems().isEmpty()) {
                            itemView.setVisibility(View.GONE);
                            checkoutResult.orders.remove(order);
                        }
                        if (checkoutResult.getOrders().size() == 0) {
                            finish();
                        } else {
                            refreshCheckout();
                        }
                    }
                });
            }


            productsContainer.addView(itemView, lp);
        }

        // Order matters here: the holders above have already set each order's pay sum with
        // freight, setupCouponSection may clear a stale platform coupon, and refreshPaySum then
        // uses both.
        updateSubmitState(checkoutResult);
        if (!canSubmit) {
            DialogUtils.showRemoveProductPrompt(this, freightMessage);
        }
        setupCouponSection();
        refreshPaySum();
    }

    /**
     * Binds one order card: seller, discount label, store coupon, freight, totals and comment box.
     * Its constructor also recomputes the order's prices and pay sum, which the overall total
     * depends on.
     */
    private class OrderViewHolder {
        private TextView businessName;
        private WebImageView businessAvatar;
        private ImageView privateMessageIcon;
        private RelativeLayout storeRow;
        private EditText commentEdit;
        private TextView totalCountText;
        private TextView totalPriceText;
        private TextView leftCountText;
        private Order order;
        private TextView freightText;
        private LinearLayout storeCouponLayout;
        private TextView storeCouponText;
        private OrderConfirmCouponDialog storeCouponDialog;
        private ImageView editIcon;
        private LinearLayout piecesDiscountLayout;
        private TextView piecesDiscountType;
        private TextView piecesDiscountText;
        private TextView vipFlag;
        private View separatorView;
        private LinearLayout labelLayout;
        private TextView labelDesc;

        /**
         * showDiscountIntro shows the discount intro and pulls the seller row up under it. isVip only toggles
         * the VIP label.
         */
        OrderViewHolder(View convertView, final Order order, final int position, final boolean showDiscountIntro, boolean isVip) {
            // showDiscountIntro shows the group label and pulls the seller row up under it.
            this.order = order;
            separatorView = convertView.findViewById(R.id.view_separate);
            labelLayout = (LinearLayout) convertView.findViewById(R.id.ll_label);
            labelDesc = (TextView) convertView.findViewById(R.id.tv_label_desc);
            vipFlag = (TextView) convertView.findViewById(R.id.tv_vip_flag);
            businessName = (TextView) convertView.findViewById(R.id.order_business_name);
            businessAvatar = (WebImageView) convertView.findViewById(R.id.order_business_avater);
            privateMessageIcon = (ImageView) convertView.findViewById(R.id.order_confirm_privatemessage);
            storeRow = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            editIcon = (ImageView) convertView.findViewById(R.id.order_confirm_edit);
            privateMessageIcon.setClickable(true);
            commentEdit = (EditText) convertView
                    .findViewById(R.id.order_confirm_comment);
            totalCountText = (TextView) convertView
                    .findViewById(R.id.order_type_total);
            totalPriceText = (TextView) convertView
                    .findViewById(R.id.order_type_total_price);
            piecesDiscountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pieces_discount);
            piecesDiscountType = (TextView) convertView.findViewById(R.id.tv_pieces_discount_type);
            piecesDiscountText = (TextView) convertView.findViewById(R.id.tv_pieces_discount);
            storeCouponLayout = (LinearLayout) convertView.findViewById(R.id.ll_store_coupon);
            storeCouponText = (TextView) convertView.findViewById(R.id.tv_store_coupon);
            freightText = (TextView) convertView.findViewById(R.id.tv_freight);

            if (this.order.seller != null && this.order.seller.getAvatar() != null) {
                businessAvatar.setImageUrl(this.order.seller.getAvatar().getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
            }

            leftCountText = (TextView) convertView.findViewById(R.id.leftcount_textView);
            // Nicknames longer than 15 characters are cut to their first 12 and passed through the
            // format_point string, so a 20-character name keeps 12.
            if (this.order.seller.nickname != null && this.order.seller.nickname.length() > 15) {
                businessName.setText(getString(R.string.format_point, this.order.seller.nickname.substring(0, 12)));
            } else {
                businessName.setText(this.order.seller.nickname);
            }


            // Total piece count sums item counts, so two items with counts 2 and 3 show 5.
            int count = 0;
            for (ShoppingCartItem shoppingCartItem : this.order.shoppingCartItems) {
                count += shoppingCartItem.count;
            }

            // The label stays hidden unless the first item has an X-pieces discount and this card
            // starts a discount group.
            labelLayout.setVisibility(View.GONE);
            if (this.order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo() != null) {
                if (this.order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getType() !=
                        ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                    piecesDiscountLayout.setVisibility(View.GONE);
                } else {
                    piecesDiscountLayout.setVisibility(View.VISIBLE);
                    if (this.order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount() != null) {
                        XPiecesDiscount.Type type = this.order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount().getType();
                        if (showDiscountIntro) {
                            labelLayout.setVisibility(View.VISIBLE);
                            labelDesc.setText(this.order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount().getDesc());
                        }
                        if (type == XPiecesDiscount.Type.PLATEFORM) {
                            piecesDiscountType.setText(R.string.pieces_discount_of_plateform);
                        } else {
                            piecesDiscountType.setText(R.string.pieces_discount_of_merchant);
                        }
                        piecesDiscountText.setText(getString(R.string.format_save_price, PriceUtils.formatPrice(this.order.getxPiecesDiscountSum())));
                    }
                }
            }
            // The negative px22 top margin overlaps the seller row with the intro label shown
            // above it; other cards reset the margin to 0.
            ViewGroup.MarginLayoutParams storeParams = (ViewGroup.MarginLayoutParams) storeRow.getLayoutParams();
            if (showDiscountIntro) {
                storeParams.topMargin = -getResources().getDimensionPixelSize(R.dimen.px22);
            } else {
                storeParams.topMargin = 0;
            }

            if (this.order.getStoreAvailableCoupons() == null || this.order.getStoreAvailableCoupons().isEmpty()) {
                storeCouponLayout.setVisibility(View.GONE);
            } else {
                storeCouponLayout.setVisibility(View.VISIBLE);
                storeCouponText.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        // The order's own store coupon is passed as the exception so it stays
                        // listed even though this order has picked it.
                        ArrayList<Coupon> coupons = (order.getStoreCoupon() == null || order.getStoreCoupon().id.equals("不使用优惠券"))
                                ? getAvailableStoreCoupons(null) : getAvailableStoreCoupons(order.getStoreCoupon());

                        storeCouponDialog.setCouponsData(coupons, order
                                .getStoreCoupon());
                        storeCouponDialog.show();
                    }
                });
                // A single order shows only an already chosen coupon name; with several orders,
                // the text also covers the none-usable and select-prompt cases.
                if (checkoutResult.getOrders().size() == 1) {
                    if (this.order.getStoreCoupon() != null) {
                        storeCouponText.setText(this.order
                                .getStoreCoupon().getDisplayShortName());
                    }
                } else {
                    if (this.order.storeCoupon != null) {
                        storeCouponText.setText(this.order.storeCoupon.getDisplayShortName());
                    } else {
                        // With no store coupon left after other orders' picks, the row turns into
                        // a plain notice and the click listener is removed.
                        if (getAvailableStoreCoupons(null).isEmpty()) {
                            storeCouponText.setText(R.string.order_confirm_no_coupon_prompt);
                            storeCouponText.setCompoundDrawables(null, null, null, null);
                            storeCouponText.setOnClickListener(null);
                        } else {
                            storeCouponText.setText(R.string.address_province_select);
                            Drawable drawable = getResources().getDrawable(R.drawable.order_right_arrow);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            storeCouponText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                }
                // The dialog is created after the click listener is set; this works because the
                // listener reads the field only when tapped.
                storeCouponDialog = new OrderConfirmCouponDialog(OrderConfirmActivity.this, getString(R.string.store_coupons));
                storeCouponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (storeCouponDialog.getSelectedCoupon() != null) {
                            // The dialog's empty choice is recognised by the coupon_empty string
                            // resource id and clears the order's store coupon.
                            if (storeCouponDialog.getSelectedCoupon().getId().equals(getString(R.string
                                    .coupon_empty))) {
                                order.setStoreCoupon(null);
                            } else {
                                order.setStoreCoupon(storeCouponDialog.getSelectedCoupon());
                            }

                            // Freight is recalculated by the server for the new coupon, so the
                            // current address is attached before the request.
                            order.setAddress(address);
                            showLoadingProgress();
                            OrderApis.updateOrderFreight(order, new ResponseCallbackImpl() {

                                @Override
                                public Object getContextOrFragment() {
                                    return OrderConfirmActivity.this;
                                }

                                public void handleFreight(
                                        OrderFreightResult orderFreightResult) {
                                    if (orderFreightResult != null
                                            && orderFreightResult.isSucceeded()
                                            && orderFreightResult.getOrder() != null) {
                                        order.setFreight(orderFreightResult.getOrder().getFreight());
                                        order.setStoreCoupon(storeCouponDialog.getSelectedCoupon());
                                        // Recomputing first updates this order's pay sum;
                                        // showShoppingCart then rebuilds every card and the
                                        // overall total from the updated model.
                                        computeOrderPaySum();
                                        showShoppingCart();
                                    }
                                }


                                @Override
                                public void onFailed(Throwable e, int errorCode) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    hideLoadingProgress();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    handleFreight((OrderFreightResult) object);
                                }

                            });
                        }
                    }
                });
            }

            // The pay sum is computed before the comment watcher is attached, and
            // commentEdit.setText also runs before it, so restoring the saved comment does not
            // rewrite order.message.
            freightText.setText(getString(R.string.order_confirm_sum, PriceUtils.formatPrice(this.order.getFreight())));
            totalCountText.setText(getString(R.string.order_type_total, "" + count));
            RichTextUtils.setPaySumTextSpannable(totalPriceText, computeOrderPaySum());
            commentEdit.setText(this.order.message != null ? this.order.message.content : "");
            // With payType "4" the edit icon is disabled; in both branches it stays hidden.
            if ("4".equals(OrderConfirmActivity.this.payType)) {
                editIcon.setEnabled(false);
                editIcon.setVisibility(View.GONE);
            } else {
                editIcon.setEnabled(true);
                editIcon.setVisibility(View.GONE);
                // Every order's isNumberEdit is cleared except the one at this card's position,
                // whose flag is flipped. Building the card at position 1 turns order 1's flag from
                // false to true and sets all others to false.
                for (int i = 0; i < checkoutResult.orders.size(); i++) {
                    checkoutResult.orders.get(i).isNumberEdit = position == i && !checkoutResult.orders.
                            get(i).isNumberEdit;
                }
            }
            if (isVip) {
                this.vipFlag.setVisibility(View.VISIBLE);
            } else {
                this.vipFlag.setVisibility(View.GONE);
            }
            setupCommentWatcher();

        }


        /**
         * Shows the characters left, in the normal color while positive and in red at zero or
         * below.
         */
        private void updateLeftCount(int leftLength) {
            if (leftLength > 0) {
                leftCountText.setTextColor(getResources().getColor(R.color.c_30));
            } else {
                leftCountText.setTextColor(getResources().getColor(R.color.c_ea1616));
            }
            leftCountText.setText(String.valueOf(leftLength));
            leftCountText.invalidate();
            leftCountText.setVisibility(View.VISIBLE);
        }

        /**
         * 返回特定优惠券适用的商品价格总和
         *
         * @param coupon
         * @return
         */
        private double getCouponDiscount(Coupon coupon) {
            // Per-order version of getDiscount: sums the final prices of this order's items that
            // the coupon lists.
            double discount = 0;
            for (int i = 0; i < order.getShoppingCartItems().size(); i++) {
                ShoppingCartItem shoppingCartItem = order.getShoppingCartItems().get(i);
                if (coupon.useForProductIds.contains(shoppingCartItem.getProduct().id)) {
                    discount += shoppingCartItem.getFinallyPrices();
                }
            }
            return discount;
        }

        /**
         * Rebuilds every item's final price from unit price, X-pieces discount and count, so a
         * store-coupon share applied earlier is removed before it is applied again. The order's
         * product sum is stored from these prices.
         */
        private void computeProductSum() {
            double productSum = 0;
            List<ShoppingCartItem> productItems = order.getShoppingCartItems();
            for (ShoppingCartItem shoppingCartItem : productItems) {
                double finalPrice = -1;
                try {
                    String discount = "" + shoppingCartItem.getProduct().getProductDiscountInfo().getxPiecesDiscount().getPiecesDiscounts().get(0).getDiscount();
                    double discountMultiplier = BigDecimalUtils.multiply(discount, "0.01");
                    finalPrice = BigDecimalUtils.multiply(shoppingCartItem.getProduct().getPrice() + "", discountMultiplier + "");
                } catch (Exception e) {
                }
                if (finalPrice != -1) {
                    shoppingCartItem.setFinallyPrices(finalPrice * shoppingCartItem.getCount());
                } else {
                    shoppingCartItem.setFinallyPrices(shoppingCartItem.getProduct().getPrice() * shoppingCartItem.getCount());
                }

                productSum += shoppingCartItem.getFinallyPrices();
            }
            order.setProductSum(productSum);
        }


        private void setupCommentWatcher() {
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int cLength = s.length();
                    // Example: 135 characters shows 5 left; 142 shows -2 in red; 130 or fewer
                    // hides the counter.
                    if (cLength > commentWarnLength) {
                        updateLeftCount(maxCommentLength - cLength);
                    } else {
                        hideLeftCount();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit stores the trimmed text with the seller's id, creating the
                    // message on first use, so buildSubmitOrders sees the latest comment.
                    if (order.message == null) {
                        order.message = new SellerMessage();
                    }
                    order.message.sellerID = order.seller.id;
                    order.message.content = commentEdit.getText().toString().trim();
                }
            });
        }


        private void hideLeftCount() {
            leftCountText.setVisibility(View.GONE);
        }

        /**
         * 返回本商家可选的优惠券，去掉已被各订单选中的（exceptCoupon 除外）
         *
         * @return 可选的商家优惠券
         */
        ArrayList<Coupon> getAvailableStoreCoupons(Coupon exceptCoupon) {
            // Example: this store offers A, B and C, this order chose A and another order chose B.
            // Called with A, it returns A and C; called with null, only C.
            ArrayList<Coupon> returnValue = new ArrayList<Coupon>();
            ArrayList<Coupon> coupons = order.getStoreAvailableCoupons();
            ArrayList<Coupon> selectedOrderCoupons = new ArrayList<Coupon>();

            // Every order, this one included, is scanned; only picks found in this store's list
            // count as taken.
            for (Order otherOrder : checkoutResult.getOrders()) {
                Coupon otherOrderSelectedCoupon = otherOrder.getStoreCoupon();
                if (coupons.contains(otherOrderSelectedCoupon)) {
                    selectedOrderCoupons.add(otherOrderSelectedCoupon);
                }
            }
            for (Coupon availableCoupon : coupons) {
                if (!selectedOrderCoupons.contains(availableCoupon)
                        || (exceptCoupon != null && availableCoupon.getId().equals(exceptCoupon.getId()))) {
                    returnValue.add(availableCoupon);
                }
            }

            return returnValue;
        }

        void showSeparator() {
            separatorView.setVisibility(View.VISIBLE);
        }

        void hideSeparator() {
            separatorView.setVisibility(View.GONE);
        }

        /**
         * @return 扣除店铺优惠券后的商品总价加运费
         */
        double computeOrderPaySum() {
            // Produces the order's payable amount: product sum after the store coupon, clamped at
            // zero, plus freight. The result is written to productSum, paySum and sum.
            Coupon storeCoupon = this.order.storeCoupon;
            computeProductSum();
            double productSum = 0;
            productSum = productSum + order.productSum;

            // Cash coupons subtract at most the covered items' total; other types subtract the
            // full denomination. Example: product sum 100, covered total 30, cash denomination 50
            // gives 100 − 30 = 70.
            if (storeCoupon != null && !storeCoupon.getId().equals("不使用优惠券")) {
                productSum = storeCoupon.getCouponType() == Coupon.CouponType.CASH_COUPON
                        ? productSum - Math.min(getCouponDiscount(storeCoupon), storeCoupon.denomination)
                        : productSum - storeCoupon.denomination;
                if (productSum < 0) {
                    productSum = 0;
                }

                // Spreads the coupon over item final prices after the sum is taken, so the line
                // prices shown per item reflect the reduction.
                applyStoreCouponDiscount();
            }

            order.productSum = productSum;
            // Freight is added after the clamp, so a coupon can never cut into it.
            productSum = productSum + this.order.getFreight();
            this.order.setPaySum(productSum);
            this.order.setSum(productSum);
            return productSum;
        }

        /**
         * 将店铺优惠券的优惠分摊到适用的商品上
         */
        void applyStoreCouponDiscount() {
            // Spreads the coupon's denomination over covered items in proportion to their final
            // prices; the item that completes the coupon's product list takes whatever remains.
            Coupon coupon = order.storeCoupon;
            List<ShoppingCartItem> items = order.shoppingCartItems;
            double usePriceSum = 0;
            int eligibleCount = 0;
            // Sum of the covered items' final prices, used as the divisor for each share.
            for (ShoppingCartItem item : items) {
                usePriceSum = coupon.useForProductIds.contains(item.getProduct().getId()) ? usePriceSum + item.getFinallyPrices() : usePriceSum;
            }
            double cashReduced = coupon.denomination;

            for (int i = 0; i < items.size(); i++) {
                ShoppingCartItem item = items.get(i);
                String id = item.getProduct().getId();
                if (coupon.useForProductIds.contains(id)) {
                    eligibleCount++;
                    // The remainder goes to the item at which the running covered count equals the
                    // size of the coupon's product id list, so rounding errors end up on that
                    // item.
                    if (eligibleCount == coupon.useForProductIds.size()) {
                        double price = item.getFinallyPrices() - cashReduced;
                        if (price < 0) {
                            price = 0;
                        }
                        item.setFinallyPrices(price);
                    } else {
                        double itemPrice = item.getFinallyPrices();
                        BigDecimal itemPriceDecimal = new BigDecimal(itemPrice + "");
                        BigDecimal eligibleSumDecimal = new BigDecimal(usePriceSum);
                        // Share = item price × denomination ÷ covered total, rounded half-up to 2
                        // places. Example: denomination 10 over items of 30 and 70: the first
                        // loses 3.00 and becomes 27, and the last loses the remaining 7 and
                        // becomes 63.
                        double thisReduce = itemPriceDecimal.multiply(new BigDecimal(cashReduced)).divide(eligibleSumDecimal, 2, RoundingMode.HALF_UP).doubleValue();
                        double price = itemPrice - thisReduce;
                        if (price < 0) {
                            price = 0;
                        }
                        item.setFinallyPrices(price);
                        // The running remainder shrinks by each share so the total reduction
                        // across items adds up to the denomination.
                        cashReduced -= thisReduce;
                    }
                }
            }
        }
    }
}
