/*
 * Collects a logistics company and courier number and submits them as the shipment of an order or
 * the return of refunded goods; face-to-face trades (tradeType 1) send only the order and an
 * address. onCreate reads the extras, injects the views, wires listeners and, for orders, loads
 * the default address. Typing refreshes the submit button, while leaving the number field or
 * scanning a barcode looks the company up from the number. Company and address pickers return
 * through onActivityResult under request codes 10004 and 20005, and submit() validates and calls
 * one of three APIs.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.OrderEvent;
import com.bravero.ymctoc.liequnet.api.AddressApis;
import com.bravero.ymctoc.liequnet.api.LogisticCompanyApis;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.AddressesResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.LogisticCompanyResult;
import com.bravero.ymctoc.net.model.LogisticCompany;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 填写物流单号页面
 */
public class WriteLogisticActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)                       private YmTitleBar titleBar;
    // 物流公司
    @From(R.id.select_logistic_company)         private TextView logisticCompanyText;
    @From(R.id.input_company_layout)            private View     companyLayout;
    /**
     * Manual company name, read instead of the picked company text while companyLayout is visible.
     */
    @From(R.id.input_company_name)              private EditText companyNameInput;
    @From(R.id.select_logistic_relative)        private RelativeLayout logisticCompanyLayout;
    @From(R.id.btn_arrow)                       private ImageView arrowButton;
    // 物流单号
    @From(R.id.input_courier_number)            private EditText courierNumberInput;
    @From(R.id.btn_scan_barcode)                private ImageView scanButton;
    @From(R.id.mask_layout)                     private View maskLayout;
    /**
     * Holds the number last looked up on focus loss and starts null, so the first blur always
     * triggers queryLogisticCompany, even with empty text: that call clears the company text and,
     * with an empty number, sends no request.
     */
    private String lastCourierNumber;
    // 退货地址
    @From(R.id.rl_refund_address)               private View refundAddressLayout;
    @From(R.id.rl_refund_address_content)       private View refundAddressContentLayout;
    @From(R.id.tv_refund_address_tip)           private TextView refundAddressTip;
    @From(R.id.ll_refund_address_notice)        private View refundAddressNoticeLayout;
    @From(R.id.tv_refund_empty)                 private TextView refundEmptyText;
    @From(R.id.tv_refund_name)                  private TextView refundNameText;
    @From(R.id.tv_refund_phone)                 private TextView refundPhoneText;
    @From(R.id.tv_refund_detail_address)        private TextView refundDetailAddressText;
    @From(R.id.view_line_bottom_refund_address_tip) private View refundAddressTipLine;
    // 收货人信息
    @From(R.id.logistic_info_layout)            private View logisticInfoLayout;

    @From(R.id.btn_submit)                      private Button submitButton;

    @From(R.id.rl_refund)                 private View refundLayout;

    // order
    private Order order;
    /**
     * Assigned only through showAddress and may be null; submit() refuses an order shipment while
     * it is null.
     */
    private YMCtoCAddress selectedAddress;
    private ArrayList<YMCtoCAddress> addresses;

    private RefundDetail refundDetail;
    // 是否从订单详情页面过来
    private boolean fromOrderDetail;
    // 交易类型, 1: 当面交易; 0: 普通交易
    private int tradeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_logistic);

        // The starters set different extras: startActivity puts order and tradeType but no
        // refundDetail, startActivityResult puts only refundDetail, so a refund opens with order
        // null and tradeType 0, and an order opens with refundDetail null.
        order = (Order) getIntent().getExtras().getSerializable("order");
        refundDetail = (RefundDetail) getIntent().getExtras().getSerializable("refundDetail");
        tradeType = getIntent().getIntExtra("tradeType", 0);
        fromOrderDetail = getIntent().getBooleanExtra("fromOrderDetail", false);

        // initListeners dereferences the @From fields, so injection has to happen before it.
        Injector.inject(this);

        initListeners();
        loadAddresses();
    }

    private void initListeners() {
        // With no order, which is the refund path, the address section and its tip are hidden; an
        // order shows them.
        if (order == null){
            refundAddressTipLine.setVisibility(View.GONE);
            refundAddressTip.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
            refundAddressNoticeLayout.setVisibility(View.GONE);
        } else {
            refundAddressTipLine.setVisibility(View.VISIBLE);
            refundLayout.setVisibility(View.VISIBLE);
            refundAddressNoticeLayout.setVisibility(View.VISIBLE);
            refundAddressTip.setVisibility(View.VISIBLE);
        }

        // Face-to-face trades hide logisticInfoLayout; isFormComplete accepts them with just an
        // address.
        if (tradeType == 1){
            logisticInfoLayout.setVisibility(View.GONE);
        }

        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        refundAddressLayout.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
        logisticCompanyLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        maskLayout.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        // Prefills from the order's existing logistic record; this runs before the TextWatchers
        // below are added, so prefilling does not refresh the submit button.
        if(order != null){
            if (order != null && order.getLogistic() != null) {
                courierNumberInput.setText(order.getLogistic().getLogisticsNo());
                logisticCompanyText.setText(order.getLogistic().getCompanyName());
            }
        }

        courierNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                refreshSubmitButton();
            }
        });

        companyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                refreshSubmitButton();
            }
        });

        // Looks the company up only when focus leaves and the text differs from the last looked-up
        // number, so blurring an unchanged field sends no repeat request.
        courierNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !courierNumberInput.getText().toString().equals(lastCourierNumber)) {
                    lastCourierNumber = courierNumberInput.getText().toString();
                    queryLogisticCompany(lastCourierNumber);
                }
            }
        });

        // Each listed IME action clears focus, which fires the focus listener above and its
        // lookup; true is returned for every action id, listed or not.
        courierNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    case EditorInfo.IME_ACTION_NONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        courierNumberInput.clearFocus();
                        break;
                }
                return true;
            }
        });

    }

    private void loadAddresses() {
        // Only order shipments load addresses; onFailed only hides the progress, so
        // selectedAddress stays null.
        if (order != null){
            showLoadingProgress();
            AddressApis.requestAddresses(new ResponseCallbackImpl() {
                // Reached through onSuccess's cast; picks the default from the fresh list and
                // shows it.
                public void handleAddresses(AddressesResult addressesResult) {
                    hideLoadingProgress();
                    addresses = addressesResult.addressList;
                    showAddress(findDefaultAddress());
                }

                @Override
                public Object getContextOrFragment() {
                    return WriteLogisticActivity.this;
                }

                @Override
                public void onFailed(Throwable throwable, int i) {
                    hideLoadingProgress();
                }

                @Override
                public void onSuccess(Object o) {
                    handleAddresses((AddressesResult) o);
                }
            });
        }

    }

    /**
     * Returns the first address flagged isDefault, or null when the list is null, empty or has no
     * default.
     */
    private YMCtoCAddress findDefaultAddress() {
        if (addresses != null && !addresses.isEmpty()) {
            for (YMCtoCAddress address : addresses) {
                if (address.isDefault) {
                    return address;
                }
            }
        }

        return null;
    }

    /**
     * Stores the choice even when null, which drops a previous selection and shows the empty text
     * instead of the content.
     */
    private void showAddress(YMCtoCAddress address) {
        selectedAddress = address;
        if (address != null) {
            refundEmptyText.setVisibility(View.GONE);
            refundAddressContentLayout.setVisibility(View.VISIBLE);
            refundNameText.setText(address.getName());
            refundPhoneText.setText(address.getPhoneNumber());
            refundDetailAddressText.setText(address.getIntactAddress());
            if (tradeType == 1){
                // For face-to-face trades the mask click runs onClick's mask branch, which hides
                // the keyboard, clears focus and refreshes the submit button, so the button
                // enables once an address exists.
                maskLayout.callOnClick();
            }
        } else {
            refundEmptyText.setVisibility(View.VISIBLE);
            refundAddressContentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Enabled state and colors follow isFormComplete; called from both TextWatchers, the mask
     * click and each company change.
     */
    private void refreshSubmitButton() {
        if (isFormComplete()) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.common_topic));
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.c_5c));
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.c_da));
        }
    }

    /**
     * The company comes from companyNameInput while the manual-entry layout is visible, otherwise
     * from the picked company text. Example: tradeType 1 with an empty courier number and a
     * selected address gives true through the second branch; tradeType 0 with the same inputs
     * gives false.
     */
    private boolean isFormComplete() {
        String logisticCompany = logisticCompanyText.getText().toString();
        if (companyLayout.getVisibility() == View.VISIBLE) {
            logisticCompany = companyNameInput.getText().toString();
        }
        String courierNumber = courierNumberInput.getText().toString();

        if (!TextUtils.isEmpty(logisticCompany) && !TextUtils.isEmpty(courierNumber)) {
            return true;
        } else if(tradeType == 1 && selectedAddress != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Rechecks the inputs itself and toasts the first missing field instead of relying on the
     * button state.
     */
    private void submit() {
        String logisticCompany = logisticCompanyText.getText().toString();
        if (companyLayout.getVisibility() == View.VISIBLE) {
            logisticCompany = companyNameInput.getText().toString();
        }
        String courierNumber = courierNumberInput.getText().toString();
        // Face-to-face trades skip the company and number checks; the address check below still
        // applies whenever an order exists.
        if (tradeType != 1){
            if (TextUtils.isEmpty(logisticCompany)) {
                showToast(R.string.logistic_company_empty);
                return;
            }
            if (TextUtils.isEmpty(courierNumber)) {
                showToast(R.string.logistic_number_empty);
                return;
            }
        }
        // On the refund path order is null, so no address is required there.
        if(order != null && selectedAddress == null){
            showToast(R.string.refund_address_empty);
            return;
        }

        // Face-to-face trades go to submitSceneTrade; otherwise refundDetail decides between a
        // refund return and an order shipment.
        if (tradeType == 1){
            submitSceneTrade(order);
        } else {
            showLoadingProgress();
            if (refundDetail != null){
                // Sends the return for refundDetail.id; a failed request toasts a network error
                // and keeps the page open so the user can resubmit.
                RefundApis.sendRefundGoods(refundDetail.id, logisticCompany, courierNumber, new ResponseCallbackImpl(){
                    public void handleResponse(BaseResponse baseResponse) {
                        hideLoadingProgress();
                        if (baseResponse.isSucceeded()) {
                            YmToastUtils.showToast(WriteLogisticActivity.this.getApplicationContext(), R.string.operate_success);
                            finish();
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return WriteLogisticActivity.this;
                    }

                    @Override
                    public void onFailed(Throwable throwable, int i) {
                        hideLoadingProgress();
                        YmToastUtils.showToast(WriteLogisticActivity.this.getApplicationContext(), getString(R.string.network_error));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse) o);
                    }
                });
            } else {
                // Unlike the refund call, this also sends the selected address along with the
                // order id.
                OrderApis.sendGoods(order.getId(), logisticCompany, courierNumber, selectedAddress, new ResponseCallbackImpl(){
                    public void handleResponse(BaseResponse baseResponse) {
                        hideLoadingProgress();
                        // As for a refund, only a succeeded response closes the page; the order
                        // list reloads on the event.
                        if (baseResponse.isSucceeded()) {
                            YmToastUtils.showToast(WriteLogisticActivity.this.getApplicationContext(), R.string.operate_success);
                            EventBus.getDefault().post(new OrderEvent(null));
                            finish();
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return WriteLogisticActivity.this;
                    }

                    @Override
                    public void onFailed(Throwable throwable, int i) {
                        hideLoadingProgress();
                        YmToastUtils.showToast(WriteLogisticActivity.this.getApplicationContext(), getString(R.string.network_error));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse) o);
                    }
                });
            }
        }
    }

    /**
     * Logs an analytics event, then sends the order id with the selected address. A succeeded
     * response marks the given order as SCENE_TRADE_CONFIRMING with receiveGoodsType 2; succeeded
     * or not, the event is posted and the page closes, and only onFailed keeps it open with an
     * operation-failed toast.
     */
    private void submitSceneTrade(final Order order) {
        showLoadingProgress();
        YmAnalysisUtils.customEventWithLable(this, "98", "当面交易提交");
        OrderApis.sendGoodsScene(order.getId(), selectedAddress, new ResponseCallbackImpl() {
            public void handleResponse(BaseResponse baseResponse) {
                hideLoadingProgress();
                if (baseResponse.isSucceeded()) {
                    order.state = Order.OrderState.SCENE_TRADE_CONFIRMING;
                    order.receiveGoodsType = 2;
                }
                EventBus.getDefault().post(new OrderEvent(null));
                finish();
            }

            @Override
            public Object getContextOrFragment() {
                return WriteLogisticActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int i) {
                hideLoadingProgress();
                showToast(R.string.operate_failed);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    /**
     * Passes the current company name as selectLogisticCompanyName; the pick comes back in the
     * "company" extra under request code 10004.
     */
    private void openCompanyList() {
        Intent intent = new Intent(WriteLogisticActivity.this, LogisticCompanyListActivity.class);
        intent.putExtra("selectLogisticCompanyName", logisticCompanyText.getText().toString());
        startActivityForResult(intent, 10004);
    }

    private void queryLogisticCompany(final String courierNumber) {
        // Writing the number back fills the field for scanned codes and fires the TextWatcher; the
        // company is cleared first so a stale name is not kept for a new number.
        courierNumberInput.setText(courierNumber);
        logisticCompanyText.setText("");

        // An empty number sends no request and leaves the company empty.
        if (!TextUtils.isEmpty(courierNumber)) {
            LogisticCompanyApis.getLogisticCompanyNameByNum(courierNumber, new ResponseCallbackImpl() {
                public void handleCompanyResult(LogisticCompanyResult logisticCompanyResult) {
                    if (logisticCompanyResult != null && logisticCompanyResult.companyList != null
                            && logisticCompanyResult.companyList.size() > 0 ) {
                        // Takes the first match; when it is the "other" entry the manual company
                        // field appears, which isFormComplete then reads instead.
                        logisticCompanyText.setText(logisticCompanyResult.companyList.get(0).getCompanyName());
                        if (getString(R.string.other_logistic_company).equals(logisticCompanyText.getText().toString())) {
                            companyLayout.setVisibility(View.VISIBLE);
                        } else {
                            companyLayout.setVisibility(View.GONE);
                        }
                        refreshSubmitButton();
                    }
                }

                @Override
                public Object getContextOrFragment() {
                    return WriteLogisticActivity.this;
                }

                // A failed lookup leaves the company empty, so the user has to pick one from the
                // list.
                @Override
                public void onFailed(Throwable throwable, int i) {

                }

                @Override
                public void onSuccess(Object o) {
                    handleCompanyResult((LogisticCompanyResult) o);
                }
            });
        }
    }


    /**
     * Order-shipment entry: started without a request code, so the RESULT_OK set in finish() does
     * not reach this caller.
     */
    public static void startActivity(Context context, Order order, int tradeType) {
        Intent intent = new Intent(context, WriteLogisticActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("fromOrderDetail", context instanceof OrderDetailActivity);
        context.startActivity(intent);
    }

    /**
     * Refund entry: the caller receives RESULT_OK under its own requestCode when the page closes.
     */
    public static void startActivityResult(Activity activity, RefundDetail refundDetailInfo,
                                         int requestCode) {
        Intent intent = new Intent(activity, WriteLogisticActivity.class);
        intent.putExtra("refundDetail", refundDetailInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Every close, the back button included, reports RESULT_OK, so a caller cannot tell a
        // submit from a back press by the result code.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Company pick: choosing the "other" entry shows an empty, focused manual field, and
            // any other pick hides it; the name is shown in the company text in both cases.
            if (requestCode == 10004) {
                LogisticCompany logisticCompany = (LogisticCompany) data.getSerializableExtra("company");
                if (getString(R.string.other_logistic_company).equals(logisticCompany.companyName)) {
                    companyLayout.setVisibility(View.VISIBLE);
                    companyNameInput.getText().clear();
                    companyNameInput.requestFocus();
                } else {
                    companyLayout.setVisibility(View.GONE);
                }
                logisticCompanyText.setText(logisticCompany.companyName);
                refreshSubmitButton();
            }else if (requestCode == 20005){
                // An address picked on the addresses screen replaces the current selection.
                YMCtoCAddress address = (YMCtoCAddress)data.getSerializableExtra("address");
                showAddress(address);
            }
        }

        // Runs for every result; the scanning library returns null for request codes other than
        // its own scan, so company and address results do not reach queryLogisticCompany.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            queryLogisticCompany(result.getContents());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on view identity for the fields it holds and on view id for the address and scan
     * views.
     */
    @Override
    public void onClick(View view) {
        if (view == arrowButton || view == logisticCompanyLayout) {
            openCompanyList();
        } else if (view == submitButton) {
            submit();
        } else if (view == maskLayout) {
            // Tapping the mask dismisses the keyboard; clearing focus fires the focus listener,
            // which looks the company up if the number changed.
            hideKeyboard(courierNumberInput.getWindowToken());
            courierNumberInput.clearFocus();
            refreshSubmitButton();
        } else if(view.getId() == R.id.rl_refund_address){
            //点击修改地址
            UiNavigation.startAddressesActivity(this, null, 20005, "WriteLogisticActivity");
        } else if(view.getId() == R.id.btn_scan_barcode){
            // Logs an analytics event and opens the barcode scanner; the scanned number comes back
            // through onActivityResult into queryLogisticCompany.
            YmAnalysisUtils.customEventWithLable(this, "87", "物流单号扫描");
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.addExtra("PROMPT_MESSAGE", getString(R.string.zxing_msg_default_status));
            integrator.initiateScan();
        }

    }
}
