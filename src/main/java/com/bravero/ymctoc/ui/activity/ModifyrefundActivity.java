/*
 * Lets the user edit an existing refund request, passed in as the serializable extra
 * "mRefundDetail". onCreate reads that detail and notes whether the order carries a coupon, then
 * asks the server for refund reasons. Only a successful reply with at least one reason stores the
 * server's maximum amount and runs initViews, so every view is bound only after that round trip.
 * initViews fills the form and attaches QuotaTextWatcher, which keeps refundMoney in step with the
 * amount box and enables the commit button only within the maximum. SubmitClickListener sends
 * refundId, refundMoney, refundRemark and refundType to the edit endpoint.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.RefundReasonResult;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.RefundApplyDialog;
import com.bravero.ymctoc.ui.widget.RefundVoucherViewGroup;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.util.ArrayList;

public class ModifyrefundActivity extends BaseActivity {
    private YmTitleBar titleBar;
    private LinearLayout refundImgLayout;
    private LinearLayout refundDesLayout;
    private LinearLayout picContentLayout;
    // 申请退款的金额
    private double refundMoney;
    // 商品上限金额
    private double maxAmount;
    /**
     * Labels from the refund type dialog array, read by the index the dialog reports, so its order
     * must match the position mapping in onItemClick.
     */
    private String[] refundTypeNames;
    private RefundDetail refundDetail;
    /**
     * Starts as the detail's type and is replaced when the user picks another in the dialog; this
     * value, not the detail's, is what gets submitted.
     */
    private RefundDetail.RefundType refundType;
    private TextView reasonText;
    private TextView reasonEdit;
    private TextView refundTypeText;
    private TextView couponPromptText;
    private String refundId;
    private String refundRemark;
    private TextView maxMoneyText;
    private TextView commitButton;
    private EditText quotaEdit;
    private TextView quotaText;
    private TextView picText;
    private TextView desEdit;
    private TextView modifyDescText;
    private ArrayList<BaseImage> picList = new ArrayList<BaseImage>();
    private RelativeLayout refundTypeLayout;
    /**
     * Set in onCreate before initViews runs; when true the amount box is disabled and the coupon
     * prompt is shown, so the prefilled sum cannot be changed.
     */
    private boolean hasCoupon = false;
    private double couponDenomination;

    // 初始化视图
    private void initViews() {

        // Runs only from the refund reasons success callback, so maxAmount already holds the
        // server's limit when the max-money text and button state are computed below.
        picContentLayout = (LinearLayout) findViewById(R.id.layout_pic_content1);
        refundImgLayout = (LinearLayout) findViewById(R.id.refund_img_layout1);
        refundDesLayout = (LinearLayout) findViewById(R.id.refund_des_layout1);
        quotaEdit = (EditText) findViewById(R.id.refund_apply_quoat_edit1);
        quotaEdit.setEnabled(!hasCoupon);
        couponPromptText = (TextView) findViewById(R.id.refund_coupon_prompt);
        couponPromptText.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        reasonEdit = (TextView) findViewById(R.id.refund_apply_reason_edit1);
        titleBar = (YmTitleBar) findViewById(R.id.title_bar1);
        refundTypeText = (TextView) findViewById(R.id.refund_apply_type_text);
        desEdit = (TextView) findViewById(R.id.refund_des_edit1);
        modifyDescText = (TextView) findViewById(R.id.refund_modify_desc);
        maxMoneyText = (TextView) findViewById(R.id.refund_apply_max_money1);
        titleBar.setBackgroundColor(Color.WHITE);
        maxMoneyText.setText(getString(R.string.refund_apply_max_money_format,
                PriceUtils.formatPrice(maxAmount)));
        commitButton = (TextView) findViewById(R.id.commit1);
        // The button starts clickable only if the prefilled sum is within the limit. The amount is
        // filled in before the watcher is attached; a later edit runs the limit check again.
        commitButton.setOnClickListener(new SubmitClickListener());
        commitButton.setClickable(refundDetail.getRefundSum() <= maxAmount);
        quotaEdit.setText(PriceUtils.formatPrice(refundDetail.getRefundSum()));
        quotaEdit.requestFocus();
        quotaEdit.setFocusable(true);
        quotaEdit.setFocusableInTouchMode(true);
        // Seeds refundMoney from the prefilled text so that submitting without any edit sends the
        // current refund sum; nothing catches a parse failure here, unlike in the watcher.
        refundMoney = Double.parseDouble(quotaEdit.getText().toString());
        quotaText = (TextView) findViewById(R.id.refund_apply_quoat1);
        reasonText = (TextView) findViewById(R.id.refund_apply_reason1);
        picText = (TextView) findViewById(R.id.refund_pic_text);
        desEdit.setText(refundDetail.getRefundExplain());
        ForegroundColorSpan foreColor = new ForegroundColorSpan(Color.GRAY);
        SpannableStringBuilder quotaSpan = new SpannableStringBuilder(
                quotaText.getText().toString());
        SpannableStringBuilder picSpan = new SpannableStringBuilder(
                picText.getText().toString());
        // Grays characters 4 to 7 of the amount label and 4 to 19 of the picture label; setSpan
        // throws if a label's text is shorter than the end index.
        quotaSpan.setSpan(foreColor, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        picSpan.setSpan(foreColor, 4, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        quotaText.setText(quotaSpan);
        picText.setText(picSpan);
        refundId = refundDetail.getId();
        reasonEdit.setText(refundDetail.getRefundReason());
        // Puts the cursor after the prefilled amount so typing appends rather than inserts at the
        // start.
        quotaEdit.setSelection(quotaEdit.length());

        // The description block is only ever made visible here; with a null or empty explanation
        // it keeps the visibility set in the layout.
        if (refundDetail.getRefundExplain() != null
                && !refundDetail.getRefundExplain().equals("")) {
            refundDesLayout.setVisibility(View.VISIBLE);
        }
        // Builds the voucher row only when the detail has images; for a null or empty list the
        // image section keeps its layout visibility.
        if (refundDetail.getImages() != null
                && refundDetail.getImages().size() != 0) {
            picGroupView(refundDetail.getImages());
            refundImgLayout.setVisibility(View.VISIBLE);

        }
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Until the user's first non-empty edit the watcher's lastText stays null, so
        // afterTextChanged does nothing.
        quotaEdit.addTextChangedListener(new QuotaTextWatcher());
        
        refundType=refundDetail.refundType;
        // Only the two known types set a label; any other value leaves the label text from the
        // layout.
        if(refundDetail.refundType == RefundDetail.RefundType.REFUND_ONLY){
            refundTypeText.setText(R.string.refund_price_only);
        }else if(refundDetail.refundType == RefundDetail.RefundType.REFUND_WITH_GOODS){
            refundTypeText.setText(R.string.refund_goods_with_price);
        }
        

        refundTypeLayout = (RelativeLayout) findViewById(R.id.refund_type_layout);
        refundTypeNames = getResources().getStringArray(R.array.refund_type_dialog_content);
        // The selector marker and the click handler both depend on isCanModifyRefundType, so a
        // fixed type shows neither.
        refundTypeLayout.findViewById(R.id.refund_type_selector).setVisibility(
				refundDetail.isCanModifyRefundType() ? View.VISIBLE : View.GONE);
        if (refundDetail.isCanModifyRefundType()) {
			refundTypeLayout.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					RefundApplyDialog dialog = new RefundApplyDialog(
					        ModifyrefundActivity.this).setGravity(Gravity.CENTER).builder();
					dialog.setOnItemClickListener(new RefundApplyDialog.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							refundTypeText.setText(refundTypeNames[position]);
							// Dialog position 0 maps to refund with goods and 1 to refund only;
							// the label is always taken from refundTypeNames, but any other
							// position changes only the label, not refundType.
							if (position == 0)
								refundType = RefundDetail.RefundType.REFUND_WITH_GOODS;
							else if (position == 1)
								refundType = RefundDetail.RefundType.REFUND_ONLY;
						}
					});
					dialog.show();
				}
			});
		}
    }

    // 退款原因
    private void requestRefundReasons() {
        // Reasons are requested for the order id, product id and selected spec id of the refunded
        // cart item, which all need to be present in the detail.
        RefundApis.applyRefundReson(
                refundDetail.getOrder().id,
                refundDetail.getRefundShoppingCartItem().getProduct().getId(),
                refundDetail.getRefundShoppingCartItem().getSelectSpecId(),
                new ResponseCallbackImpl() {

                    public void onSuccess(Object response) {
                        RefundReasonResult reasonResult = (RefundReasonResult) response;
                        if (reasonResult.getReasons() != null
                                && reasonResult.getReasons().size() > 0) {
                            // An empty or null reason list skips this, leaving the screen's views
                            // unset and showing no message.
                            maxAmount = reasonResult.getMaxAmount();
                            initViews();
                        }
                    }

                    public void onFailed(Throwable throwable, int clientCode) {
                        // On failure only a toast is shown; initViews never runs, so the form
                        // stays empty.
                        YmToastUtils.showToast(getApplicationContext(),
                                getString(R.string.network_error));
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return ModifyrefundActivity.this;
                    }

                });
    }

    // 输入金额
    private class QuotaTextWatcher implements TextWatcher {

        /**
         * Last non-empty text seen in onTextChanged; afterTextChanged applies its rules to this
         * rather than to the Editable it receives.
         */
        private CharSequence lastText;

        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) {
            // 尚未输入过非空内容
            if (lastText == null) {
                return;
            }
            // Cuts the amount to two decimals, for example "12.345" gives 6 - 1 - 2 = 3 digits
            // after the point, so it becomes "12.34"; setText triggers this watcher again with the
            // shorter text.
            if (lastText.toString().contains(".")) {
                if ((lastText.length() - 1 - lastText.toString().indexOf(".")) > 2) {
                    lastText = lastText.toString().subSequence(0,
                            lastText.toString().indexOf(".") + 3);
                    quotaEdit.setText(lastText);
                    quotaEdit.setSelection(lastText.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (lastText.toString().trim().equals(".")) {
                lastText = "0" + lastText;
                quotaEdit.setText(lastText);
                quotaEdit.setSelection(2);
            }
            // A leading zero may only be followed by a point: "05" has "5" at index 1, so the box
            // is reset to "0", while "0.5" is kept.
            if (lastText.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!lastText.toString().substring(1, 2).equals(".")) {
                    quotaEdit.setText(lastText.subSequence(0, 1));
                    quotaEdit.setSelection(1);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // An empty box disables commit and leaves refundMoney at its previous value.
            if (!quotaEdit.getText().toString().equals("")) {
                lastText = s;
                // A text that fails to parse, or a missing color resource, is ignored, keeping the
                // last refundMoney and button state.
                try {
                    refundMoney = Double.parseDouble(quotaEdit.getText()
                            .toString());
                    // The limit is inclusive: with maxAmount 50, an entry of 50 enables commit
                    // while 50.01 disables it and shows the maximum in the highlight color.
                    if (refundMoney > maxAmount) {
                        maxMoneyText.setTextColor(getResources().getColor(
                                R.color.common_topic));
                        commitButton.setClickable(false);
                        commitButton.setBackgroundColor(getResources()
                                .getColor(R.color.black_20));
                    } else {
                        maxMoneyText.setTextColor(getResources().getColor(
                                R.color.grey_white_color));
                        commitButton.setClickable(true);
                        commitButton.setBackgroundColor(getResources()
                                .getColor(R.color.common_topic));
                    }
                } catch (Resources.NotFoundException e) {

                } catch (NumberFormatException e) {

                }
            } else {
                commitButton.setClickable(false);
                commitButton.setBackgroundColor(getResources().getColor(
                        R.color.black_20));
            }
        }

    }

    // 提交
    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only negative amounts are rejected here; amounts above the maximum are blocked
            // because the watcher sets the button not clickable.
            if (refundMoney < 0.0) {
                YmToastUtils.showToast(getApplicationContext(),
                        R.string.the_price_can_not_be_less_than_zero);
            } else {
                RefundApis.editRefund(refundId, refundMoney,
                        refundRemark, refundType,
                        new ResponseCallbackImpl() {

                            public void onSuccess(Object response) {
                                RefundReasonResult reasonResult = (RefundReasonResult) response;
                                // Error code 0 closes silently; codes 1 and 2 show the server
                                // message and close; any other code shows the message and keeps
                                // the screen open for another try.
                                if (reasonResult.errorCode == 0) {
                                    finish();
                                } else if (reasonResult.errorCode == 1
                                        || reasonResult.errorCode == 2) {
                                    YmToastUtils.showToast(
                                            getApplicationContext(),
                                            reasonResult.serverMsg);
                                    finish();
                                } else {
                                    YmToastUtils.showToast(
                                            getApplicationContext(),
                                            reasonResult.serverMsg);
                                }
                            }

                            // A network failure on submit shows nothing and leaves the form as it
                            // is.
                            public void onFailed(Throwable throwable,
                                    int clientCode) {
                            }

                            @Override
                            public Object getContextOrFragment() {
                                return ModifyrefundActivity.this;
                            }

                        });
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_refund);
        // requestRefundReasons reads the order and cart item from this detail without null checks,
        // so callers must supply it.
        refundDetail = (RefundDetail) getIntent().getSerializableExtra(
                "mRefundDetail");
        // A coupon on the order locks the refund amount in initViews.
        if(refundDetail!=null && refundDetail.getOrder() != null && refundDetail.getOrder().coupon != null ){
            hasCoupon = true;
            couponDenomination = refundDetail.getOrder().coupon.denomination;
        }
        // View setup waits for this request; see its success branch.
        requestRefundReasons();

    }

    // 退款凭证
    public void picGroupView(ArrayList<BaseImage> images) {
        // Each call appends another full screen width voucher group to picContentLayout; tapping
        // an image does nothing.
        RefundVoucherViewGroup picGroup = new RefundVoucherViewGroup(this,
                images, new RefundVoucherViewGroup.OnFindMoreItemClicListener() {

                    @Override
                    public void click(int i) {

                    }
                });
        picGroup.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfoUtils
                .getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT));
        picContentLayout.addView(picGroup);
    }

}
