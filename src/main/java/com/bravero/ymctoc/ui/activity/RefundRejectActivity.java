/*
 * Collects a reason for rejecting a refund and submits it together with the id, state and refund
 * sum of the RefundDetail passed in the launching intent. onCreate injects the views, reads that
 * extra, wires the title bar and starts the character counter. The right title button checks the
 * trimmed reason, then calls submitReject, which shows a loading indicator until the callback
 * answers. Every server answer closes the screen. Because finish is overridden to set RESULT_OK,
 * the caller gets OK after success, after a server-side failure and after the back button alike.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class RefundRejectActivity extends BaseActivity {


    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.edit_reject_reason)
    private EditText rejectReasonEdit;


    @From(R.id.reject_left_number)
    private TextView leftNumberText;

    @From(R.id.reject_right_number)
    private TextView rightNumberText;

    /**
     * Deserialized from the "refundDetail" extra in onCreate; submitReject reads its id, state and
     * refund sum from it.
     */
    private RefundDetail refundDetail;

    /**
     * Set only when the right title button is pressed, trimmed, just before submitReject sends it.
     */
    private String rejectReason;
    /**
     * Used in this class only as the limit shown next to the typed count.
     */
    private static final int MAX_REJECT_REASON_LEN = 200;


    /**
     * 显示【拒绝原因】已输入字数与上限
     */
    private void initReasonCounter() {

        rejectReasonEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so typing "abc" shows 3 and 200 and
                // deleting one character shows 2.
                int len = s.length();

                int curLen = 0;
                curLen += len;
                leftNumberText.setText(curLen + "");
                rightNumberText.setText(MAX_REJECT_REASON_LEN + "");
            }
        });
    }

    private void setupTitleBarListeners() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        titleBar.setRightBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                rejectReason = rejectReasonEdit.getText().toString().trim();
                // Trimming first means a whitespace-only entry such as "   " has length 0 and is
                // rejected here, with no request sent.
                if (rejectReason.length() < 1) {
                    YmToastUtils.showToast(getApplicationContext(), "拒绝原因不能为空");
                    return;
                }
                submitReject();
            }
        });
    }

    private void submitReject() {
        showLoadingProgress();
        RefundApis.rejectRefund(refundDetail.getId(), refundDetail.getState(), rejectReason, refundDetail.getRefundSum(), new ResponseCallbackImpl() {

            public void handleResponse(BaseResponse response) {

                hideLoadingProgress();
                // Three outcomes: success shows the generic success text, errorCode 1 shows the
                // server's own message, and any other code shows the generic failure text.
                if (response.isSucceeded()) {
                    YmToastUtils.showToast(getApplicationContext(), getString(R.string.operate_success));
                } else if (response.errorCode == 1) {
                    YmToastUtils.showToast(getApplicationContext(), response.serverMsg);

                } else {
                    YmToastUtils.showToast(getApplicationContext(), getString(R.string.operate_failed));
                }

                // Runs for all three outcomes, so the overridden finish hands RESULT_OK back even
                // when the server refused the rejection.
                finish();
            }

            @Override
            public Object getContextOrFragment() {
                return RefundRejectActivity.this;
            }

            @Override
            public void onFailed(Throwable e, int status) {
                // A network failure hides the progress but does not finish, so the user stays on
                // the screen with the typed reason and can submit again.
                hideLoadingProgress();

                YmToastUtils.showToast(getApplicationContext(), getString(R.string.network_error));

            }

            @Override
            public void onSuccess(Object data) {
                // The untyped callback delivers an Object, which is cast to BaseResponse before
                // the outcome is checked.
                handleResponse((BaseResponse) data);
            }

        });
    }

    /**
     * The caller's onActivityResult receives requestCode together with the RESULT_OK set in
     * finish.
     */
    public static void startRefundReject(Activity activity, RefundDetail refundDetail, int requestCode) {

        Intent intent = new Intent();
        intent.putExtra("refundDetail", refundDetail);
        intent.setClass(activity, RefundRejectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Setting the result here, instead of at each close, covers the back button, the submit
        // path and any other finish call.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reject);
        // Runs after setContentView, and every line below uses the injected views, so it must come
        // before them.
        Injector.inject(this);
        refundDetail = (RefundDetail) getIntent().getSerializableExtra("refundDetail");
        setupTitleBarListeners();
        titleBar.setBackgroundColor(Color.WHITE);
        // Adds 20 pixels of right padding to the title bar's right button.
        titleBar.getRightButton().setPadding(0, 0, 20, 0);
        initReasonCounter();
    }
}
