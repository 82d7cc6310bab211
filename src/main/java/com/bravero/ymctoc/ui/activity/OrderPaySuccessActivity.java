/*
 * Shows the result of a completed payment: how many orders were paid and their total, buttons to
 * view the orders or go home, a share link and a hotline link. onCreate reads the Payment and VIP
 * flag that startActivity put in the intent, then starts a background request for the first
 * order's pay-success info. The non-VIP share link needs that info. For VIP products the link
 * fetches invite-share info on each tap instead. The payment must hold at least one order, because
 * the first order is read unchecked in several places.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.PayApis;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.net.http.response.PaySuccessInfoResult;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.richtext.YmRichText;

import java.util.Locale;

public class OrderPaySuccessActivity extends BaseActivity {

    /**
     * Comes from the "payment" extra; its order list must be non-empty, since the first order's id
     * and detail are used directly.
     */
    private Payment payment;
    private boolean isVipProduct;
    /**
     * Set only by a successful loadPaySuccessInfo response and stays null until one arrives.
     */
    private PaySuccessInfoResult paySuccessInfo;

    @From(R.id.tv_pay_success_total)
    private TextView totalText;
    @From(R.id.order_pay_success_notify)
    private YmRichText notifyText;

    @From(R.id.order_pay_success_action1)
    private Button orderButton;
    @From(R.id.order_pay_success_action2)
    private Button homeButton;
    @From(R.id.tv_pay_success_share)
    private YmRichText shareText;

    /**
     * 加载支付成功信息
     * @param orderId 订单id
     */
    private void loadPaySuccessInfo(String orderId){
        // A failed request leaves paySuccessInfo null; the share link then tells the user and
        // requests it again.
        PayApis.getPaySuccessinfo(orderId,new ResponseCallbackImpl(){

            @Override
            public Object getContextOrFragment() {
                return OrderPaySuccessActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int errorCode) {

            }

            @Override
            public void onSuccess(Object result) {
                // The result is cast unchecked, so a result of any other type would throw
                // ClassCastException here.
                onPaySuccessInfo((PaySuccessInfoResult) result);
            }

            public void onPaySuccessInfo(PaySuccessInfoResult paySuccessInfoResult) {
                // A null result keeps whatever value was stored before, so an earlier success is
                // not wiped out.
                if (paySuccessInfoResult != null) {
                    paySuccessInfo = paySuccessInfoResult;
                }
            }

        });
    }

    private void setupViews() {
        // Bold HTML for the count and sum; for example, 2 orders with paySum 12.5 render as 共2笔订单
        // and 订单合计¥12.50元, since %.2f always keeps two decimals.
        totalText.setText(Html.fromHtml("支付成功,共<b>" + payment.getOrders().size() + "</b>笔订单<br>订单合计¥<b>" + String.format(Locale.CHINESE, "%.2f", payment.paySum) + "</b>元"));

        orderButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // More than one order means a merged payment, so the order list opens (passing 0);
                // a single order opens its own detail. Either way this screen then finishes so
                // Back does not return to it.
                if (payment.getOrders().size() > 1) {
                    //查看合并支付的订单问题
                    OrderListActivity.startActivity(OrderPaySuccessActivity.this, 0);
                } else {
                    OrderDetailActivity.startActivity(OrderPaySuccessActivity.this, payment.getOrders().get(0));
                }
                finish();
            }
        });
        homeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(OrderPaySuccessActivity.this, MainActivity.class);
                // Unlike the order button, this does not call finish, so this screen stays in the
                // back stack beneath MainActivity.
                startActivity(intent);
            }
        });

        shareText.setRichText(getString(R.string.order_describe));
        // The link text and its click behaviour both depend on isVipProduct, which is fixed for
        // the life of the activity.
        shareText.addText(isVipProduct ? getString(R.string.shop_invite_friend_become_vip) : getString(R.string.share_friend), getResources().getColor(R.color.c_0c85fe), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isVipProduct) {
                    // The first request may have failed or not yet returned; this re-requests it
                    // and shows a toast, and the user must tap again once it arrives.
                    if (paySuccessInfo == null) {
                        YmToastUtils.showToast(OrderPaySuccessActivity.this, "获取分享信息失败,请重新获取");
                        loadPaySuccessInfo(payment.getOrders().get(0).id);
                        return;
                    }
                    ShareActivity.startActivity(OrderPaySuccessActivity.this, paySuccessInfo);
                } else {
                    loadInviteFriendShare();
                }
            }
        });

        notifyText.setRichText(getString(R.string.pay_success_order_notify));
        notifyText.addText(getString(R.string.consumer_hotline), getResources().getColor(R.color.c_0c85fe), new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                intent.setData(Uri.parse("tel:000-00000000"));
                startActivity(intent);
            }
        });
    }

    /**
     * 邀请好友分享信息
     */
    private void loadInviteFriendShare(){

        DistributionShareInfoApis.getInviteFriendShareInfo(new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return OrderPaySuccessActivity.this;
            }

            public void onInviteShareInfo(DistributionShareInfoResult shareInfo) {
                // A null or unsucceeded result opens nothing and shows no message; only onFailed
                // shows a toast.
                if(shareInfo != null && shareInfo.isSucceeded()) {
                    WebViewActivity.startActivity(OrderPaySuccessActivity.this, "https://m.shop.example/vip/invitevip", shareInfo.getShareInfo());
                }
            }

            @Override
            public void onFailed(Throwable throwable, int errorCode) {
                YmToastUtils.showToast(OrderPaySuccessActivity.this, "获取分享信息失败,请重新获取");
            }

            @Override
            public void onSuccess(Object result) {
                onInviteShareInfo((DistributionShareInfoResult) result);
            }
        });

    }

    /**
     * The extra keys must match those read in onCreate, and Payment travels as a Serializable
     * extra.
     */
    public static void startActivity(Context context, Payment payment, boolean isVipProduct) {
        Intent intent = new Intent(context, OrderPaySuccessActivity.class);
        intent.putExtra("payment", payment);
        intent.putExtra("is_vip_product", isVipProduct);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);
        // Must run before setupViews, because the @From-annotated view fields stay null until
        // injected.
        Injector.inject(this);
        payment = (Payment)getIntent().getSerializableExtra("payment");
        isVipProduct = getIntent().getBooleanExtra("is_vip_product",false);
        // Runs before setupViews and completes asynchronously, so the share link can be tapped
        // before paySuccessInfo is set.
        loadPaySuccessInfo(payment.getOrders().get(0).id);
        setupViews();
    }

}
