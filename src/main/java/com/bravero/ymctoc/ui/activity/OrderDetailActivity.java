/*
 * Shows one order's details and the actions allowed in its current state. The order passed in the
 * intent supplies only the id for the first fetch. Every onResume reloads the order from the
 * server through loadOrderInfo, which replaces the order field, posts an OrderEvent and calls
 * bindOrder to fill the views; bindOrder ends in updateBottomActions, which chooses the buttons.
 * Action callbacks call OrderApis, and successful cancel, confirm-receipt and prolong calls go
 * through refreshData. Pay and cancel share the relatedOrders list, which handleRelatedOrders
 * fills before payOrders or cancelOrder read it, and finish() returns the change flags and list
 * position to the caller.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.OrderEvent;
import com.bravero.ymctoc.liequnet.api.CheckoutApis;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.http.response.OrderCancelReasonResult;
import com.bravero.ymctoc.net.http.response.OrderDetailResult;
import com.bravero.ymctoc.net.http.response.RelativeOrdersResult;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.Order.OrderState;
import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.BaseFragment;
import com.bravero.ymctoc.ui.util.OrderCouponHelper;
import com.bravero.ymctoc.ui.widget.PayOrderRelateInfoDialog;
import com.bravero.ymctoc.ui.widget.ProductItemViewHolder;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener for the views registered with setOnClickListener(this): the
 * cancel button (cancel use only), the logistics row, the message button and the remind-delivery
 * button. Every other action uses its own NoDoubleClickListener.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @From(R.id.product_list)
    private LinearLayout productListLayout;

    @From(R.id.tv_products_sum)
    private TextView productsSumText;

    @From(R.id.tv_price_sum)
    private TextView priceSumText;

    @From(R.id.tv_freight)
    private TextView freightText;
    @From(R.id.txt_pieces_folding)
    private TextView piecesFoldingTitle;

    @From(R.id.tv_pieces_folding)
    private TextView piecesFoldingText;

    @From(R.id.txt_order_seller_discount)
    private TextView sellerDiscountTitle;

    @From(R.id.tv_order_seller_discount)
    private TextView sellerDiscountText;

    /**
     * Shown only while the order is READY_TO_PAY; bindOrder hides it in every other state and
     * otherwise fills it through RichTextUtils.
     */
    @From(R.id.order_pay_sum)
    private TextView paySumText;

    @From(R.id.order_pay_sum_layout)
    private View paySumLayout;

    @From(R.id.address_name)
    private TextView addressNameText;

    @From(R.id.address_mobile_phone_top)
    private TextView addressMobileTopText;

    @From(R.id.address_mobile_phone_bottom)
    private TextView addressMobileBottomText;

    @From(R.id.address_land_line_phone)
    private TextView addressLandLineText;

    @From(R.id.address_location)
    private TextView addressLocationText;

    @From(R.id.order_words)
    private TextView orderWordsText;

    @From(R.id.order_number)
    private TextView orderNumberText;

    /**
     * Each step item view inflated by showOrderSteps goes into this row, one per order step.
     */
    @From(R.id.order_action_name_layout)
    private LinearLayout actionNameLayout;

    /**
     * No child views are added here; showOrderSteps clears it and stores the step summary as its
     * content description, which the copy button puts on the clipboard after the order number.
     */
    @From(R.id.order_action_time_layout)
    private LinearLayout actionTimeLayout;

    @From(R.id.bottom_layout)
    private View bottomLayout;

    @From(R.id.order_number_copy_btn)
    private View orderNumberCopyBtn;

    /**
     * One button shared by pay, rate, rate again, confirm receipt and delete; each show*Button
     * method replaces its text, colors, background and listener.
     */
    @From(R.id.btn_bottom_action)
    private Button bottomActionBtn;

    @From(R.id.content_layout)
    private View contentLayout;

    @From(R.id.txt_plateform_discount_sum)
    private View platformDiscountTitle;

    @From(R.id.tv_plateform_discount_sum)
    private TextView platformDiscountText;

    @From(R.id.txt_store_discount_sum)
    private View storeDiscountTitle;

    @From(R.id.tv_store_discount_sum)
    private TextView storeDiscountText;

    @From(R.id.ll_member_score)
    private LinearLayout memberScoreLayout;

    @From(R.id.tv_member_score_tips)
    private TextView memberScoreTipsText;

    /**
     * Starts as the copy deserialized from the intent and is replaced by the server's copy on
     * every successful loadOrderInfo. Every handler reads the field when it runs, so it always
     * sees the latest copy.
     */
    private Order order;

    @From(R.id.btn_remindd_deliver_goods)
    TextView remindDeliveryBtn;
    /**
     * Set only after a successful remind-delivery request; finish() returns it under the key
     * "isChanged".
     */
    private boolean remindedDelivery;

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.scrollview)
    private ScrollView scrollView;

    public FilterOptions options;
    /**
     * Static, so one value is shared by all instances and stays set after this activity is gone.
     * It is set to true after any RESULT_OK result, after refreshData and after a refund screen is
     * opened.
     */
    public static Boolean isResult = false;
    @From(R.id.order_state_des_layout)
    private LinearLayout orderStateDescLayout;
    @From(R.id.order_state_des)
    private TextView orderStateDesText;
    @From(R.id.order_state_des2)
    private TextView orderStateDes2Text;

    /**
     * Used three ways: as the cancel button in the states bindOrder allows, and as the buy-again
     * or prolong button set by updateBottomActions, which runs after bindOrder and so overrides
     * it.
     */
    @From(R.id.btn_cancel)
    private Button cancelBtn;

    /**
     * Opens the logistics detail screen through onClick. It is visible only in
     * WAITING_TO_RECEIVE_GOODS and ORDER_COMPLETE, depending on receiveGoodsType.
     */
    @From(R.id.logistic_layout)
    private View logisticLayout;
    @From(R.id.logistic_info)
    private TextView logisticInfoText;
    @From(R.id.logistic_info_updatetime)
    private TextView logisticUpdateTimeText;
    @From(R.id.order_prompt_explain_txt)
    private TextView promptExplainText;

    @From(R.id.seller_name)
    private TextView sellerNameText;

    @From(R.id.seller_avatar)
    private WebImageView sellerAvatarView;

    /**
     * contactSeller reads this button's current text to choose between a chat with the seller and
     * a chat with the fixed account.
     */
    @From(R.id.btn_message)
    private TextView messageBtn;
    /**
     * List position of the order on the calling screen. It stays -1 when the screen was opened
     * through startActivity, and finish() returns it unchanged.
     */
    private int position = -1;

    /**
     * Opens the screen without asking for a result and without a position, so position stays -1.
     */
    public static void startActivity(Context context, Order order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Used when the calling fragment needs the result; the position it passes comes back in the
     * result intent so the caller can update that row.
     */
    public static void startActivityForResult(BaseFragment fragment, Order order, int requestCode, int position) {
        Intent intent = new Intent(fragment.getContext(), OrderDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Every exit, including the finish calls after a failed load or a delete, writes the two
     * change flags and the position into the launch intent and returns it as RESULT_OK. Because
     * the launch intent is reused, the result also carries the original "order" extra.
     */
    @Override
    public void finish() {
        getIntent().putExtra("orderStateChange", orderStateChanged);
        getIntent().putExtra("isChanged", remindedDelivery);
        getIntent().putExtra("position", position);
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result marks isResult. Request code 10015 then returns without calling
        // super, and every other request code falls through to the base class.
        if (resultCode == RESULT_OK) {
            isResult = true;
            switch (requestCode) {
                case 10015:
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            onCancelOrderClick();
        } else if (v == logisticLayout) {
            openLogistics();
        } else if (v == messageBtn) {
            contactSeller();
        } else if (v == remindDeliveryBtn) {
            remindDelivery(order);
        }
    }

    /**
     * Shows the loading indicator until a callback hides it. The request takes the order id from
     * the order field.
     */
    private void remindDelivery(Order order) {
        showLoadingProgress();
        OrderApis.reminelivery(this.order.getId(), new ResponseCallbackImpl<RelativeOrdersResult>() {
            @Override
            public Object getContextOrFragment() {
                return OrderDetailActivity.this;
            }

            @Override
            public void onSuccess(RelativeOrdersResult result) {
                // A response that is not successful only hides the progress indicator; the button
                // stays enabled, so the user can try again.
                if (!result.isSucceeded()) {
                    hideLoadingProgress();
                    return;
                }
                // Disabling the button stops a second reminder from this screen; bindOrder may
                // still apply the server's remind state on the next reload.
                remindDeliveryBtn.setEnabled(false);
                remindedDelivery = true;
                YmToastUtils.showToast(OrderDetailActivity.this, R.string.remind_delivery_ok);
                hideLoadingProgress();
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {
                String text;
                // The exception's own message is shown when it has one; otherwise the generic
                // failure text is used.
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    text = e.getMessage();
                } else {
                    text = getString(R.string.operate_failed);
                }
                YmToastUtils.showToast(OrderDetailActivity.this, text);
                hideLoadingProgress();
            }
        });
    }

    /**
     * Only prepares views and state here. Loading is left to onResume, so the first fetch and
     * every later refresh take the same path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Injector.inject(this);
        // Precondition: the "order" extra must be present, because onResume reads order.id right
        // away to load the details.
        order = (Order) getIntent().getSerializableExtra("order");
        position = getIntent().getIntExtra("position", -1);
        initTitleBar();
    }

    /**
     * Runs on first display and on every return from another screen (rating, refund, chat,
     * logistics), so changes made there appear without an explicit result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderInfo();
    }

    /**
     * Called after a successful cancel, receipt confirmation or prolong. It reloads the order and
     * marks the change so that finish() reports "orderStateChange" as true.
     */
    public void refreshData(){
        loadOrderInfo();
        orderStateChanged = true;
        isResult=true;
    }

    public String key = "";
    public String index = "";
    public String time = "";

    /**
     * The back arrow goes through finish(), so the caller gets the result flags as it would on any
     * other exit.
     */
    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setRightDrawable(R.drawable.title_bar_more_black);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        showRightMore(titleBar);
        // The copied text is the order-number label, the id, a space, then the step summary that
        // showOrderSteps stored as the content description, for example "label + id + created:time
        // paid:time".
        orderNumberCopyBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CTOCUtils.copy(getString(R.string.order_number) + order.getId() + " " + actionTimeLayout.getContentDescription(),
                        OrderDetailActivity.this);
                YmToastUtils.showToast(OrderDetailActivity.this, R.string.order_info_copy);
            }
        });
    }

    /**
     * Writes the whole current order into the views and runs only after a successful load. It
     * reads getShoppingCartItems().get(0) several times, so it needs at least one item. The step
     * order matters: applyStateStyles runs before the cancel button is set up, and
     * updateBottomActions runs last so its reuse of cancelBtn wins.
     */
    private void bindOrder() {
        scrollView.setVisibility(View.VISIBLE);

        orderStateDesText.setText(order.stateDescription);
        // The second state line appears only when both the countdown text and the highlight notice
        // are non-empty; otherwise it is removed from the layout.
        if (!TextUtils.isEmpty(order.countdownInfo) && !TextUtils.isEmpty(order.orderRedNotice)) {
            orderStateDes2Text.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(order.countdownInfo);
            // The whole notice is searched in countdownInfo. When it is not found, the text is
            // shown without a highlight.
            // Example: "Pay within 30 min" with notice "30 min" gives index 11 and span 11..17.
            int index = order.countdownInfo.indexOf(order.orderRedNotice);
            // The span runs from the match start over the notice length, so it covers the whole
            // notice.
            int length = order.orderRedNotice.length();
            // The highlight color follows the header theme set by applyStateStyles: red on the
            // white check-service header, white on the colored default header.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    order.isSupportCheckService() ? Color.RED : Color.WHITE);
            if (index >= 0) {
                builder.setSpan(foregroundColorSpan, index, index + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            orderStateDes2Text.setText(builder);
        } else {
            orderStateDes2Text.setVisibility(View.GONE);
        }

        // Sets the header and cancel-button styles before the visibility rules below, so those
        // rules decide only visibility and the click target.
        applyStateStyles();

        // Cancel is offered before shipping (unless the buyer already cancelled), while awaiting
        // payment and while a scene trade is being confirmed; all other states hide it.
        if ((order.state == OrderState.READY_TO_SEND_GOODS && !order.isCancelledByBuyer())
                || order.state == OrderState.READY_TO_PAY
                || order.state == OrderState.SCENE_TRADE_CONFIRMING) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // The two receiveGoodsType branches differ. Type 1 hides the notice and, in the shipping
        // or complete states, shows the logistics row with a placeholder when no update exists.
        // Type 2 shows the order notice when present and hides the logistics row when there is no
        // update. Any other value leaves these views as they were.
        if (order.receiveGoodsType == 1) {
            promptExplainText.setVisibility(View.GONE);
            if (order.state == OrderState.WAITING_TO_RECEIVE_GOODS || order.state == OrderState.ORDER_COMPLETE) {
                logisticLayout.setVisibility(View.VISIBLE);
                logisticLayout.setOnClickListener(this);
                if (order.logistic != null && !TextUtils.isEmpty(order.logistic.lastUpdateContent)) {
                    logisticInfoText.setText(order.logistic.lastUpdateContent);
                    // Formats the last update time with DateTimeUtils using the flag true and the
                    // value 0.
                    logisticUpdateTimeText.setText(DateTimeUtils.formatDateTime(order.logistic.getLastUpdateTime(), true, 0));
                } else {
                    logisticInfoText.setText(R.string.order_no_logistics_info);
                }
            } else {
                logisticLayout.setVisibility(View.GONE);
            }
        } else if (order.receiveGoodsType == 2) {
            if (TextUtils.isEmpty(order.getOrderNotice())) {
                promptExplainText.setVisibility(View.GONE);
            } else {
                promptExplainText.setText(order.getOrderNotice());
                promptExplainText.setVisibility(View.VISIBLE);
            }

            if (order.state == OrderState.WAITING_TO_RECEIVE_GOODS || order.state == OrderState.ORDER_COMPLETE) {
                logisticLayout.setVisibility(View.VISIBLE);
                logisticLayout.setOnClickListener(this);
                if (order.logistic != null && !TextUtils.isEmpty(order.logistic.lastUpdateContent)) {
                    logisticInfoText.setText(order.logistic.lastUpdateContent);
                    logisticUpdateTimeText.setText(DateTimeUtils.formatDateTime(order.logistic.getLastUpdateTime(), true, 0));
                } else {
                    logisticLayout.setVisibility(View.GONE);
                }
            } else {
                logisticLayout.setVisibility(View.GONE);
            }
        }

        // Without a seller, the name, avatar and button text keep their previous contents; the
        // avatar is loaded only when the seller has one and is cropped to a circle, with the
        // default avatar as placeholder.
        if (order.seller != null) {
            sellerNameText.setText(order.seller.nickname);
            if (order.seller.getAvatar() != null) {
                sellerAvatarView.setImageUrl(order.seller.getAvatar()
                        .getImageUrl(), R.drawable.default_avatar,
                        ImageProcesserFactory.ProcessType.CIRCLE);
            }
            messageBtn.setText(R.string.contact_seller);
        }

        // 催货状态
        remindDeliveryBtn.setTextColor(getResources().getColorStateList(R.color.text_c_49_c_99_selector));
        remindDeliveryBtn.setBackgroundResource(R.drawable.bg_white_c_f6_selector);
        // INVISIBLE and unknown states hide the button but keep its space. VISIBLE registers this
        // activity as its click handler. UNABLE shows it disabled with no handler attached.
        switch (order.getRemindDeliveryState()) {
            case INVISIBLE:
                remindDeliveryBtn.setVisibility(View.INVISIBLE);
                break;

            case VISIBLE:
                remindDeliveryBtn.setVisibility(View.VISIBLE);
                remindDeliveryBtn.setOnClickListener(this);
                break;

            case UNABLE:
                remindDeliveryBtn.setVisibility(View.VISIBLE);
                remindDeliveryBtn.setEnabled(false);
                break;

            default:
                remindDeliveryBtn.setVisibility(View.INVISIBLE);
                break;
        }
        // Both the name and the avatar open the seller's profile by order.seller.id; the listeners
        // are attached whether or not a seller was bound above.
        sellerNameText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UserProfileActivity.startActivity(OrderDetailActivity.this, order.seller.id);
            }
        });
        sellerAvatarView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UserProfileActivity.startActivity(OrderDetailActivity.this, order.seller.id);
            }
        });
        messageBtn.setOnClickListener(this);
        // 代销商品隐藏联系卖家
        ShoppingCartItem item = order.getShoppingCartItems().get(0);
        // Products with distribution info that have no refund request hide the contact button;
        // every other case shows it with the contact-seller text, which contactSeller compares
        // against.
        if (item.getProduct().getProductDistributionInfo() != null && item.refundState == BaseRefund.RefundState.UN_REQUEST_REFUND) {
            messageBtn.setVisibility(View.GONE);
        } else {
            messageBtn.setVisibility(View.VISIBLE);
            messageBtn.setText(R.string.contact_seller);
        }

        // Both totals go through PriceUtils and the same order_confirm_sum format; the pay sum is
        // boxed, so it is unwrapped with doubleValue.
        productsSumText.setText(getString(R.string.order_confirm_sum, PriceUtils.formatPrice(order.getProductSum())));
        priceSumText.setText(getString(R.string.order_confirm_sum, PriceUtils.formatPrice(order.getPaySum().doubleValue())));
        if (order.state != OrderState.READY_TO_PAY) {
            paySumLayout.setVisibility(View.GONE);
        } else {
            RichTextUtils.setPaySumTextSpannable(paySumText, order.getPaySum());
        }
        freightText.setText(getString(R.string.order_confirm_sum, PriceUtils.formatPrice(order.getFreight())));
        // A missing platform coupon hides both its title and its value; otherwise the denomination
        // is formatted and shown with the negative_number format. The store coupon below follows
        // the same pattern.
        if (order.coupon != null) {
            platformDiscountText.setText(getString(R.string.negative_number, CTOCUtils.formatPrice(order.coupon.denomination)));
        } else {
            platformDiscountTitle.setVisibility(View.GONE);
            platformDiscountText.setVisibility(View.GONE);
        }

        if (order.storeCoupon != null) {
            storeDiscountText.setText(getString(R.string.negative_number, CTOCUtils.formatPrice(order.storeCoupon.denomination)));
        } else {
            storeDiscountTitle.setVisibility(View.GONE);
            storeDiscountText.setVisibility(View.GONE);
        }

        // bindProductsAndSum also rebuilds the product list. Its return value is the sum of the
        // products' prices, and the difference from getProductSum decides the seller-discount row.
        // Example: productSum 80 and price sum 100 give -20, so the row is shown with the absolute
        // value 20. A difference of zero or more hides the row.
        double price = bindProductsAndSum();
        double sellerDiscount = order.getProductSum() - price;
        if (sellerDiscount < 0) {
            sellerDiscountTitle.setVisibility(View.VISIBLE);
            sellerDiscountText.setVisibility(View.VISIBLE);
            sellerDiscountText.setText(getString(R.string.negative_number, CTOCUtils.formatPrice(Math.abs(sellerDiscount))));
        } else {
            sellerDiscountTitle.setVisibility(View.GONE);
            sellerDiscountText.setVisibility(View.GONE);
        }

        // The piece discount row needs a positive discount sum and a first product whose discount
        // info is X_PIECES_Y_DISCOUNT with piece details present. Only the first cart item is
        // checked.
        if (order.xPiecesDiscountSum > 0 && order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo() != null
                && order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getType() == ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT
                && order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount() != null) {
            piecesFoldingTitle.setVisibility(View.VISIBLE);
            piecesFoldingText.setVisibility(View.VISIBLE);
            // The title names the platform when the piece discount type is PLATEFORM and the
            // merchant for any other type; the value is the absolute discount sum.
            piecesFoldingTitle.setText(order.getShoppingCartItems().get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount().getType() == XPiecesDiscount.Type.PLATEFORM ?
                    getString(R.string.pieces_discount_of_plateform) : getString(R.string.pieces_discount_of_merchant));
            piecesFoldingText.setText(getString(R.string.negative_number, CTOCUtils.formatPrice(Math.abs(order.xPiecesDiscountSum))));
        } else {
            piecesFoldingTitle.setVisibility(View.GONE);
            piecesFoldingText.setVisibility(View.GONE);
        }

        if (order.address != null) {
            addressNameText.setText(getString(R.string.format_receiver, order.address.getName()));
            // A check-service address gets a leading icon; otherwise the compound drawables are
            // cleared so an earlier bind leaves no icon behind.
            if (order.address.isCsAddressFlag()) {
                addressNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_service_icon, 0, 0, 0);
            } else {
                addressNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            addressMobileTopText.setText(order.address.getPhoneNumber());
            addressMobileBottomText.setVisibility(View.GONE);
            addressLandLineText.setVisibility(View.GONE);

            // Joins the label, province, city, district and street with no separators, skipping
            // null region parts. Example: province "P", city "C", no district and street "S" give
            // label + "PCS".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.receive_address_colon));
            if (null != order.address.province) {
                stringBuilder.append(order.address.province.getName());
            }
            if (null != order.address.city) {
                stringBuilder.append(order.address.city.getName());
            }

            if (null != order.address.district) {
                stringBuilder.append(order.address.district.getName());
            }

            stringBuilder.append(order.address.address);

            addressLocationText.setText(stringBuilder.toString());
            addressLocationText.setTextIsSelectable(true);
        }
        if (order.message != null) {
            orderWordsText.setText(order.message.content);
        }
        orderNumberText.setText(order.getId());

        // All four steps are always added; a step whose timestamp is null has a null time and is
        // drawn as not reached.
        ArrayList<OrderStep> steps = new ArrayList<OrderStep>();
        steps.add(new OrderStep(getString(R.string.action_create_order), order.createAt));
        steps.add(new OrderStep(getString(R.string.action_pay), order.paidAt));
        steps.add(new OrderStep(getString(R.string.action_send_goods), order.sentAt));
        steps.add(new OrderStep(getString(R.string.action_receive_goods), order.receivedAt));
        // For a cancelled order, unreached steps are removed, walking backwards so removals do not
        // shift indices still to be checked, and a cancel step is appended. Example: created and
        // paid only gives create, pay, cancel, which makes three steps and so the narrower
        // three-step layout.
        if (order.state == OrderState.ORDER_CANCELED) {
            for (int i = steps.size() - 1; i >= 0; i--) {
                if (steps.get(i).time == null) {
                    steps.remove(i);
                }
            }
            steps.add(new OrderStep(getString(R.string.action_cancel), order.cancelledAt));
        }
        showOrderSteps(steps);
        //代销商品隐藏积分
        ShoppingCartItem shoppingCartItem = order.getShoppingCartItems().get(0);
        if (shoppingCartItem.getProduct().getProductDistributionInfo() != null) {
            memberScoreLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(order.getMemberShipScore())) {
                memberScoreLayout.setVisibility(View.GONE);
            } else {
                memberScoreLayout.setVisibility(View.VISIBLE);
                memberScoreTipsText.setText(order.getMemberShipScore());
                // Score texts of six characters or fewer use color c_33; longer ones use c_80.
                if (order.getMemberShipScore().length() <= 6) {
                    memberScoreTipsText.setTextColor(getResources().getColor(R.color.c_33));
                } else {
                    memberScoreTipsText.setTextColor(getResources().getColor(R.color.c_80));
                }
            }

        }
        // Must stay last, because the prolong and buy-again buttons it may set up reuse cancelBtn
        // after the visibility chosen above.
        updateBottomActions();
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    private void showOrderSteps(ArrayList<OrderStep> steps) {
        if (actionNameLayout.getChildCount() > 0) {
            actionNameLayout.removeAllViews();
        }
        if (actionTimeLayout.getChildCount() > 0) {
            actionTimeLayout.removeAllViews();
        }
        int numSteps = steps.size();
        StringBuilder contentDescription = new StringBuilder();
        for (int i = 0; i < numSteps; i++) {
            OrderStep step = steps.get(i);
            // Only reached steps go into the summary, as "title:time " pairs; each time holds a
            // line break from the OrderStep pattern.
            if (!TextUtils.isEmpty(step.time)) {
                contentDescription.append(step.title).append(":").append(step.time).append(" ");
            }
            View actionItemView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail_time_item, null);
            // With exactly three steps, each item gets an equal share of the row's weight sum (a
            // sum of 3 gives weight 1 each) and its name is fixed at 112dp; any other count uses
            // weight 1 per item.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, numSteps == 3 ? (actionNameLayout.getWeightSum() / numSteps) : 1f);
            actionNameLayout.addView(actionItemView, params);
            TextView nameText = (TextView) actionItemView.findViewById(R.id.state_name);
            if (numSteps == 3) {
                nameText.getLayoutParams().width = DeviceInfoUtils.dip2px(this, 112);
                actionNameLayout.requestLayout();
            }
            final View lineView = actionItemView.findViewById(R.id.state_focus_line);
            final TextView timeText = (TextView) actionItemView.findViewById(R.id.state_time);
            nameText.setText(step.title);

            // An unreached step shows a grey name and grey line, and its time is INVISIBLE rather
            // than GONE so the item keeps its height.
            if (TextUtils.isEmpty(step.time)) {
                nameText.setTextColor(getResources().getColor(R.color.c_92));
                lineView.setVisibility(View.VISIBLE);
                lineView.setBackgroundColor(getResources().getColor(R.color.c_da));
                timeText.setVisibility(View.INVISIBLE);
            } else {
                nameText.setTextColor(getResources().getColor(R.color.common_topic));
                nameText.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                lineView.setBackgroundColor(getResources().getColor(R.color.common_topic));
                timeText.setText(step.time);
                timeText.setVisibility(View.VISIBLE);
            }
        }
        actionTimeLayout.setContentDescription(contentDescription.toString());
    }

    /**
     * Two themes: check-service orders get a white header with dark text and a bordered dark
     * cancel button, and all other orders get a colored header with white text and a
     * white-bordered cancel button.
     */
    private void applyStateStyles() {
        if (order.isSupportCheckService()) {
            promptExplainText.setTextAppearance(this, R.style.Font32C33);
            orderStateDesText.setTextAppearance(this, R.style.Font32C33);
            orderStateDes2Text.setTextAppearance(this, R.style.Font26C33);

            orderStateDescLayout.setBackgroundColor(getResources().getColor(R.color.white));
            cancelBtn.setBackgroundResource(R.drawable.btn_ba_border_selector);
            cancelBtn.setTextAppearance(this, R.style.Font28Black);
        } else {
            promptExplainText.setTextAppearance(this, R.style.MediumNewWhiteText);
            orderStateDesText.setTextAppearance(this, R.style.MediumNewWhiteText);
            orderStateDes2Text.setTextAppearance(this, R.style.Font26White);

            orderStateDescLayout.setBackgroundColor(getResources().getColor(R.color.c_f8736c));
            cancelBtn.setBackgroundResource(R.drawable.btn_white_border);
            cancelBtn.setTextAppearance(this, R.style.Font28White);
        }
    }

    /**
     * Pay always asks the server first for orders linked to this one; payRelatedCallback hides the
     * progress and passes the answer to handleRelatedOrders with the pay action.
     */
    private void payRelatedOrders() {
        showLoadingProgress();
        OrderApis.queryRelateOrderInfo(order.getId(), OrderApis.CouponAction.pay, payRelatedCallback);
    }

    /**
     * Only an unpaid order checks for linked orders before cancelling. In every other state
     * relatedOrders is set to just this order and the reasons are shown at once.
     */
    private void onCancelOrderClick() {
        if (order.getState() != OrderState.READY_TO_PAY) {
            relatedOrders.clear();
            relatedOrders.add(order);
            showCancelReasons();
        } else {
            showLoadingProgress();
            OrderApis.queryRelateOrderInfo(order.getId(), OrderApis.CouponAction.cancel, cancelRelatedCallback);
        }
    }

    /**
     * Fetches the reasons each time. A null or empty list shows nothing after hiding the progress;
     * picking an item cancels the orders in relatedOrders with that item's title as the reason.
     */
    @SuppressWarnings("deprecation")
    private void showCancelReasons() {
        showLoadingProgress();
        OrderApis.getCancelReasonList(new ResponseCallbackImpl<OrderCancelReasonResult>() {
            @Override
            public void onFailed(Throwable e, int errorCode) {
                hideLoadingProgress();
                showToast(R.string.operate_failed);
            }

            @Override
            public void onSuccess(final OrderCancelReasonResult result) {
                hideLoadingProgress();
                if (result.getOrderCancelReasons() != null && result.getOrderCancelReasons().size() > 0) {
                    final String[] reasonText = new String[result.getOrderCancelReasons().size()];
                    for (int i = 0; i < reasonText.length; i++) {
                        reasonText[i] = result.getOrderCancelReasons().get(i).title;
                    }
                    DialogUtils.showListDialog(OrderDetailActivity.this, getString(R.string.cancel_order_dialog_title), reasonText, null, null,
                            -1, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    cancelOrder(reasonText[position]);
                                }
                            });
                }
            }

            @Override
            public Object getContextOrFragment() {
                return OrderDetailActivity.this;
            }
        });
    }

    /**
     * Reads the shared relatedOrders list, so onCancelOrderClick or handleRelatedOrders must have
     * filled it first.
     */
    private void cancelOrder(String reason) {
        cancelOrders(relatedOrders, reason);
    }

    /**
     * Sends all ids in one request. An unsuccessful response only hides the progress, and only a
     * full success toasts and reloads through refreshData.
     */
    private void cancelOrders(ArrayList<Order> orders, String reason) {
        showLoadingProgress();
        OrderApis.cancelOrder(concatOrderIds(orders), reason, new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public void onFailed(Throwable e, int errorCode) {
                hideLoadingProgress();
                showToast(R.string.operate_failed);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                hideLoadingProgress();
                if (result.isSucceeded()) {
                    showToast(R.string.operate_success);
                    refreshData();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return OrderDetailActivity.this;
            }
        });
    }

    /**
     * The payment total is the sum of each order's pay sum; for example 12.5 and 7.5 give 20. The
     * orders and total are then passed to OrderCouponHelper.processClickPay.
     */
    private void payOrders(ArrayList<Order> orders) {
        Payment payment = new Payment();
        double payPrice = 0;
        for (Order order : orders) {
            payPrice += order.getPaySum();
        }
        payment.sum = payPrice;
        payment.orders = orders;
        OrderCouponHelper.processClickPay(this, payment);
    }

    /**
     * Null orders and orders with empty ids are left out before CTOCUtils joins the ids into one
     * string.
     */
    private String concatOrderIds(ArrayList<Order> orders) {
        ArrayList<String> orderIds = new ArrayList<String>();
        for (Order order : orders) {
            if (order != null && !TextUtils.isEmpty(order.getId())) {
                orderIds.add(order.getId());
            }
        }
        return CTOCUtils.arrayConcatenationString(orderIds);
    }

    private void contactSeller() {
        // The choice depends only on the button's text: the contact-seller text opens a chat about
        // this order, and any other text opens a chat with a User built here.
        if (messageBtn.getText().toString().equals(getString(R.string.contact_seller))) {
            UiNavigation.startPrivateTalking(this, order);
        } else {
            // That user has a fixed id and its nickname comes from the contact_account_value
            // resource.
            BaseUser user = new User();
            user.id = "4648502";
            user.nickname = getResources().getString(R.string.contact_account_value);
            PrivateMsgTalkingActivity.startActivity(this, user);
        }
    }

    private void openLogistics() {
        LogisticDetailActivity.startActivity(this, order, "orderDetail");
    }

    /**
     * The bottom bar appears only for READY_TO_PAY, WAITING_TO_RECEIVE_GOODS, ORDER_COMPLETE and
     * ORDER_CANCELED. Waiting orders get prolong on cancelBtn and confirm-receipt on the main
     * button; complete orders get rate (or delete) plus buy again.
     */
    private void updateBottomActions() {
        bottomLayout.setVisibility(View.VISIBLE);
        switch (order.state) {
            case READY_TO_PAY:
                showPayButton();
                break;
            case WAITING_TO_RECEIVE_GOODS:
                showProlongButton();
                showConfirmReceiveButton();
                break;
            case ORDER_COMPLETE:
                showRateButton();
                showBuyAgainButton();
                break;
            case ORDER_CANCELED:
                showDeleteButton();
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    private double bindProductsAndSum() {
        if (productListLayout.getChildCount() > 0) {
            productListLayout.removeAllViews();
        }
        double result = 0d;
        int index = 0;
        for (ShoppingCartItem item : order.shoppingCartItems) {
            if (index != 0 && index < order.shoppingCartItems.size()) {
                ((LinearLayout.LayoutParams) productListLayout.getChildAt(index - 1).getLayoutParams()).bottomMargin = DeviceInfoUtils.dip2px(getBaseContext(), 3);
            }
            new ProductItemViewHolder(this, productListLayout, index).setData(item, order);
            // Adds getPrice() once per cart item; for example items priced 30 and 20 return 50,
            // which bindOrder compares with getProductSum.
            result += item.getProduct().getPrice();
            index++;
        }
        return result;
    }

    private void showPayButton() {
        bottomActionBtn.setText(R.string.to_pay);
        bottomActionBtn.setTextColor(getResources().getColor(R.color.white));
        bottomActionBtn.setBackgroundResource(R.drawable.btn_red_selector);
        bottomActionBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Records a custom analytics event with id "17" before starting the related-order
                // check.
                YmAnalysisUtils.customEventWithLable(OrderDetailActivity.this, "17", "支付按钮");
                payRelatedOrders();
            }
        });
    }

    /**
     * Reuses cancelBtn as buy again. Each product is given the order's seller before the cart
     * items are sent to checkout.
     */
    private void showBuyAgainButton() {
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(R.string.buy_again);
        cancelBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLoadingProgress();
                for (ShoppingCartItem shoppingCartItem : order.getShoppingCartItems()) {
                    shoppingCartItem.getProduct().setSeller(order.getSeller());
                }
                CheckoutApis.checkoutShoppingCartItems(order.getShoppingCartItems(), new ResponseCallbackImpl<CheckoutResult>() {
                    @Override
                    public Object getContextOrFragment() {
                        return OrderDetailActivity.this;
                    }

                    @Override
                    public void onFailed(Throwable e, int errorCode) {
                        hideLoadingProgress();
                    }

                    @Override
                    public void onSuccess(final CheckoutResult result) {
                        hideLoadingProgress();
                        if (result.isSucceeded()) {
                            // A successful checkout with no returned items goes straight to order
                            // confirmation. Otherwise the returned count is compared with the
                            // order's item count: for example, 3 of 3 shows the all-unavailable
                            // notice, and 1 of 3 offers to continue to confirmation.
                            if (result.getShoppingCartItems() == null || result.getShoppingCartItems().isEmpty()) {
                                UiNavigation.startOrderConfirmActivity(OrderDetailActivity.this, result, "1");
                            } else {
                                if (result.getShoppingCartItems().size() >= order.getShoppingCartItems().size()) {
                                    DialogUtils.showDialog(OrderDetailActivity.this, 0, R.string.shopping_cart_all_unavailable_product,
                                            R.string.common_i_know, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                } else {
                                    DialogUtils.showDialog(OrderDetailActivity.this, 0, R.string.shopping_cart_exist_unavailable_product,
                                            R.string.continue_shopping, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    UiNavigation.startOrderConfirmActivity(OrderDetailActivity.this, result, "1");
                                                }
                                            }, R.string.cancel, null);
                                }
                            }
                        } else {
                            // A failed checkout shows the server message only when the result also
                            // lists items; a failure with no items only hides the progress.
                            if (result.getShoppingCartItems() != null && !result.getShoppingCartItems().isEmpty()) {
                                YmToastUtils.showToast(OrderDetailActivity.this, result.serverMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showRateButton() {
        // rateState 1 offers a first rating and 3 a repeat rating, each opening its own screen;
        // any other value turns the button into delete.
        if (order.rateState == 1 || order.rateState == 3) {
            bottomActionBtn.setText(order.rateState == 1 ? R.string.rate : R.string.rate_again);
            bottomActionBtn.setTextColor(getResources().getColor(R.color.white));
            bottomActionBtn.setBackgroundResource(R.drawable.btn_red_selector);
            bottomActionBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (order.rateState == 1) {
                        RateCommitActivity.startActivity(OrderDetailActivity.this, order);
                    } else {
                        RateCommitAgainActivity.startActivity(OrderDetailActivity.this, order);
                    }
                }
            });
        } else {
            showDeleteButton();
        }
    }

    /**
     * When getConfirmReceiveGoodsFlag is false the button is drawn grey and a tap only shows a
     * prompt; the flag is read again on each tap.
     */
    private void showConfirmReceiveButton() {
        bottomActionBtn.setText(R.string.confirm_receive_goods);
        if (order.getConfirmReceiveGoodsFlag()) {
            bottomActionBtn.setTextColor(getResources().getColor(R.color.white));
            bottomActionBtn.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            bottomActionBtn.setTextColor(getResources().getColor(R.color.c_99));
            bottomActionBtn.setBackgroundColor(getResources().getColor(R.color.c_dd));
        }
        bottomActionBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (order.getConfirmReceiveGoodsFlag()) {
                    confirmReceiveDialog();
                } else {
                    showToast(R.string.confirm_receive_good_have_refund_content_prompt);
                }
            }
        });
    }

    /**
     * Orders with a refund get an untitled warning; others get the titled confirmation. OK in
     * either dialog sends the confirmation.
     */
    private void confirmReceiveDialog(){
        if(order.isHaveRefund()){
            DialogUtils.showDialog(OrderDetailActivity.this, 0,
                    R.string.confirm_receive_good_have_refund_content,
                    R.string.cancel,
                    null, R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmReceive(order);
                        }
                    });
        }else {
            DialogUtils.showDialog(OrderDetailActivity.this,
                    R.string.confirm_receive_good_title,
                    R.string.confirm_receive_good_content,
                    R.string.cancel,
                    null, R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            confirmReceive(order);
                        }
                    });
        }
    }

    /**
     * A response that is not successful only hides the progress; success toasts and reloads
     * through refreshData.
     */
    private void confirmReceive(final Order order) {
        showLoadingProgress();
        OrderApis.confirmReceivedGoods(order.getId(), new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (!response.isSucceeded()) {
                    hideLoadingProgress();
                    return;
                }
                hideLoadingProgress();
                showToast(R.string.operate_success);
                refreshData();
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {
                hideLoadingProgress();
                showToast(R.string.operate_failed);
            }

            @Override
            public Object getContextOrFragment() {
                return OrderDetailActivity.this;
            }
        });
    }

    /**
     * Only when the value is 0 does cancelBtn become the prolong button. Otherwise it stays
     * hidden, because bindOrder does not list WAITING_TO_RECEIVE_GOODS as cancellable.
     */
    private void showProlongButton() {
        if (0 == order.prolongReceiveGoods) {//0：未延长收货
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(R.string.action_prolong_receive_goods);
            cancelBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // prolongReceive decides at tap time whether a confirm dialog leads to the
                    // request or only a hint toast is shown.
                    if (order.prolongReceive) {
                        DialogUtils.showDialog(OrderDetailActivity.this, R.string.prolong_receive_good_title, R.string.prolong_receive_good_content, R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        prolongReceiveGoods(order);
                                    }
                                }, R.string.cancel, null);
                    } else {
                        YmToastUtils.showToast(getApplicationContext(), getString(R.string.prolong_receive_good_hint));
                    }
                }
            });
        }
    }

    /**
     * Treats a null result like an unsuccessful one, only hiding the progress; success toasts and
     * reloads.
     */
    private void prolongReceiveGoods(Order order) {
        showLoadingProgress();
        OrderApis.buyProlongOrder(order.getId(), new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                hideLoadingProgress();
                if (result != null && result.isSucceeded()) {
                    showToast(R.string.success_prolong_receive_goods);
                    refreshData();
                }
            }

            @Override
            public void onFailed(Throwable e, int errorCode) {
                hideLoadingProgress();
                showToast(R.string.operate_failed);
            }

            @Override
            public Object getContextOrFragment() {
                return OrderDetailActivity.this;
            }
        });
    }

    /**
     * Deletion first asks for confirmation and runs without a loading indicator. An unsuccessful
     * response is turned into a failure carrying the server message, so both paths show the same
     * toast.
     */
    private void showDeleteButton() {
        bottomActionBtn.setText(R.string.delete_order);
        bottomActionBtn.setTextColor(getResources().getColor(R.color.c_66));
        bottomActionBtn.setBackgroundResource(R.drawable.btn_white_selector);
        bottomActionBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DialogUtils.showDialog(OrderDetailActivity.this, 0, R.string.delete_order_dialog_confirm,
                        R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderApis.deleteOrder(order.getId(), new ResponseCallbackImpl<BaseResponse>() {
                            @Override
                            public void onFailed(Throwable e, int errorCode) {
                                String text;
                                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                    text = e.getMessage();
                                } else {
                                    text = getString(R.string.del_fail);
                                }
                                YmToastUtils.showToast(OrderDetailActivity.this, text);
                            }

                            @Override
                            public Object getContextOrFragment() {
                                return null;
                            }

                            @Override
                            public void onSuccess(BaseResponse response) {
                                if (response.isSucceeded()) {
                                    YmToastUtils.showToast(OrderDetailActivity.this, R.string.del_success);
                                    // Marks the order deleted and posts it before closing so that
                                    // EventBus subscribers receive the new state; finish() then
                                    // returns the usual result.
                                    order.state = OrderState.ORDER_DELETED;
                                    EventBus.getDefault().post(new OrderEvent(order));
                                    finish();
                                } else {
                                    onFailed(new Throwable(response.getServerMsg()), 0);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Any failure or unsuccessful result closes the screen. A network-error toast appears only for
     * a non-zero error code, and onFinish shows the content layout whatever the outcome.
     */
    private void loadOrderInfo() {
        showLoadingProgress();
        OrderApis.getOrderInfo(order.id, new ResponseCallbackImpl<OrderDetailResult>() {
            @Override
            public void onFailed(Throwable e, int errorCode) {
                hideLoadingProgress();
                finish();
                if (errorCode != 0) {
                    YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(OrderDetailResult result) {
                hideLoadingProgress();
                if (result != null && result.isSucceeded()) {
                    // The fresh order replaces the field before it is posted and bound, so
                    // subscribers and views both get the server's copy.
                    OrderDetailActivity.this.order = result.order;
                    EventBus.getDefault().post(new OrderEvent(order));
                    bindOrder();
                } else {
                    finish();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return OrderDetailActivity.this;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shared by the pay and cancel flows: filled by onCancelOrderClick or handleRelatedOrders,
     * then read by payOrders and cancelOrder.
     */
    private ArrayList<Order> relatedOrders = new ArrayList<Order>();
    /**
     * Kept as a field and reused for every pay query. Failures are silent, and onFinish hides the
     * progress started in payRelatedOrders.
     */
    private ResponseCallbackImpl<RelativeOrdersResult> payRelatedCallback = new ResponseCallbackImpl<RelativeOrdersResult>() {
        @Override
        public void onFailed(Throwable e, int errorCode) {
        }

        @Override
        public void onSuccess(RelativeOrdersResult result) {
            if (result != null && result.isSucceeded()) {
                handleRelatedOrders(result, OrderApis.CouponAction.pay);
            }
        }

        @Override
        public Object getContextOrFragment() {
            return OrderDetailActivity.this;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoadingProgress();
        }
    };

    /**
     * Same as the pay callback, but hands the result on with the cancel action; a failure leaves
     * the cancel flow without any message.
     */
    private ResponseCallbackImpl<RelativeOrdersResult> cancelRelatedCallback = new ResponseCallbackImpl<RelativeOrdersResult>() {
        @Override
        public void onFailed(Throwable e, int errorCode) {
        }

        @Override
        public void onSuccess(RelativeOrdersResult result) {
            if (result != null && result.isSucceeded()) {
                handleRelatedOrders(result, OrderApis.CouponAction.cancel);
            }
        }

        @Override
        public Object getContextOrFragment() {
            return OrderDetailActivity.this;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoadingProgress();
        }
    };

    // Collects the orders linked by coupons or discounts; pays or cancels them together after confirmation
    private void handleRelatedOrders(RelativeOrdersResult result, final OrderApis.CouponAction action) {
        // The field relatedOrders is cleared here. The new local list allRelatedOrders holds all
        // three groups as received. The field is refilled only from the de-duplicated map further
        // down.
        relatedOrders.clear();
        ArrayList<Order> allRelatedOrders = new ArrayList<>();
        ArrayList<Order> couponOrders = result.couponOrders;
        ArrayList<Order> xyDiscountOrders = result.xyDiscountOrders;
        allRelatedOrders.clear();
        allRelatedOrders.addAll(result.couponOrders);
        allRelatedOrders.addAll(result.xyDiscountOrders);
        allRelatedOrders.addAll(result.commonOrders);
        // Keyed by order id, so an order listed in several groups is kept once, and a later
        // group's copy replaces an earlier one. Example: coupon A,B, discount B and common C give
        // four list entries and three map entries. The field is filled in HashMap iteration order.
        Map<String, Order> orderMap = new HashMap<String, Order>();
        for (Order order : allRelatedOrders) {
            orderMap.put(order.getId(), order);

        }
        this.relatedOrders.addAll(orderMap.values());

        // The choice counts the list before de-duplication, so the four entries in that example
        // open the dialog even though three distinct orders remain; a count of one or zero skips
        // it.
        if (allRelatedOrders.size() > 1) {
            PayOrderRelateInfoDialog payConfirmPromptDialog = new PayOrderRelateInfoDialog(OrderDetailActivity.this);
            payConfirmPromptDialog.builder(R.dimen.px860).setContent(action, couponOrders, xyDiscountOrders,
                    new PayOrderRelateInfoDialog.OnCallbackListener() {
                        @Override
                        public void onPay() {
                            if (action == OrderApis.CouponAction.pay) {
                                payOrders(OrderDetailActivity.this.relatedOrders);
                            }
                        }

                        @Override
                        public void onCancelPay() {
                            if (action == OrderApis.CouponAction.cancel) {
                                showCancelReasons();
                            }
                        }
                    });
            payConfirmPromptDialog.show();
        } else {
            if (action == OrderApis.CouponAction.cancel) {
                showCancelReasons();
            } else {
                payOrders(OrderDetailActivity.this.relatedOrders);
            }
        }
    }

    /**
     * Set by refreshData and returned by finish() under "orderStateChange".
     */
    private boolean orderStateChanged = false;

    /**
     * Holds one row of the step display. time stays null when no timestamp was given, which both
     * showOrderSteps and the cancelled-order filter treat as a step not reached.
     */
    private static class OrderStep {
        String title;
        String time;

        OrderStep(String title, Long ts) {
            this.title = title;
            if (ts != null) {
                // Formats with the pattern "yyyy-MM-dd\nHH:mm" in the fixed zone GMT+08, whatever
                // the device zone is, putting the date and time on two lines.
                SimpleDateFormat formatter = new SimpleDateFormat();
                formatter.applyPattern("yyyy-MM-dd\nHH:mm");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                this.time = formatter.format(new Date(ts));
            }
        }
    }

    /**
     * Opens the refund form for one cart item. The refundable maximum is the trade sum minus the
     * item's coupon value, never below zero: 50 minus 10 gives 40, and 5 minus 10 gives 0.
     * hasCoupon is true only for a positive coupon value.
     */
    public void startRefundActivity(final ShoppingCartItem item, int type, boolean canModifyType) {
        Intent intent = new Intent(this, RefundApplyActivity.class);
        intent.putExtra("order", this.order);
        intent.putExtra("product", item);
        double maxPrice = item.getTradeSum() - item.getCouponValue();
        intent.putExtra("priceMax", maxPrice <= 0 ? 0 : maxPrice);
        intent.putExtra("hasCoupon", item.getCouponValue() > 0);
        intent.putExtra("type", type);
        intent.putExtra("canModifyType", canModifyType);
        this.startActivity(intent);
        isResult = true;
    }
}
