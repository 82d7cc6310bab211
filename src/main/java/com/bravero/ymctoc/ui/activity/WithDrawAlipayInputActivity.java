/*
 * Collects or confirms the Alipay account that a withdrawal will be paid to, then hands it with
 * the maximum amount to WithDrawMoneyActivity. getExtraData reads the DealRecordResult and the
 * limit from the launching Intent, and initView binds the views. processLogic needs both to have
 * run, since it reads dealRecord and the bound views to choose between a saved-account panel and
 * manual entry fields. Every text edit or check change runs updateNextButton, which enables Next
 * only when a saved account is ticked or the typed name and both account entries are filled and
 * equal. Next either asks for confirmation of a typed account or goes straight on with the saved
 * one.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.http.response.DealRecordResult;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * 支付宝提现Activity
 */
public class WithDrawAlipayInputActivity extends BaseNewActivity implements View.OnClickListener {

    private static final String TAG = WithDrawAlipayInputActivity.class.getSimpleName();
    /** 标题栏 */
    private YmTitleBar titleBar;

    /** 账户信息 */
    private View inputArea;
    /**
     * Manual-entry fields; the account is typed twice and the two trimmed values must match before
     * Next is enabled.
     */
    private EditText nameInput;
    private EditText accountInput;
    private EditText accountConfirmInput;

    /** 账户信息 */
    private View accountArea;
    /**
     * Saved-account panel; while it is shown, the checkbox must be ticked for Next to be enabled.
     */
    private CheckBox accountCheckBox;
    private WebImageView accountTypeIcon;
    private TextView accountTypeName;
    private TextView accountNumberText;

    /** 下一步 */
    private TextView nextButton;

    /** 账户信息 */
    private DealRecordResult dealRecord;
    /**
     * Account passed on to WithDrawMoneyActivity: the first saved Alipay account when one exists,
     * otherwise the one prepareAccount builds from the inputs.
     */
    private WithdrawAccount withdrawAccount;

    /** 最多提现金额 */
    private double maxMoney = 0.0d;

    @Override
    protected void getExtraData() {
        // May be null when the caller passes no record; processLogic then shows manual entry with
        // an empty, editable name.
        dealRecord = (DealRecordResult) getIntent().getSerializableExtra("common_obj");
        // A missing extra falls back to 0.0, the same as the field's initial value.
        maxMoney = getIntent().getDoubleExtra("extra_withdraw_max_money", 0.0d);
    }

    @Override
    protected void initView() {
        // Must come before the lookups below, since initTitleBar's findViewById searches this
        // content view.
        setContentView(R.layout.activity_withdraw_alipay_input);
        initTitleBar();
        inputArea = getView(R.id.ll_input_area);
        accountArea = getView(R.id.ll_account_area);
        nameInput = (EditText) getView(R.id.et_name);
        accountInput = (EditText) getView(R.id.et_input);
        accountConfirmInput = (EditText) getView(R.id.et_input_again);
        accountCheckBox = (CheckBox) getView(R.id.cb_account);
        accountTypeName = (TextView) getView(R.id.tv_account_type);
        accountTypeIcon = (WebImageView) getView(R.id.iv_account_type);
        accountNumberText = (TextView) getView(R.id.tv_account);
        nextButton = (TextView) getView(R.id.tv_next);
    }

    @Override
    protected void processLogic() {
        // Manual entry is used when no record came in or it holds no Alipay account; the account
        // lists must not be null, because only emptiness is tested.
        if (dealRecord == null || dealRecord.getAlipayAccounts().isEmpty()) {
            accountArea.setVisibility(View.GONE);
            inputArea.setVisibility(View.VISIBLE);

            // A saved bank account's holder name is copied into the name field and locked, so the
            // Alipay payee name matches it.
            if (dealRecord != null && !dealRecord.getBankAccounts().isEmpty()) {
                WithdrawAccount bankAccount = dealRecord.getBankAccounts().get(0);
                nameInput.setText(bankAccount.getAccountName());
                nameInput.setEnabled(false);
            }
        } else {
            accountArea.setVisibility(View.VISIBLE);
            inputArea.setVisibility(View.GONE);

            // Only the first saved Alipay account is offered; with two saved, index 0 is shown and
            // later passed on.
            withdrawAccount = dealRecord.getAlipayAccounts().get(0);
            // A missing image gives an empty URL instead of dereferencing null.
            accountTypeIcon.setImageUrl(withdrawAccount.getImage() == null ? "" : withdrawAccount.getImage().getImageUrl());
            // Falls back to the generic Alipay label when the account has no bank name.
            accountTypeName.setText(TextUtils.isEmpty(withdrawAccount.getBankName()) ? getString(R.string.shop_withdraw_common_alipay) : withdrawAccount.getBankName());
            accountNumberText.setText(withdrawAccount.getAccountName() + withdrawAccount.getAccount());

        }
        // Sets the initial enabled state, because no watcher has fired yet; with the saved panel
        // shown and the box unticked, Next starts disabled.
        updateNextButton();
    }

    @Override
    protected void setListener() {
        // All three fields share one watcher, so any keystroke re-evaluates canSubmit.
        nameInput.addTextChangedListener(inputWatcher);
        accountInput.addTextChangedListener(inputWatcher);
        accountConfirmInput.addTextChangedListener(inputWatcher);
        nextButton.setOnClickListener(this);
        // Tapping anywhere in the saved panel toggles the checkbox, and the box's change listener
        // then refreshes Next.
        accountArea.setOnClickListener(this);
        accountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            // 这里应显示输入的信息弹框，让用户进行确认
            if (inputArea.isShown()) {
                showConfirmDialog();
            } else {
                goToWithdraw();
            }
        } else if (id == R.id.ll_account_area) {
            // setChecked fires the checked-change listener, so Next is refreshed without a direct
            // call here.
            accountCheckBox.setChecked(!accountCheckBox.isChecked());
        }
    }

    /**
     * 显示确认账号的Dialog
     */
    private void showConfirmDialog() {
        // The trimmed account is placed in HTML text so it shows in red; the 重新输入 button gets no
        // listener, and only 确认无误 proceeds.
        DialogUtils.showDialogWithHtml(this,
                "确认账号", "请再次确认支付账号:<br><font color='red'>"
                        + accountInput.getText().toString().trim() + "</font>是您要提现的支付宝账号！",
                "重新输入", null, "<font color='red'>确认无误</font>",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 先将数据组成object，然后转到WithDrawMoneyActivity
                        goToWithdraw();
                    }
                });
    }

    /**
     * 跳转到提现金额页面
     */
    private void goToWithdraw() {
        // prepareAccount must run first so that a manually entered account exists before it is
        // passed on.
        prepareAccount();
        WithDrawMoneyActivity.startActivity(this, withdrawAccount, maxMoney);
    }

    /**
     * Builds an account from the trimmed inputs whenever the account is typed by hand, so the
     * latest edits to the fields are used. A saved account is kept as it is.
     */
    private void prepareAccount() {
        // Testing visibility as well as null rebuilds the object on each pass, so editing the
        // account after closing the dialog and confirming again sends the new value.
        if (withdrawAccount == null || inputArea.getVisibility() == View.VISIBLE) {
            withdrawAccount = new WithdrawAccount();
            // The Alipay type is what makes WithDrawMoneyActivity show the Alipay title.
            withdrawAccount.setType(WithdrawAccount.ACCOUNT_TYPE_ALIPAY);
            withdrawAccount.setAccountName(nameInput.getText().toString().trim());
            withdrawAccount.setAccount(accountInput.getText().toString().trim());
        }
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

    private void updateNextButton() {
        if (canSubmit()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * The text is re-read and trimmed on each call, so a field holding only spaces counts as
     * empty.
     */
    private boolean canSubmit() {
        String name = nameInput.getText().toString().trim();
        String account = accountInput.getText().toString().trim();
        String accountConfirm = accountConfirmInput.getText().toString().trim();
        return isAccountAreaChecked() || isAccountValid(name, account, accountConfirm);
    }

    private boolean isAccountAreaChecked() {
        // The panel must also be visible, so a ticked box on a hidden panel cannot enable Next.
        return accountArea.getVisibility() == View.VISIBLE && accountCheckBox.isChecked();
    }

    private boolean isAccountValid(String name, String account, String accountConfirm) {
        // The two account entries are compared exactly, case included, after trimming.
        return !name.isEmpty() && !accountConfirm.isEmpty() && !account.isEmpty() && account.equals(accountConfirm);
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

    /**
     * These extra keys must match the ones getExtraData reads; the record travels as a
     * Serializable.
     */
    public static void startActivity(Activity activity, DealRecordResult dealRecord, double maxMoney) {
        Intent intent = new Intent(activity, WithDrawAlipayInputActivity.class);
        intent.putExtra("common_obj", dealRecord);
        intent.putExtra("extra_withdraw_max_money", maxMoney);
        activity.startActivity(intent);
    }
}
