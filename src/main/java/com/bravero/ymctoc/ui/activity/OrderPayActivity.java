/*
 * Runs the order payment screen: it lists the payment methods, loads the order's service-fee
 * breakdown, and submits the chosen method to the server. onCreate restores the last saved method,
 * builds the checkbox rows and starts the fee request, which fills orderPayInfo and shows the
 * totals. On confirm, submitPay posts the orders with a server-side type; handlePayResult then
 * stores the returned PayResult and either finishes, asks about a changed sum, or hands off to the
 * method's SDK or web activity. Outcomes return through the Ali helper callback, onActivityResult
 * or a local broadcast, and all of them end in afterPay.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.liequnet.api.PayApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.OrderPayInfoResult;
import com.bravero.ymctoc.net.http.response.PayResult;
import com.bravero.ymctoc.net.http.response.PaymentResult;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.PayWeixinInfo;
import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.pay.PayAliAppHelper;
import com.bravero.ymctoc.pay.PayResultListener;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.ConfigUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.YmDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The fields payType, payResult, payment and orderPayInfo are shared by the UI listeners and the
 * network callbacks. The payBy* and paySuccess methods read them as left by the latest server
 * response.
 */
public class OrderPayActivity extends BaseActivity {
    // 支付结果
    private final int resultSuccess = 0;
    /**
     * These are constant variables because they have constant initializers, so afterPay can use
     * them as switch case labels.
     */
    private final int resultFailed = 1;
    private final int resultCancelled = 2;

    public static final int REQUEST_CODE_WAP_PAY = 1001;

    // 申请支付后返回的结果
    private PayResult payResult;
    /**
     * Set only when the fee request succeeds. The confirm handler and paySuccess read it, so a
     * payment can only go through after that response has arrived.
     */
    private OrderPayInfoResult orderPayInfo;
    private Payment payment;

    @From(R.id.confirm_btn)
    private Button confirmButton;

    @From(R.id.tv_confirm_sum)
    private TextView confirmSumView;

    @From(R.id.linearlayout)
    private LinearLayout payTypeContainer;
    @From(R.id.titlebar)
    private YmTitleBar titleBar;

    /**
     * Read from the "go_to_order" extra. When true, goBackToOrders opens an order screen after
     * this one closes.
     */
    private boolean goToOrderList;

    /**
     * Holds "none" or one of the key strings used by addPayTypeItem. It is persisted under
     * "pay_type" and restored by restorePayType.
     */
    private String payType = "none";// 当前选择的支付方式
    /**
     * Every row's checkbox goes in this list so a click can uncheck the others. initPayTypes
     * clears it before rebuilding the rows.
     */
    private ArrayList<CheckBox> payTypeCheckBoxes = new ArrayList<CheckBox>();
    private String unionPayMode = "00";// 银联支付模式

    /**
     * Inflates one payment row, sets its icon by key (union keys also get a second icon), and
     * wires its checkbox into the single-choice group. A row is created checked when payType
     * already equals its key, so restorePayType must run first.
     */
    private void addPayTypeItem(int payName, int payNotify, final String payTypeKey) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.activity_order_pay_item, null);

        // The row height is 67 dp turned into pixels and truncated. For example, a density of 2.0
        // gives 134 px and 1.5 gives 100 px.
        int height = (int) (SysConstant.SCREENDENSITY * 67.0F);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        payTypeContainer.addView(itemView, params);

        TextView name = (TextView) itemView.findViewById(R.id.pay_type_name);
        TextView notify = (TextView) itemView.findViewById(R.id.pay_type_notify);
        ImageView image = (ImageView) itemView.findViewById(R.id.item_image);
        if ("ali_wallet".equals(payTypeKey)) {
            image.setBackgroundResource(R.drawable.alipay_icon);
        } else if ("union_mobile_pay".equals(payTypeKey)) {
            image.setBackgroundResource(R.drawable.union_icon_other);
            ImageView imageother = (ImageView) itemView.findViewById(R.id.item_image_other);
            imageother.setBackgroundResource(R.drawable.union_icon);
        } else if ("xiongmao_h5_pay".equals(payTypeKey)) {
            image.setBackgroundResource(R.drawable.icon_pay_xiongmaoh5);
        } else if ("wechat_app_pay".equals(payTypeKey)) {
            image.setBackgroundResource(R.drawable.weixin_icon);
        } else if ("union_mobile_pay_mipay".equals(payTypeKey)) {
            image.setBackgroundResource(R.drawable.union_icon_other);
            ImageView imageother = (ImageView) itemView.findViewById(R.id.item_image_other);
            imageother.setBackgroundResource(R.drawable.icon_pay_mipay);
        } else if ("union_mobile_pay_huaweipay".equals(payTypeKey)) {
            image.setBackgroundResource(R.drawable.union_icon_other);
            ImageView imageother = (ImageView) itemView.findViewById(R.id.item_image_other);
            imageother.setBackgroundResource(R.drawable.icon_pay_huaweipay);
        }
        final CheckBox box = (CheckBox) itemView.findViewById(R.id.pay_type_checkbox);

        name.setText(payName);
        notify.setText(payNotify);

        payTypeCheckBoxes.add(box);

        box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                // Unchecking the current choice resets payType to "none", and that value is saved
                // too, so the next visit also starts with nothing chosen.
                payType = box.isChecked() ? payTypeKey : "none";
                savePayType(payType);
                // Enforces one selection by clearing every other box. The clicked box keeps the
                // state the click already gave it.
                for (CheckBox cBox : payTypeCheckBoxes) {
                    if (cBox != v) {
                        cBox.setChecked(false);
                    }
                }

            }
        });

        box.setChecked(payType.equals(payTypeKey));
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap anywhere on the row goes through the checkbox's own click handling. That
                // toggles it and runs the group logic above.
                box.performClick();
            }
        });
    }

    /**
     * Stores the result first, because the payBy* methods read the payResult field rather than a
     * parameter. A failed response shows serverMsg. A succeeded one branches on payCode; any code
     * not listed shows payMessage.
     */
    private void handlePayResult(PayResult payResult) {
        this.payResult = payResult;
        if (payResult.isSucceeded()) {
            switch (payResult.payCode) {
            case 99999999:
                showPaySumChangedDialog();
                break;
            case 88888888:
                paySuccess();
                break;
            // Code 0 dispatches on the locally selected payType, not on the type sent to the
            // server. This is how the two union sub-keys reach startSEPay even though submitPay
            // sent "union_mobile_pay".
            case 0:
                if ("ali_wallet".equals(payType)) {
                    payByAli();
                } else if ("ali_app_wap".equals(payType)) {
                    payByAliWap();
                } else if ("xiongmao_h5_pay".equals(payType)) {
                    payByXiongmaoH5();
                } else if ("union_mobile_pay".equals(payType)) {
                    payByUnionPay();
                } else if ("union_mobile_pay_mipay".equals(payType)) {
                    payByUnionMiPay();
                } else if ("union_mobile_pay_huaweipay".equals(payType)) {
                    payByUnionHuaweiPay();
                } else if ("wechat_app_pay".equals(payType)) {
                    payByWechat();
                }
                break;
            default:
                showToast(payResult.payMessage);
            }
        } else {
            showToast(payResult.serverMsg);
        }
    }

    private void savePayType(String payType) {
        ConfigUtils.putString("pay_type", payType);
    }

    /**
     * Adds the fee panel to the same container as the payment rows and then requests the fee data
     * for the payment's orders.
     */
    private void loadServiceFeeInfo() {
        ServiceFeeHolder holder = new ServiceFeeHolder();
        holder.createServiceFeeView(payTypeContainer);
        holder.loadOrderPayInfo(payment.getOrders());
    }

    /**
     * Rebuilds the list from scratch: three fixed rows, up to two union sub-rows added from the
     * SDK callback, then the xiongmao_h5_pay row. If the callback fires after this method returns,
     * its rows are appended after the last fixed row.
     */
    private void initPayTypes() {
        payTypeContainer.removeAllViews();
        payTypeCheckBoxes.clear();
        // 支付宝钱包
        addPayTypeItem(R.string.pay_ali_wallet, R.string.pay_ali_wallet_notify,
                "ali_wallet");

        // 微信
        addPayTypeItem(R.string.pay_weixin, R.string.pay_weixin_notify,
                "wechat_app_pay");

        // 银联
        addPayTypeItem(R.string.pay_unionpay, R.string.pay_uniompay_notify,
                "union_mobile_pay");

        // Any exception thrown by the SE query only shows a toast. The remaining row is still
        // added below.
        try {
            UPPayAssistEx.getSEPayInfo(OrderPayActivity.this, new UPQuerySEPayInfoCallback() {

                @Override
                public void onError(String seName, String errorCode, String errorDesc, String errorDetail) {
                    // In onError both checks run separately. onResult below uses else-if, so it
                    // adds at most one row. The same codes are later passed to startSEPay.
                    if (errorCode != null && errorCode.equals("25")) {
                        addPayTypeItem(R.string.pay_unionpay_mipay, R.string.pay_uniompay_otherpay_notify,
                                "union_mobile_pay_mipay");
                    }
                    if (errorCode != null && errorCode.equals("04")) {
                        addPayTypeItem(R.string.pay_unionpay_huaweipay, R.string.pay_uniompay_otherpay_notify,
                                "union_mobile_pay_huaweipay");
                    }
                }

                @Override
                public void onResult(String seName, String errorCode, int type, Bundle seInfo) {
                    if (errorCode != null && errorCode.equals("25")) {
                        addPayTypeItem(R.string.pay_unionpay_mipay, R.string.pay_uniompay_otherpay_notify,
                                "union_mobile_pay_mipay");
                    } else if (errorCode != null && errorCode.equals("04")) {
                        addPayTypeItem(R.string.pay_unionpay_huaweipay, R.string.pay_uniompay_otherpay_notify,
                                "union_mobile_pay_huaweipay");
                    }
                }

            });
        } catch (Exception e) {
            showToast(R.string.pay_unionpay_quickpay_loadfail);
        }

        // 熊猫H5
        addPayTypeItem(R.string.pay_xiongmaoh5, R.string.pay_xiongmaoh5_notify,
                "xiongmao_h5_pay");
    }

    /**
     * Owns the fee panel's views. createServiceFeeView must run before loadOrderPayInfo, because
     * bindPayInfo writes into the views it finds.
     */
    class ServiceFeeHolder {
        View serviceFeeView;
        TextView orderSumView;
        TextView serviceFeeSumView;
        TextView totalSumView;
        TextView serviceFeeHelpView;

        /**
         * When there is a fee, shows the order sum, the fee and their total, plus a help link that
         * opens the fee prompt. Without a fee the panel is GONE. In both cases the confirm sum
         * shows paySum + serviceFee and the confirm button is made visible.
         */
        private void bindPayInfo(final OrderPayInfoResult info) {
            if (info.isHasServiceFee()) {
                serviceFeeSumView.setText(PriceUtils.formatPrice(info.getServiceFee()));
                serviceFeeView.setVisibility(View.VISIBLE);
                orderSumView.setText(PriceUtils.formatPrice(info.getPaySum()));
                // The total is the sum before formatting. For example, paySum 100 and serviceFee
                // 1.5 pass 101.5 to formatPrice, with "元" appended.
                totalSumView.setText(PriceUtils.formatPrice(info.getPaySum() + info.getServiceFee()) + "元");
                serviceFeeHelpView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        YmDialog.Builder builder = new YmDialog.Builder(OrderPayActivity.this);
                        builder.setContent(info.getServiceFeePrompt());
                        builder.setLeftBtn(R.string.common_i_know, null);
                        Dialog dialog = builder.createYmDialog();
                        TextView contentTextView = (TextView) dialog.findViewById(R.id.ymdialog_content);
                        // Left-aligns the dialog's content text, since the fee prompt can run to
                        // several lines.
                        contentTextView.setGravity(Gravity.LEFT);
                        dialog.show();
                    }
                });

                // The percent pattern multiplies the rate by 100 and keeps up to two decimals. For
                // example, a rate of 0.0125 formats as "1.25%" and 0.015 as "1.5%", using the
                // default locale's symbols.
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                formatter.applyPattern("##.##%");
                serviceFeeHelpView.setText(getString(R.string.service_fee_text, formatter.format(info
                        .getServiceFeeRate())));
            } else {
                serviceFeeView.setVisibility(View.GONE);
            }
            confirmButton.setVisibility(View.VISIBLE);
            confirmSumView.setText(getString(R.string.order_confirm_sum,
                    PriceUtils.formatPrice(info.getPaySum() + info.getServiceFee())));
            confirmSumView.setVisibility(View.VISIBLE);
        }

        public void createServiceFeeView(LinearLayout container) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            serviceFeeView = inflater.inflate(R.layout.order_pay_service_fee, null);
            container.addView(serviceFeeView);

            orderSumView = (TextView) serviceFeeView.findViewById(R.id.service_fee_order_sum);
            serviceFeeSumView = (TextView) serviceFeeView.findViewById(R.id.service_fee_sum);
            totalSumView = (TextView) serviceFeeView.findViewById(R.id.service_fee_totle);
            serviceFeeHelpView = (TextView) serviceFeeView.findViewById(R.id.service_fee_help);
            // INVISIBLE keeps the panel's space in the layout until bindPayInfo picks VISIBLE or
            // GONE.
            serviceFeeView.setVisibility(View.INVISIBLE);
        }

        /**
         * Shows the progress indicator, which onFinish hides. A response that is not succeeded is
         * sent to onFailed(null, 0), so both failure kinds end in the same dialog.
         */
        public void loadOrderPayInfo(ArrayList<Order> orders) {
            showLoadingProgress();
            PayApis.getOrderPayInfo(orders, new ResponseCallbackImpl() {

                public void onOrderPayInfoResult(OrderPayInfoResult result) {
                    if (result.isSucceeded()) {
                        OrderPayActivity.this.orderPayInfo = result;
                        bindPayInfo(result);
                    } else {
                        onFailed(null, 0);
                    }
                }

                @Override
                public void onFailed(Throwable ex, int code) {
                    // Pressing OK finishes the activity, so the screen cannot stay open without
                    // fee data.
                    DialogUtils.showDialog(OrderPayActivity.this, 0,
                            R.string.get_order_info_failure, R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }

                @Override
                public Object getContextOrFragment() {
                    return OrderPayActivity.this;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoadingProgress();
                }

                @Override
                public void onSuccess(Object result) {
                    onOrderPayInfoResult((OrderPayInfoResult) result);
                }
            });
        }
    }

    /**
     * Sends copies of the orders that carry only their ids. On success it replaces payment and
     * writes the new paySum into the button title, substituting it for "*" in the to_pay string.
     */
    private void refreshPayment() {
        ArrayList<Order> orders = new ArrayList<Order>();
        for (Order order : payment.orders) {
            Order idOnlyOrder = new Order();
            idOnlyOrder.id = order.id;
            orders.add(idOnlyOrder);
        }
        OrderApis.refreshOrderPayment(orders, new ResponseCallbackImpl() {

            public void handlePaymentResult(PaymentResult result) {
                payment = result.payment;
                String btnTitle = getString(R.string.to_pay).replace("*", String.valueOf(payment.paySum));
                confirmButton.setText(btnTitle);
            }

            @Override
            public Object getContextOrFragment() {
                return OrderPayActivity.this;
            }

            @Override
            public void onFailed(Throwable ex, int code) {

            }

            @Override
            public void onSuccess(Object result) {
                handlePaymentResult((PaymentResult) result);
            }
        });
    }

    /**
     * The two union sub-keys are sent to the server as "union_mobile_pay", while the payType field
     * keeps the specific key for handlePayResult.
     */
    private void submitPay() {
        showLoadingProgress();
        String type = payType;
        if (type.equals("union_mobile_pay_mipay")
                || type.equals("union_mobile_pay_huaweipay")) {
            type = "union_mobile_pay";
        }
        PayApis.payOrder(payment.orders, type, new ResponseCallbackImpl() {

            public void onPayResultReceived(final PayResult result) {
                hideLoadingProgress();
                // When the server reports a changed trade sum, the result is handled only if the
                // user presses the positive button. Both buttons share one listener, and a
                // negative press does nothing further.
                if (TextUtils.isEmpty(result.getTradeSumChangedPrompt())) {
                    handlePayResult(result);
                } else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                handlePayResult(result);
                            }
                        }
                    };
                    DialogUtils.showPayInofChangePrompt(OrderPayActivity.this, result.getTradeSumChangedPrompt(),
                            listener, listener);
                }
            }

            @Override
            public void onFailed(Throwable ex, int code) {
                hideLoadingProgress();
                showToast(R.string.operate_failed);
            }

            @Override
            public Object getContextOrFragment() {
                return OrderPayActivity.this;
            }

            @Override
            public void onSuccess(Object result) {
                onPayResultReceived((PayResult) result);
            }
        });
    }

    /**
     * Starts refreshPayment at the same moment the dialog appears. The button title may update
     * while the dialog is open, and OK goes straight to payByAli.
     */
    private void showPaySumChangedDialog() {
        refreshPayment();

        DialogUtils.showDialog(this, R.string.notify_title, R.string.pay_pay_sum_changed, R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payByAli();
                        dialog.dismiss();
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Marks the current user as a distribution VIP when the paid orders contained such a product.
     * It copies the server's paySum into payment, opens the success screen, and returns the first
     * order with result code 10015. It relies on orderPayInfo and payResult being set.
     */
    private void paySuccess() {
        if (orderPayInfo.hasDistributionVIPProduct) {
            LoginUserManager.getInstance().getCurrentUser().setDistributionVIP(true);
        }
        payment.paySum = payResult.paySum;
        OrderPaySuccessActivity.startActivity(this, payment, orderPayInfo.hasDistributionVIPProduct);
        Intent intent = new Intent();
        intent.putExtra("order", (Serializable) payment.getOrders().get(0));
        setResult(10015, intent);
        OrderDetailActivity.isResult = true;
        finish();
    }

    /**
     * 支付宝支付
     */
    private void payByAli() {
        // The helper reports 1, 2 or 3, which map to success, failure and cancel. Any other code
        // is ignored.
        PayAliAppHelper aliPayHelper = new PayAliAppHelper(OrderPayActivity.this);
        aliPayHelper.setPayResult(payResult);
        aliPayHelper.pay(new PayResultListener() {

            @Override
            public void onPayResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    afterPay(resultSuccess);
                } else if (resultCode == 2) {
                    afterPay(resultFailed);
                } else if (resultCode == 3) {
                    afterPay(resultCancelled);
                }
            }
        });
    }

    private void payByAliWap() {
        // Both web flows use REQUEST_CODE_WAP_PAY, so their results are read by the same branch of
        // onActivityResult.
        AliWapPayActivity.startActivityForResult(this, payment, payResult.aliWapInfo.wapUrl, REQUEST_CODE_WAP_PAY);
    }

    private void payByXiongmaoH5() {
        XiongmaoH5PayActivity.startActivityForResult(this, payResult.strOrderInfo, payResult.aliWapInfo.wapUrl,
                REQUEST_CODE_WAP_PAY);
    }

    private void payByUnionPay() {
        // Without unipayInfo nothing happens and the loading indicator is already hidden, so the
        // user stays on the screen.
        if (payResult != null && payResult.unipayInfo != null) {
            UPPayAssistEx.startPay(OrderPayActivity.this, null, null, payResult.unipayInfo.paymentId, unionPayMode);
        }
    }

    private void payByUnionMiPay() {
        if (payResult != null && payResult.unipayInfo != null) {
            // The trailing code matches the errorCode that added this row in initPayTypes ("25"
            // here, "04" for the huaweipay row).
            UPPayAssistEx.startSEPay(OrderPayActivity.this, null, null, payResult.unipayInfo.paymentId, unionPayMode,
                    "25");
        }
    }

    private void payByUnionHuaweiPay() {
        if (payResult != null && payResult.unipayInfo != null) {
            UPPayAssistEx.startSEPay(OrderPayActivity.this, null, null, payResult.unipayInfo.paymentId, unionPayMode,
                    "04");
        }
    }

    private void payByWechat() {
        // The analytics event is logged before any checks, so it counts attempts even when WeChat
        // is missing.
        YmAnalysisUtils.customEventWithLable(OrderPayActivity.this, "48", "微信支付");
        if (payResult != null && payResult.weixinInfo != null) {
            // The WeChat checks run in order: app installed, then API supported. Only when both
            // pass is a PayReq built from weixinInfo and sent.
            if (!YmApp.getWXAPI().isWXAppInstalled()) {
                showToast(R.string.weixin_not_installed);
            } else if (!YmApp.getWXAPI().isWXAppSupportAPI()) {
                showToast(R.string.Weixin_not_support_API);
            } else {
                try {
                    PayWeixinInfo payInfo = payResult.getWeixinInfo();
                    PayReq req = new PayReq();
                    req.appId = payInfo.appId;
                    req.partnerId = payInfo.partnerId;
                    req.prepayId = payInfo.prepayId;
                    req.nonceStr = payInfo.nonceStr;
                    req.timeStamp = payInfo.timeStamp;
                    req.packageValue = payInfo.packageValue;
                    req.sign = payInfo.sign;
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the WeChat outcome as the "errorcode" int. A missing extra reads as -1 and, like
     * any code other than OK or user-cancel, is logged and treated as failure.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int code = intent.getIntExtra("errorcode", -1);
            if (code == BaseResp.ERR_OK) {
                afterPay(resultSuccess);
            } else if (code == BaseResp.ERR_USER_CANCEL) {
                afterPay(resultCancelled);
            } else {
                Log.e("OrderPayActivity", "onReceive: " + code);
                afterPay(resultFailed);
            }

        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired for the
     * activity's lifetime. On Android 13+ RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
     * this app.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravero.ym.broadcast_wechat_pay");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
    }

    private void unregisterPayReceiver() {
        unregisterReceiver(payResultReceiver);
    }

    /**
     * Accepts only known key strings. Anything else, including a missing value, becomes "none", so
     * no row starts checked and confirm asks for a choice.
     */
    private void restorePayType() {
        String payType = ConfigUtils.getString("pay_type");
        if ("ali_pay".equals(payType)) {
            this.payType = "ali_pay";
        } else if ("ali_app_wap".equals(payType)) {
            this.payType = "ali_app_wap";
        } else if ("xiongmao_h5_pay".equals(payType)) {
            this.payType = "xiongmao_h5_pay";
        } else if ("ali_wallet".equals(payType)) {
            this.payType = "ali_wallet";
        } else if ("union_mobile_pay".equals(payType)) {
            this.payType = "union_mobile_pay";
        } else if ("union_mobile_pay_mipay".equals(payType)) {
            this.payType = "union_mobile_pay_mipay";
        } else if ("union_mobile_pay_huaweipay".equals(payType)) {
            this.payType = "union_mobile_pay_huaweipay";
        } else if ("wechat_app_pay".equals(payType)) {
            this.payType = "wechat_app_pay";
        } else {
            this.payType = "none";
        }
    }

    /**
     * finish() does not stop this method, so the next screen is still started. A single order
     * opens its detail screen, several open the order list, and null or empty orders open nothing.
     */
    private void goBackToOrders() {
        finish();
        if (goToOrderList && payment != null && payment.getOrders() != null && !payment.getOrders().isEmpty()) {
            if (payment.getOrders().size() == 1) {
                OrderDetailActivity.startActivity(OrderPayActivity.this, payment.getOrders().get(0));
            } else {
                OrderListActivity.startActivity(OrderPayActivity.this, 1);
            }
        }
    }

    /**
     * The payment goes in as the "order_payment_obj" extra. onCreate reads it back and
     * dereferences it without checking for null.
     */
    public static void startActivityForResult(Activity activity, Payment payment, int requestCode) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra("order_payment_obj", payment);
        activity.startActivityForResult(intent, requestCode);
    }

    // 这里收到消息后处理
    protected void afterPay(int resultCode) {
        switch (resultCode) {
        case resultSuccess:
            paySuccess();
            OrderDetailActivity.isResult = true;
            break;
        case resultFailed:
            showToast(R.string.pay_faiue);
            break;
        case resultCancelled:
            showToast(R.string.pay_cancel);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are examined. The web flows report "0" for success, and anything
        // else counts as failure.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_WAP_PAY) {
                String payResult = data.getExtras().getString("pay_result");
                if (payResult != null && payResult.equals("0")) {
                    afterPay(resultSuccess);
                } else {
                    afterPay(resultFailed);
                }
            } else if (data != null) {
                // Other request codes carry the union plugin's text result, compared ignoring
                // case. Values other than success, fail or cancel are ignored.
                String unionPayResult = data.getExtras().getString("pay_result");
                if (unionPayResult.equalsIgnoreCase("success")) {
                    afterPay(resultSuccess);
                } else if (unionPayResult.equalsIgnoreCase("fail")) {
                    afterPay(resultFailed);
                } else if (unionPayResult.equalsIgnoreCase("cancel")) {
                    afterPay(resultCancelled);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBackToOrders();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);

        Bundle extras = getIntent().getExtras();
        payment = (Payment) extras.getSerializable("order_payment_obj");
        goToOrderList = getIntent().getBooleanExtra("go_to_order", false);

        // The @From fields stay null until this call, so it must run before titleBar and the
        // buttons are used.
        Injector.inject(this);
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                goBackToOrders();
            }
        });

        confirmSumView.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if ("none".equals(payType)) {
                    showToast("请选择支付方式");
                } else {
                    YmAnalysisUtils.customEventWithLable(OrderPayActivity.this, "15", "去支付按钮");
                    // Reads orderPayInfo, which is set only by the fee response. A fee prompts for
                    // confirmation first, otherwise the payment is submitted at once.
                    if (orderPayInfo.isHasServiceFee()) {
                        YmDialog.Builder builder = new YmDialog.Builder(OrderPayActivity.this);
                        builder.setContent(orderPayInfo.getServiceFeeConfirmPrompt());
                        builder.setLeftBtn(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setRightBtn(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitPay();
                            }
                        });
                        builder.createYmDialog().show();
                    } else {
                        submitPay();
                    }
                }
            }
        });

        // The order matters: the saved choice must be restored before the rows are built so the
        // right box starts checked. The fee panel is appended after the rows. The receiver is
        // registered before any WeChat payment can start.
        restorePayType();
        initPayTypes();
        loadServiceFeeInfo();
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterPayReceiver();
        super.onDestroy();
    }

}
