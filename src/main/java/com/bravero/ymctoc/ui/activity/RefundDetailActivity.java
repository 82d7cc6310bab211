/*
 * Shows one after-sale refund to the buyer and lets them act on it according to its state. The
 * refund id arrives in the "refund_id" extra. onCreate binds the annotated views and wires the
 * listeners, and onResume fetches the detail through RefundApis unless an address has been picked
 * for acceptance. A successful load replaces the shared refundDetail field, and showRefundDetail
 * fills every section from it, with updateButtons choosing which actions are offered. The actions
 * call a refund API or open another screen, and most of them end in loadRefundDetail, so the page
 * always redraws from a fresh server copy.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.RefundDetailResult;
import com.bravero.ymctoc.net.http.response.RefundInstantResult;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.ProductItemViewHolder;
import com.bravero.ymctoc.ui.widget.RefundVoucherViewGroup;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

public class RefundDetailActivity extends BaseActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.refund_scrollview)
    private PullToRefreshScrollView refundScrollView;
    @From(R.id.product_list)
    private LinearLayout productList;

    //售后状态
    @From(R.id.refund_state_title)
    private TextView refundStateTitle;
    @From(R.id.refund_state_des)
    private TextView refundStateDesc;
    @From(R.id.refund_btn0)
    private Button refundButtonFirst;
    @From(R.id.refund_btn1)
    private Button refundButtonSecond;
    @From(R.id.refund_btn2)
    private Button refundButtonThird;
    @From(R.id.refund_btn_layout)
    private View refundButtonLayout;

    //物流信息
    @From(R.id.logistic_info)
    private TextView logisticInfo;
    @From(R.id.logistic_info_updatetime)
    TextView logisticUpdateTime;
    @From(R.id.logistic_layout)
    private View logisticLayout;

    //收货信息
    @From(R.id.address_layout)
    private View addressLayout;
    @From(R.id.address_name)
    private TextView addressName;
    @From(R.id.address_mobile_phone_top)
    private TextView addressMobilePhoneTop;
    @From(R.id.address_mobile_phone_bottom)
    private TextView addressMobilePhoneBottom;
    @From(R.id.address_land_line_phone)
    private TextView addressLandLinePhone;
    @From(R.id.address_location)
    private TextView addressLocation;

    //卖家信息
    @From(R.id.buyorseller_name)
    private TextView sellerName;
    @From(R.id.buyorseller_name1)
    private TextView sellerLabel;
    @From(R.id.btn_message)
    private TextView contactSellerButton;

    //订单信息
    @From(R.id.refund_order_id)
    private TextView refundOrderId;
    @From(R.id.order_id_relayout)
    private View orderIdLayout;
    @From(R.id.refund_number)
    private TextView refundNumber;
    @From(R.id.refund_apply_time)
    private TextView refundApplyTime;
    @From(R.id.refund_cause)
    private TextView refundCause;
    @From(R.id.refund_explain_layout)
    private View refundExplainLayout;
    @From(R.id.refund_explain)
    private TextView refundExplain;
    @From(R.id.refund_explain_line)
    private View refundExplainLine;
    @From(R.id.refund_voucher_layout)
    private View refundVoucherLayout;
    @From(R.id.refund_voucher)
    private LinearLayout refundVoucher;
    @From(R.id.refund_voucher_line)
    private View refundVoucherLine;
    @From(R.id.refund_sum)
    private TextView refundSum;
    @From(R.id.freight_fee)
    private TextView freightFee;
    @From(R.id.freight_fee_layout)
    private View freightFeeLayout;
    @From(R.id.refund_type)
    private TextView refundType;

    @From(R.id.tv_refund_cancel)
    private TextView refundCancelText;
    @From(R.id.rl_refund_cancel)
    private View refundCancelLayout;

    @From(R.id.rl_refund_address_title)
    private View refundAddressTitleLayout;
    @From(R.id.rl_refund_order_id)
    private View refundOrderIdLayout;
    @From(R.id.tv_refund_order_id)
    private TextView refundOrderIdText;
    /**
     * Request codes for screens opened for a result. onActivityResult reacts to REQ_CODE_ADDRESS
     * and REQ_CODE_REFRESH, and REQ_CODE_LOGISTIC is handed to WriteLogisticActivity.
     */
    private final int REQ_CODE_ADDRESS = 1;
    private final int REQ_CODE_REFRESH = 2;
    private final int REQ_CODE_LOGISTIC = 3;
    /**
     * Read from the intent in initData and sent with most refund API calls. It is also shown as
     * the refund number, rather than a value taken from the loaded detail.
     */
    private String refundId;
    /**
     * Null until the first successful load, and replaced by each later one. Every show/update
     * method reads it, so they may only run after handleResult has set it.
     */
    private RefundDetail refundDetail;
    /**
     * Set when an address comes back from REQ_CODE_ADDRESS. It is cleared when the accept dialog
     * is cancelled or the accept request ends. While it is non-null, onResume skips the reload.
     */
    private YMCtoCAddress selectedAddress;

    /*data*/
    private void loadRefundDetail() {
        // The spinner is hidden on every path: result, failure and onFinish. onRefreshComplete is
        // called on result and failure so a pull gesture is ended too.
        showLoadingProgress();
        // onSuccess casts the raw object to RefundDetailResult and passes it to handleResult. A
        // null result only ends the spinner and refresh. A server-side failure shows serverMsg and
        // keeps the previous detail on screen.
        RefundApis.refundDetail(refundId, new ResponseCallbackImpl() {
            public void handleResult(RefundDetailResult refundDetailResult) {
                hideLoadingProgress();
                refundScrollView.onRefreshComplete();
                if (refundDetailResult != null) {
                    if (refundDetailResult.isSucceeded()) {
                        refundDetail = refundDetailResult.getRefundDetail();
                        // Drawing runs only after refundDetail holds the new value, because
                        // showRefundDetail and updateButtons read the field rather than a
                        // parameter.
                        showRefundDetail();
                    } else {
                        YmToastUtils.showToast(getApplication(), refundDetailResult.serverMsg);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                hideLoadingProgress();
                refundScrollView.onRefreshComplete();
                YmToastUtils.showToast(getApplication(), getString(R.string.network_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return RefundDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((RefundDetailResult) o);
            }
        });
    }

    private void initData() {
        // The key must match the one written by startRefundDetailActivity. If the extra is absent,
        // getStringExtra gives null and the load is sent with a null id.
        refundId = getIntent().getStringExtra("refund_id");

        titleBar.setBackgroundColor(Color.WHITE);
    }

    private void initListeners() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        contactSellerButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //联系卖家
                PrivateMsgTalkingActivity.startActivity(RefundDetailActivity.this, refundDetail);
            }
        });
        orderIdLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //订单详情
                if (refundDetail == null) {
                    return;
                }
                OrderDetailActivity.startActivity(RefundDetailActivity.this, refundDetail.getOrder());
            }
        });
        logisticLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //物流详情
                openLogisticDetail();
            }
        });
        sellerName.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The seller id comes from the loaded detail, so this relies on a load having
                // finished.
                UserProfileActivity.startActivity(RefundDetailActivity.this, refundDetail.getSeller().id);
            }
        });
        sellerLabel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UserProfileActivity.startActivity(RefundDetailActivity.this, refundDetail.getSeller().id);
            }
        });

        refundScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull runs the same load as onResume. Its callback ends the refresh animation
                // on both result and failure.
                loadRefundDetail();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void refreshProductItems() {
        // Clears the rows from the previous load first, so reloads do not stack duplicate product
        // rows.
        if (productList.getChildCount() > 0) {
            productList.removeAllViews();
        }
        if (refundDetail.getRefundShoppingCartItem() != null) {
            // The holder is built against productList and filled with the refund's cart item and
            // its order. A detail without a cart item leaves the list empty.
            ProductItemViewHolder viewHolder = new ProductItemViewHolder(this, productList, -1);
            viewHolder.setData(refundDetail.getRefundShoppingCartItem(), refundDetail.getOrder());
        }
    }

    /**
     * 显示
     */
    private void showRefundDetail() {
        //运费
        if (refundDetail.getOrder().getFreight() <= 0) {
            // A freight of 0 or less hides the row. A positive amount is formatted by
            // CTOCUtils.formatPrice, while the refund sum further down uses
            // PriceUtils.formatPrice.
            freightFeeLayout.setVisibility(View.GONE);
        } else {
            freightFee.setText(CTOCUtils.formatPrice(refundDetail.getOrder().getFreight()));
        }
        refreshProductItems();
        // 状态描述
        refundStateTitle.setText(refundDetail.getStateStr());
        //状态详细小字描述
        if (!TextUtils.isEmpty(refundDetail.getRefundDetailRed())) {
            // The builder holds the full detail text, and a span is added only when the red text
            // is found in it. So a missing match still shows the text, just uncoloured.
            SpannableStringBuilder spannableSB = new SpannableStringBuilder(refundDetail.getRefundDetail());
            // The whole red text is searched in the detail text. For example, detail "请在3天内处理"
            // with red "3天" gives index 2 and range 2..4. When it is not found, the text is shown
            // without a highlight.
            int redStart = refundDetail.getRefundDetail().indexOf(refundDetail.getRefundDetailRed());
            int redLength = refundDetail.getRefundDetailRed().length();
            if (redStart >= 0) {
                spannableSB.setSpan(new ForegroundColorSpan(Color.RED), redStart, redStart + redLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            refundStateDesc.setText(spannableSB);
        } else {
            refundStateDesc.setText(refundDetail.getRefundDetail());
        }
        // Button layout depends only on the state, so it can be set up before the remaining
        // sections.
        updateButtons();
        //物流信息
        if (refundDetail.getLogistic() != null && !TextUtils.isEmpty(refundDetail.getLogistic().getId())) {
            // The section needs a logistic record with a non-empty id. With a last update, the
            // update text and its formatted time are shown. With only a company name, the "no
            // logistics info" string is shown. With neither, the text views keep what they held.
            logisticLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(refundDetail.getLogistic().lastUpdateContent)) {
                logisticInfo.setText(refundDetail.getLogistic().lastUpdateContent);
                logisticUpdateTime.setText(DateTimeUtils.formatDate(refundDetail.getLogistic().getLastUpdateTime(), true));
            } else if (!TextUtils.isEmpty(refundDetail.getLogistic().getCompanyName())) {
                logisticInfo.setText(R.string.order_no_logistics_info);
            }
        } else {
            logisticLayout.setVisibility(View.GONE);
        }
        //收货地址
        if (refundDetail.getAddress() != null) {
            // The address is shown only in four states: waiting for the buyer's return, waiting
            // for the seller to take the goods, waiting for the platform refund, and success. Any
            // other state, or a missing address, hides it.
            if (refundDetail.getState() == BaseRefund.RefundState.WAIT_BUYER_RETRUN || refundDetail.getState() == BaseRefund.RefundState.WAIT_SELLER_TAKE ||
                    refundDetail.getState() == BaseRefund.RefundState.WAIT_PLATFORM_RETRUN || refundDetail.getState() == BaseRefund.RefundState.SUCCESS) {
                addressLayout.setVisibility(View.VISIBLE);
                addressName.setText(getString(R.string.format_receiver, refundDetail.getAddress().getName()));
                // While the buyer still has to send goods back, the mobile number goes in the
                // bottom row, plus the landline when one exists. The other three states show the
                // bare mobile number in the top row and hide the bottom and landline rows.
                if (refundDetail.getState() == BaseRefund.RefundState.WAIT_BUYER_RETRUN) {
                    addressMobilePhoneTop.setVisibility(View.GONE);
                    addressMobilePhoneBottom.setVisibility(View.VISIBLE);
                    addressMobilePhoneBottom.setText(getString(R.string.order_detail_address_mobile_phone, refundDetail.getAddress().getPhoneNumber()));
                    if (!TextUtils.isEmpty(refundDetail.getAddress().getTelephone())) {
                        addressLandLinePhone.setVisibility(View.VISIBLE);
                        addressLandLinePhone.setText(getString(R.string.order_detail_address_land_line_phone, refundDetail.getAddress().getTelephone()));
                    }
                } else {
                    addressMobilePhoneBottom.setVisibility(View.GONE);
                    addressLandLinePhone.setVisibility(View.GONE);
                    addressMobilePhoneTop.setVisibility(View.VISIBLE);
                    addressMobilePhoneTop.setText(refundDetail.getAddress().getPhoneNumber());
                }
                addressLocation.setText(getString(R.string.format_receiver_address, refundDetail.getAddress().getIntactAddress()));
            } else {
                addressLayout.setVisibility(View.GONE);
            }
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        //卖家
        sellerName.setText(refundDetail.getSeller().nickname);
        sellerLabel.setText("卖        家");
        contactSellerButton.setText(R.string.contact_seller);

        //订单详情
        refundOrderId.setText(refundDetail.getOrder().getId());
        // The order id comes from the nested order, whereas the refund number is the intent's
        // refundId.
        refundNumber.setText(refundId);
        refundApplyTime.setText(DateTimeUtils.formatDateTime(refundDetail.getTime(), true, 2));
        refundSum.setText(getString(R.string.order_confirm_sum, PriceUtils.formatPrice(refundDetail.getRefundSum())));
        refundCause.setText(refundDetail.getRefundReason());
        // getRefundExplain() must be non-null here, since length() is called on it. An empty
        // explanation hides both its row and the separator line.
        if (refundDetail.getRefundExplain().length() < 1) {
            refundExplainLayout.setVisibility(View.GONE);
            refundExplainLine.setVisibility(View.GONE);
        } else {
            refundExplain.setText(refundDetail.getRefundExplain());
        }
        // getImages() must be non-null for the same reason. An empty list hides the voucher row
        // and its line, and a non-empty one rebuilds the thumbnails.
        if (refundDetail.getImages().size() > 0) {
            setupVoucher(refundDetail.getImages());
        } else {
            refundVoucherLayout.setVisibility(View.GONE);
            refundVoucherLine.setVisibility(View.GONE);
        }


        // Only these two refund types set the label. Any other value leaves the text the view
        // already had.
        if (refundDetail.refundType == RefundDetail.RefundType.REFUND_ONLY) {
            refundType.setText(getString(R.string.refund_price_only));
        } else if (refundDetail.refundType == RefundDetail.RefundType.REFUND_WITH_GOODS) {
            refundType.setText(getString(R.string.refund_goods_with_price));
        }
    }

    private void updateButtons() {
        // Views keep their state across reloads. The button row is shown first and the cancel and
        // tracking-number rows are hidden first, and each state then adjusts what it uses. Only
        // WAIT_SELLER_DEAL and REJECT keep the row.
        refundButtonLayout.setVisibility(View.VISIBLE);
        refundCancelLayout.setVisibility(View.GONE);
        refundOrderIdLayout.setVisibility(View.GONE);
        switch (refundDetail.getState()) {
            // The buyer must ship goods back. The cancel link replaces the button row, and the
            // tracking-number row opens WriteLogisticActivity under REQ_CODE_LOGISTIC.
            case WAIT_BUYER_RETRUN:     //    待买家退货
                refundButtonLayout.setVisibility(View.GONE);
                refundCancelLayout.setVisibility(View.VISIBLE);
                refundCancelText.setOnClickListener(cancelClickListener);
                refundAddressTitleLayout.setVisibility(View.VISIBLE);
                refundOrderIdLayout.setVisibility(View.VISIBLE);
                refundOrderIdText.setOnClickListener(writeLogisticClickListener); //填写物流单号
                break;
            case WAIT_PLATFORM_RETRUN:  //待平台退款
                refundButtonLayout.setVisibility(View.GONE);
                break;
            case WAIT_SELLER_DEAL:      //待卖家处理       修改退货,撤销退货
                // Two buttons: the first edits the refund and the second cancels it. The third is
                // hidden.
                refundButtonSecond.setVisibility(View.VISIBLE);
                refundButtonThird.setVisibility(View.GONE);
                refundButtonFirst.setText(getString(R.string.refund_modify));
                refundButtonFirst.setOnClickListener(modifyClickListener);
                refundButtonSecond.setText(getString(R.string.refund_cancel));
                refundButtonSecond.setOnClickListener(cancelClickListener);
                break;
            case WAIT_SELLER_TAKE:      //待卖家收货
                refundButtonLayout.setVisibility(View.GONE);
                refundOrderIdLayout.setVisibility(View.GONE);
                refundCancelLayout.setVisibility(View.GONE);
                break;
            case SUCCESS:               //成功
                refundButtonLayout.setVisibility(View.GONE);
                break;
            // Three buttons: the first edits the amount, the second asks for customer service and
            // the third cancels.
            case REJECT:                //拒绝
                // Shown again: a detail loaded while waiting for the seller had hidden it.
                refundButtonThird.setVisibility(View.VISIBLE);
                refundButtonFirst.setText(getString(R.string.refund_modify_money));
                refundButtonSecond.setText(getString(R.string.refund_service));
                refundButtonThird.setText(getString(R.string.refund_cancel));
                refundButtonFirst.setOnClickListener(modifyClickListener);
                refundButtonSecond.setOnClickListener(serviceClickListener);
                refundButtonThird.setOnClickListener(cancelClickListener);
                break;
            case CLOSE:                 //关闭
                refundButtonLayout.setVisibility(View.GONE);
                break;
            case CUSTOMER_SERVICE:      // 客服介入
                refundButtonLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the first button in both WAIT_SELLER_DEAL and REJECT, so the edit check runs the
     * same way from either state.
     */
    private View.OnClickListener modifyClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            editRefund();
        }
    };

    /**
     * Asks the server whether the refund may still be edited. If its state has changed in the
     * meantime, the prompt is shown and the page reloads. Otherwise ModifyrefundActivity opens
     * with the current detail. That screen is started without a result code, and the reload
     * happens in onResume on return.
     */
    private void editRefund() {
        showLoadingProgress();
        RefundApis.editRefundInstant(refundId, new ResponseCallbackImpl() {

            public void handleResult(RefundInstantResult refundInstantResult) {
                hideLoadingProgress();
                // A null or unsuccessful result only hides the spinner, with no message.
                if (refundInstantResult != null && refundInstantResult.isSucceeded()) {
                    if (refundInstantResult.isRefundStateChange()) {
                        YmToastUtils.showToast(getApplicationContext(), refundInstantResult.getPromptMessage());
                        loadRefundDetail();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ModifyrefundActivity.class);
                        intent.putExtra("mRefundDetail", refundDetail);
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                hideLoadingProgress();
                YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));
            }

            @Override
            public Object getContextOrFragment() {
                return RefundDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((RefundInstantResult) o);
            }
        });
    }

    /**
     * Shared by the cancel link in WAIT_BUYER_RETRUN and the cancel buttons in WAIT_SELLER_DEAL
     * and REJECT. Each path goes through the confirmation dialog.
     */
    private View.OnClickListener cancelClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            showCancelRefundDialog();
        }
    };

    private void showCancelRefundDialog() {
        // Label/listener pairs follow the title and content. Here "cancel" comes first with no
        // listener, and "ok" second runs cancelRefund.
        DialogUtils.showDialog(this, R.string.refund_cancel, R.string.refund_cancel_dialog_content, R.string.cancel, null, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelRefund();
                    }
                }
        );
    }

    /**
     * The page reloads whatever the response says, so the server's actual state is what the buyer
     * sees next. Only a network failure shows the error toast.
     */
    private void cancelRefund() {
        showLoadingProgress();
        RefundApis.cancelRefund(refundId, new ResponseCallbackImpl() {
            public void handleResponse(BaseResponse baseResponse) {
                hideLoadingProgress();
                loadRefundDetail();
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                hideLoadingProgress();
                YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));
            }

            @Override
            public Object getContextOrFragment() {
                return RefundDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    private View.OnClickListener serviceClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            showServiceDialog();
        }
    };

    private void showServiceDialog() {
        // The pair order is reversed from the cancel dialog: "ok" comes first and runs
        // applyService, and "cancel" has no listener.
        DialogUtils.showDialog(this, R.string.refund_service, R.string.refund_service_dialog_content, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyService();
                    }
                }
                , R.string.cancel, null);
    }

    private void applyService() {
        showLoadingProgress();
        // Sends the detail's own id field and the current state, not refundId. The page reloads
        // only when the response succeeded with errorCode 0. Other responses just hide the
        // spinner.
        RefundApis.applyServiceBuyer(refundDetail.id, refundDetail.getState(), new ResponseCallbackImpl() {
            public void handleResponse(BaseResponse baseResponse) {
                hideLoadingProgress();
                if (baseResponse.isSucceeded() && baseResponse.errorCode == 0) {
                    loadRefundDetail();
                }
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                hideLoadingProgress();
                YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));
            }

            @Override
            public Object getContextOrFragment() {
                return RefundDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    private View.OnClickListener writeLogisticClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            WriteLogisticActivity.startActivityResult(RefundDetailActivity.this, refundDetail, REQ_CODE_LOGISTIC);
        }
    };

    /**
     * Reached after an address is picked. Confirming sends the acceptance. Cancelling clears
     * selectedAddress so the next onResume reloads again.
     */
    private void showAcceptDialog() {
        DialogUtils.showDialog(this, R.string.refund_goods_accept_dialog_title, R.string.refund_goods_accept_dialog_content, R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptRefund();
                    }
                }
                , R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedAddress = null;
                    }
                });
    }

    private void acceptRefund() {
        // Sends the id, state, refund sum and picked address, with no spinner. Success with
        // errorCode 0 reloads. errorCode 1 shows the server message and reloads. The address is
        // cleared on every response and on failure.
        RefundApis.acceptRefund(refundId, refundDetail.getState(), refundDetail.getRefundSum(), selectedAddress, new ResponseCallbackImpl() {

            public void handleResponse(BaseResponse baseResponse) {
                if (baseResponse.isSucceeded() && baseResponse.errorCode == 0) {
                    loadRefundDetail();
                } else if (baseResponse.errorCode == 1) {
                    YmToastUtils.showToast(getApplicationContext(), baseResponse.serverMsg);
                    loadRefundDetail();
                }
                selectedAddress = null;
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                selectedAddress = null;
            }

            @Override
            public Object getContextOrFragment() {
                return RefundDetailActivity.this;
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    private void openLogisticDetail() {
        // The logistic screen receives the whole current detail plus the "refundDetail" marker
        // string.
        LogisticDetailActivity.startActivityFromRefund(this, this.refundDetail, "refundDetail");
    }

    /**
     * Entry point: the id is stored under "refund_id", the key initData reads.
     */
    public static void startRefundDetailActivity(Context context, String refundId) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("refund_id", refundId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume. With selectedAddress now non-null, that resume
        // skips the reload, and the accept dialog is not disturbed. The address result must carry
        // data with an "address" extra.
        if (requestCode == REQ_CODE_ADDRESS && resultCode == RESULT_OK) {
            selectedAddress = (YMCtoCAddress) data.getSerializableExtra("address");
            showAcceptDialog();
        } else if (requestCode == REQ_CODE_REFRESH && resultCode == RESULT_OK) {
            loadRefundDetail();
        }
    }

    /*生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        // Injection must come before initData, which already uses titleBar.
        Injector.inject(this);
        initData();
        initListeners();
        // Starts with no pending address, so the first onResume performs the initial load.
        selectedAddress = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example from the modify or tracking-number
        // screens. The only exception is while an address pick awaits confirmation.
        if (selectedAddress == null)
            loadRefundDetail();
    }

    /**
     * Shows a thumbnail group for the refund images in place of the previous load's. Tapping one opens the full-size viewer at that
     * index.
     */
    protected void setupVoucher(final ArrayList<BaseImage> images) {
        RefundVoucherViewGroup voucherGroup = new RefundVoucherViewGroup(this, images, new RefundVoucherViewGroup.OnFindMoreItemClicListener() {
            @Override
            public void click(int index) {
                Intent intent = new Intent(RefundDetailActivity.this, ProductBigPicActivity.class);
                Bundle bundle = new Bundle();
                // The viewer gets the full image list and the tapped index, so it can page through
                // every voucher. isRefund is set to true.
                bundle.putSerializable("images", images);
                bundle.putInt("currentposition", index);
                bundle.putBoolean("isRefund", true);
                intent.putExtras(bundle);
                RefundDetailActivity.this.startActivity(intent);
            }
        });
        voucherGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refundVoucher.removeAllViews();
        refundVoucher.addView(voucherGroup);
        refundVoucher.invalidate();
    }
}
