/*
 * Lets the user apply for a refund on one product of an order. onCreate reads the order, cart
 * item, preset type index, coupon flag and type-modifiability flag from the intent, then asks the
 * server for the allowed reasons and the maximum amount. init() binds the views only when that
 * reply holds at least one reason, so every view field stays null until then. Text watchers on the
 * amount field and the reason list dialog keep amount, reasonText and the commit button's look in
 * step. The commit listener checks both again and calls submitRefund, which sends the picture
 * tokens from UploadPicHelper with the chosen type. The helper's pending file is kept across
 * recreation through the saved instance state.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.RefundReasonResult;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.RefundDetail.RefundSource;
import com.bravero.ymctoc.net.model.RefundDetail.RefundType;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.ProductItemViewHolder;
import com.bravero.ymctoc.ui.widget.RefundApplyDialog;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.UploadPicHelper;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.io.File;

public class RefundApplyActivity extends BaseActivity {
    /**
     * Refund amount parsed from quotaEdit; it starts at maxAmount in init() and changes on each
     * parseable edit.
     */
    private double amount;
    /**
     * Reason picked in the dialog, or null when none is chosen or the cancel entry was tapped;
     * commit is refused while it is null.
     */
    private String reasonText;
    /**
     * Text from desEdit, or null when the field is empty; it is read only at commit time.
     */
    private String description;
    
    private TextView quotaLabel;
    private TextView reasonLabel;
    private TextView picLabel;
    private EditText quotaEdit;
    private TextView reasonEdit;
    private EditText desEdit;
    private YmTitleBar titleBar;
    private TextView maxMoneyLabel;
    private TextView typeText;
    private TextView couponPrompt;
    
    private RelativeLayout reasonLayout;
    private RelativeLayout typeLayout;
    
    private Dialog reasonDialog;
    private RefundApplyDialog typeDialog;
    
    private TextView commitButton;
    private LinearLayout productListLayout;
    /**
     * Upper limit for the amount, taken from the reasons reply before init() runs.
     */
    private double maxAmount;
    /**
     * Intent extra "type": 0 presets refund with goods and 1 presets refund only; any other value
     * leaves refundType null until the user picks from the type dialog.
     */
    private int refundTypeIndex;
    
    private ShoppingCartItem cartItem;
    private Order order;
    private LinearLayout picContainer;
    
    private UploadPicHelper picHelper;
    private RefundType refundType;
    /**
     * Server reasons plus one trailing cancel entry; null until the reasons reply arrives.
     */
    private String[] reasons;
    public String[] mRefundTypeArray;
    private boolean hasCoupon;
    private TextView freightFee;
    /**
     * When false, the type is fixed, its selector is hidden, the amount field is disabled if there
     * is a coupon, and the request is sent with source REFUSE_CHECK_REPORT instead of
     * NORMAL_REFUND.
     */
    private boolean canModifyType;
    /**
     * JSON wrapper around the uploaded picture tokens; stays null when the helper's picture list
     * is null.
     */
    private String picTokens;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The helper is created before the saved state is read so that the file stored under
	    // "file" in onSaveInstanceState can be handed back to it.
	    picHelper = new UploadPicHelper();
	    
	    if (savedInstanceState != null) {
	        File file = (File)savedInstanceState.getSerializable("file");
	        picHelper.setFile(file);
	    }
	    
		setContentView(R.layout.activity_refundapply);
		Intent intent = getIntent();
		order = (Order)intent.getSerializableExtra("order");
		cartItem = (ShoppingCartItem)intent.getSerializableExtra("product");
		// Missing extras default to type 0, no coupon and a modifiable type.
		refundTypeIndex = intent.getIntExtra("type", 0);
		hasCoupon = intent.getBooleanExtra("hasCoupon", false);
		canModifyType = intent.getBooleanExtra("canModifyType", true);
		
		// This needs order and cartItem, so it must follow the intent reads; all view binding
		// waits for its callback.
		loadRefundReasons();
	}
	
	/**
	 * Click handler for the commit button. It checks the amount limit and the reason again, so a
	 * click never submits an amount above maxAmount or a request with no reason, whatever the
	 * button's look shows.
	 */
	private class CommitClickListener implements OnClickListener {
	    
        @Override
        public void onClick(View v) {
            // An empty description is sent as null, not as an empty string.
            if (!desEdit.getText().toString().equals("")) {
                description = desEdit.getText().toString();
            } else {
                description = null;
            }
            if (amount > maxAmount
                    || reasonText == null) {
                return;
            }
            
            submitRefund(order.id, cartItem.getProduct().getId(), amount, reasonText, description);
        }
	    
	}
	
	/**
	 * Sends the refund request with the selected spec, type and picture tokens. The source depends
	 * on canModifyType. On errorCode 0 it shows a success toast and finishes, which reports
	 * RESULT_OK. On any other code it shows the server message and keeps the form open for another
	 * try.
	 */
	private void submitRefund(String orderId, String productId, double amount, String cause,
            String des) {
	    
	    if (picHelper.getPicList() != null) {
	        // For a picture list of two tokens "a" and "b" this builds {"tokens":["a","b"]}.
	        picTokens = "{\"tokens\":" + new Gson().toJson(picHelper.getPicList()) + "}";
	    }
        RefundApis.applyRefund(orderId, productId, cartItem.getSelectSpecId(), amount, cause, des, picTokens, refundType, (canModifyType ? RefundSource.NORMAL_REFUND : RefundSource.REFUSE_CHECK_REPORT),new ResponseCallbackImpl() {
            public void handleSubmitResponse(BaseResponse content) {
                hideLoadingProgress();
                if (content.errorCode == 0) {
                    YmToastUtils.showToast(getApplicationContext(), "退款申请已创建成功，您可以到我/退款管理中查看");
                    finish();
                    return;
                } else {
                    YmToastUtils.showToast(getApplicationContext(), content.serverMsg);
                }

            }

            @Override
            public void onFailed(Throwable t, int statusCode) {
                // A network or HTTP failure shows only a generic toast; the form keeps its input.
                YmToastUtils.showToast(getApplicationContext(), "操作失败");
            }

            @Override
            public void onSuccess(Object result) {
                handleSubmitResponse((BaseResponse) result);
            }

            @Override
            public Object getContextOrFragment() {
                return RefundApplyActivity.this;
            }

        });
    }
	
	/**
	 * Clears earlier rows so a repeat call does not stack them. It then shows only the selected
	 * cartItem, not every item of the order, and fills the freight label. Both steps happen only
	 * when the order has a cart item list.
	 */
	@SuppressLint("InflateParams")
    private void showProducts() {
        if (productListLayout.getChildCount() > 0) {
            productListLayout.removeAllViews();
        }
        if (order.getShoppingCartItems() != null) {
            ProductItemViewHolder viewHolder = new ProductItemViewHolder(this, productListLayout,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            viewHolder.setData(cartItem, order);
            freightFee.setText(CTOCUtils.formatPrice(order.getFreight()));
        }
    }

	/**
	 * Requests the refund reasons and maximum amount for this order, product and spec. A null or
	 * empty reason list leaves the screen unbound because init() is never called. For three
	 * reasons the array holds four entries, with the cancel entry at index 3.
	 */
	private void loadRefundReasons() {
        RefundApis.applyRefundReson(order.getId(), cartItem.getProduct().getId(),
                cartItem.getSelectSpecId(), new ResponseCallbackImpl() {
                    public void handleReasonResult(RefundReasonResult result) {
                        if (result.getReasons() != null && result.getReasons().size() > 0) {
                            int reasonSize = result.getReasons().size();
                            // one extra slot for the cancel entry
                            String[] reasonItems = new String[reasonSize + 1];
                            for (int i=0; i<reasonSize; i++) {
                                reasonItems[i] = result.getReasons().get(i);
                            }
                            reasonItems[reasonSize] = "取消";
                            reasons = reasonItems;
                            // Set before init() because init() formats it into the limit label and
                            // the prefilled amount.
                            maxAmount = result.getMaxAmount();
                            init();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t, int statusCode) {
                        // On failure init() never runs, so the views stay unbound and only the
                        // toast reports the problem.
                        YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleReasonResult((RefundReasonResult) result);
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return RefundApplyActivity.this;
                    }

                });
	}
	
	/**
	 * Every path that closes the screen reports RESULT_OK to the caller, including the title bar's
	 * back button and a successful submit.
	 */
	@Override
	public void finish() {
	    setResult(RESULT_OK);
	    super.finish();
	}
	
	/**
	 * Binds and sets up every view once the reasons are known. It then presets the type and
	 * renders the product. Calling it before loadRefundReasons' reply would leave reasons null and
	 * maxAmount at 0.
	 */
	public void init() {
	    mRefundTypeArray = getResources().getStringArray(R.array.refund_type_dialog_content);
	    
	    picContainer = (LinearLayout) findViewById(R.id.layout_pic_content);
	    picHelper.init(this, picContainer);
	    
	    quotaEdit = (EditText) findViewById(R.id.refund_apply_quoat_edit);
	    // The field is locked only when there is a coupon and the type cannot change. For example,
	    // hasCoupon true with canModifyType false keeps the amount at maxAmount.
	    quotaEdit.setEnabled(!hasCoupon || canModifyType);
		reasonEdit = (TextView) findViewById(R.id.refund_apply_reason_edit);
		
		reasonLayout = (RelativeLayout) findViewById(R.id.refund_reason_layout);
		titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		typeLayout = (RelativeLayout) findViewById(R.id.refund_type_layout);
		desEdit = (EditText) findViewById(R.id.refund_des_edit);
		maxMoneyLabel =  (TextView) findViewById(R.id.refund_apply_max_money);
		maxMoneyLabel.setText(getString(
		        R.string.refund_apply_max_money_format, PriceUtils.formatPrice(maxAmount)));
        // The field is prefilled with the maximum, and amount is set to the same value below, so
        // an untouched field submits the full amount.
        quotaEdit.setText(String.valueOf(PriceUtils.formatPrice(maxAmount)));
        typeText = (TextView) findViewById(R.id.refund_apply_type_text);
        quotaEdit.setTextColor(getResources().getColor(
                R.color.common_topic));
        amount = maxAmount;
		commitButton = (TextView) findViewById(R.id.commit);
		// The commit button starts inactive because no reason is chosen yet.
		commitButton.setClickable(false);
		
		quotaLabel = (TextView) findViewById(R.id.refund_apply_quoat);
		reasonLabel = (TextView)findViewById(R.id.refund_apply_reason);
		picLabel = (TextView) findViewById(R.id.refund_pic_text);
		freightFee = (TextView) findViewById(R.id.freight_fee);
		
		// The label texts come from the layout and are rebuilt as spans. Each must be long enough
		// for the ranges below, or setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder quotaLabelSpan = new SpannableStringBuilder(quotaLabel.getText().toString());
		SpannableStringBuilder reasonLabelSpan = new SpannableStringBuilder(reasonLabel.getText().toString());
		SpannableStringBuilder picLabelSpan = new SpannableStringBuilder(picLabel.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
		
		// Characters 4 to 7 of the amount and reason labels and 4 to 19 of the picture label are
		// shown in gray.
		quotaLabelSpan.setSpan(span, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		picLabelSpan.setSpan(span, 4, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reasonLabelSpan.setSpan(span, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		picLabel.setText(picLabelSpan);
		quotaLabel.setText(quotaLabelSpan);
		reasonLabel.setText(reasonLabelSpan);
		
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
		
		couponPrompt = (TextView)findViewById(R.id.refund_coupon_prompt);
		couponPrompt.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
		commitButton.setOnClickListener(new CommitClickListener());
		
		NoDoubleClickListener typeListener = new NoDoubleClickListener() {
            
            @Override
            public void onNoDoubleClick(View v) {
                // A new dialog is built only when none is showing, so quick repeated taps cannot
                // stack dialogs.
                if (typeDialog == null || !typeDialog.isShowing()) {
                    typeDialog = new RefundApplyDialog(RefundApplyActivity.this).setGravity(Gravity.CENTER).builder();
                    typeDialog.setOnItemClickListener(new RefundApplyDialog.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(int index) {
                            // Dialog index 0 maps to REFUND_WITH_GOODS and 1 to REFUND_ONLY, the
                            // same meaning as refundTypeIndex; any other index changes only the
                            // text.
                            typeText.setText(mRefundTypeArray[index]);
                            if (index == 0) {
                                refundType = RefundType.REFUND_WITH_GOODS;
                            } else if (index == 1) {
                                refundType = RefundType.REFUND_ONLY;
                            }
                        }
                    });
                    typeDialog.show();
                }
            }
        };
		// With a fixed type the row gets no listener and its selector arrow is hidden.
		typeLayout.setOnClickListener(canModifyType ? typeListener : null);
		typeLayout.findViewById(R.id.refund_type_selector).setVisibility(canModifyType ? View.VISIBLE : View.GONE);
		
		reasonLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // the last entry is the cancel item
                final int cancelIndex = reasons.length - 1;
                reasonDialog = DialogUtils.showListDialog(RefundApplyActivity.this,
                		getString(R.string.refund_cause), reasons, null, null,
                		-1, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                if (position != cancelIndex) {
                                	String oneString = reasons[position];
                                    reasonEdit.setText(oneString);
                                } else {
                                    reasonEdit.setText("");
                                    reasonDialog.dismiss();
                                }
                                // After each pick the commit button becomes active only if the
                                // amount field is non-empty and at most maxAmount. With maxAmount
                                // 50 and "60" typed, a chosen reason still leaves it inactive.
                                if (reasonEdit.getText() != null && !reasonEdit.getText().equals("")) {
                                    reasonText = reasonEdit.getText().toString();
                                    if (!quotaEdit.getText().toString().equals("") && Double.parseDouble(quotaEdit.getText().toString()) <= maxAmount) {
                                        commitButton.setBackgroundColor(getResources().getColor(R.color.common_topic));
                                        commitButton.setClickable(true);
                                    }
                                } else {
                                    reasonText = null;
                                    commitButton.setBackgroundColor(getResources().getColor(R.color.grey_white_color));
                                    commitButton.setClickable(false);
                                }
                            }
                        });
            }
        });
		
		quotaEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // An empty field disables commit. A text that fails to parse is swallowed by the
                // catch and leaves amount at its previous value.
                if (!quotaEdit.getText().toString().equals("")) {
                    lastText = s;
                    try {
                        amount = Double.parseDouble(quotaEdit.getText().toString());
                        // An amount above the limit turns the limit label to the topic color as a
                        // warning and disables commit.
                        if (amount > maxAmount) {
                            
                            maxMoneyLabel.setTextColor(getResources().getColor(
                                    R.color.common_topic));
                            commitButton.setClickable(false);
                            commitButton.setBackgroundColor(getResources().getColor(R.color.grey_white_color));
                        } else {
                            maxMoneyLabel.setTextColor(getResources().getColor(
                                    R.color.grey_white_color));
                            // Within the limit, commit becomes active only if a reason has already
                            // been chosen.
                            if (reasonEdit.getText() != null && !reasonEdit.getText().equals("")) {
                                commitButton.setClickable(true);
                                commitButton.setBackgroundColor(getResources().getColor(R.color.common_topic));
                            } else {
                                commitButton.setClickable(false);
                                commitButton.setBackgroundColor(getResources().getColor(R.color.grey_white_color));
                            }
                            
                        }
                    } catch (Exception e) {

                    }
                } else {
                    commitButton.setClickable(false);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.grey_white_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // lastText is null until the field has held non-empty text.
                if (lastText == null) {
                    return;
                }
                // keep at most two decimal places
                if (lastText.toString().contains(".")) {
                    // For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3 decimals, so the text
                    // is cut to "12.34". setText runs this watcher again, and the second pass sees
                    // two decimals and changes nothing.
                    if (lastText.length() - 1
                            - lastText.toString().indexOf(".") > 2) {
                        lastText = lastText.toString().subSequence(
                                0,
                                lastText.toString()
                                        .indexOf(".") + 3);
                        quotaEdit.setText(lastText);
                        quotaEdit.setSelection(lastText.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor is placed after both characters.
                if (lastText.toString().trim().equals(".")) {
                    lastText = "0" + lastText;
                    quotaEdit.setText(lastText);
                    quotaEdit.setSelection(2);
                }
                // no leading zeros before the integer part
                if (lastText.toString().startsWith("0")
                        && editable.toString().trim()
                                .length() > 1) {
                    if (!lastText.toString().substring(1, 2)
                            .equals(".")) {
                        quotaEdit.setText(lastText.subSequence(0,
                                1));
                        quotaEdit.setSelection(1);
                    }
                }
            }
        });
		
		// Limits the description length. When the text grows past 200 characters, the character
		// just before the cursor is removed and the cursor is put back where it was.
		desEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = desEdit.getSelectionStart();
                selectionEnd = desEdit.getSelectionEnd();
                // limit the description to 200 characters
                if (lastText.length() > 200) {
                    // When the 201st character is typed at the end, the selection is 201, so the
                    // range 200 to 201 is deleted.
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    desEdit.setText(editable);
                    desEdit.setSelection(tempSelection);
                }
            }
        });
		
		// Presets the type from the intent. Any index other than 0 or 1 leaves both the label and
		// refundType unset.
		if (refundTypeIndex == 0) {
            typeText.setText(R.string.refund_goods_with_price);
            refundType = RefundType.REFUND_WITH_GOODS;
        } else if (refundTypeIndex == 1) {
            refundType = RefundType.REFUND_ONLY;
            typeText.setText(R.string.refund_price_only);
        } 
		
		// Bound just before showProducts because it clears and fills this layout and also uses
		// freightFee, which is bound above.
		productListLayout = (LinearLayout) findViewById(R.id.product_list);
		showProducts();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Every request code is passed to picHelper; this screen handles no other result.
	    picHelper.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the helper's file so onCreate can give it back after the activity is recreated.
        outState.putSerializable("file", picHelper.getFile());
    }
}
