/*
 * Takes the withdrawal amount and the pay password for an account chosen on the Alipay or bank
 * input screen, and submits them through AccountApis.withDraw. getExtraData reads the
 * WithdrawAccount and the maximum amount from the Intent. processLogic then titles the page by
 * account type and shows the limit, and both text fields feed updateNextButton. Next sends the
 * request behind a loading indicator and, on a succeeded response, opens WithDrawSuccessActivity.
 * Another button opens WithDrawSetPayPassword for setting the pay password.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AccountApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;

/**
 * 输入提现金额的页面
 */
public class WithDrawMoneyActivity extends BaseNewActivity {
    private static final String TAG = WithDrawMoneyActivity.class.getSimpleName();

    /** 标题栏 */
    private YmTitleBar titleBar;

    /** 输入提现信息 */
    private EditText amountInput;
    private EditText passwordInput;

    /** 下一步 */
    private TextView nextButton;
    private TextView setPasswordButton;

    /** 提现账户信息 */
    private WithdrawAccount withdrawAccount;

    /** 最多提现金额 */
    private double maxMoney;

    /** 最多提现金额 */
    private TextView maxMoneyText;

    @Override
    protected void getExtraData() {
        // Expected to be non-null: processLogic reads its type without a check.
        withdrawAccount = (WithdrawAccount) getIntent().getSerializableExtra("common_obj");
        // A missing extra gives 0.0, which is then shown as the limit.
        maxMoney = getIntent().getDoubleExtra("extra_withdraw_max_money", 0.0d);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_money);
        initTitleBar();
        amountInput = (EditText) getView(R.id.et_input_withdraw_money);
        passwordInput = (EditText) getView(R.id.et_input_password);
        maxMoneyText = (TextView) getView(R.id.tv_withdraw_max_money);
        setPasswordButton = (TextView) getView(R.id.tv_set_password);
        nextButton = (TextView) getView(R.id.tv_next);
    }

    @Override
    protected void processLogic() {
        // 不同的账户信息显示不同的标题
        if (withdrawAccount.getType() == WithdrawAccount.ACCOUNT_TYPE_ALIPAY) {
            // Only the Alipay type gets this title; every other type gets the bank title.
            titleBar.setTitle(R.string.shop_withdraw_alipay);
        } else {
            titleBar.setTitle(R.string.shop_withdraw_bank);
        }

        // 显示提现的最大金额
        maxMoneyText.setText(getString(R.string.shop_withdraw_max_money, PriceUtils.formatPrice(maxMoney)));
    }

    @Override
    protected void setListener() {
        amountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        // Both buttons share one listener that routes the click through processClick.
        nextButton.setOnClickListener(clickListener);
        setPasswordButton.setOnClickListener(clickListener);
    }

    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            processClick(v);
        }
    };

    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            submitWithdraw();
        } else if (id == R.id.view_selected_bank) {
            WithdrawBankListActivity.startBankListActivity(this);
        } else if (id == R.id.tv_set_password) {
            // 去设置支付密码页面
            WithDrawSetPayPassword.startActivity(this);
        }
    }

    /**
     * 提交提现申请
     */
    private void submitWithdraw() {
        // The indicator is hidden again in handleResponse or onFailed.
        showLoadingProgress();
        // The amount and password go as trimmed strings, together with the account's type, id,
        // name, number and bankId, so saved and manually built accounts use the same call.
        AccountApis.withDraw(
                amountInput.getText().toString().trim(),
                withdrawAccount.getType(),
                withdrawAccount.getId(),
                passwordInput.getText().toString().trim(),
                withdrawAccount.getAccountName(),
                withdrawAccount.getAccount(),
                withdrawAccount.bankId,
                new ResponseCallbackImpl() {

                    public void handleResponse(BaseResponse response) {
                        hideLoadingProgress();
                        // Only a non-null, succeeded response moves on; otherwise the page stays
                        // open with its inputs.
                        if (response != null && response.isSucceeded()) {
                            // 成功了去成功页面
                            WithDrawSuccessActivity.startActivity(WithDrawMoneyActivity.this);
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        // Ties the request callback to this activity.
                        return WithDrawMoneyActivity.this;
                    }

                    @Override
                    public void onFailed(Throwable throwable, int statusCode) {
                        hideLoadingProgress();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The raw result is cast to BaseResponse before handleResponse checks it.
                        handleResponse((BaseResponse) response);
                    }
                });
    }

    /**
     * Only onTextChanged does work; the other two callbacks are required by the interface.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private boolean isInputFilled() {
        String amount = amountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // Only emptiness after trimming is tested; e.g. an amount of "0.01" with any password
        // enables Next.
        return !password.isEmpty() && !amount.isEmpty();
    }

    private void updateNextButton() {
        if (isInputFilled()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }


    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reports cancellation to any caller waiting for a result, then closes.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    public static void startActivity(Context mContext, WithdrawAccount account, double maxMoney) {
        Intent intent = new Intent(mContext, WithDrawMoneyActivity.class);
        // These extra keys must match the ones getExtraData reads; the account travels as a
        // Serializable.
        intent.putExtra("common_obj", account);
        intent.putExtra("extra_withdraw_max_money", maxMoney);
        mContext.startActivity(intent);
    }
}
