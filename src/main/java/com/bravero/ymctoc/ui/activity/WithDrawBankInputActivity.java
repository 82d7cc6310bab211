/*
 * Collects or confirms the bank card a withdrawal will be paid to, then opens
 * WithDrawMoneyActivity with that account and the maximum amount. When the DealRecordResult has a
 * saved bank account, processLogic shows the first one for ticking. Otherwise it shows manual
 * fields for the holder name and card number, plus a bank picked in WithdrawBankListActivity whose
 * choice comes back through onActivityResult. Text, check and pick events all call
 * updateNextButton, which enables Next for a ticked saved account, or for a manual entry with both
 * fields filled and a bank chosen. Next calls prepareAccount, which builds the account from the
 * inputs whenever manual entry is in use.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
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
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * 银行提现Activity
 */
public class WithDrawBankInputActivity extends BaseNewActivity implements View.OnClickListener {
    private static final String TAG = WithDrawBankInputActivity.class.getSimpleName();

    /** 标题栏 */
    private YmTitleBar titleBar;

    /** 输入提现信息 */
    private EditText holderNameInput;
    /**
     * Manual card number field; like the holder name, it must be non-empty after trimming.
     */
    private EditText bankNumberInput;
    /**
     * Tapping this opens the bank list, and the chosen bank's icon and name are then shown here.
     */
    private View selectedBankView;
    private WebImageView selectedBankIcon;
    private TextView selectedBankName;

    /** 下一步 */
    private TextView nextButton;

    /** 账户信息区域 */
    private View inputArea;
    /**
     * Saved-account panel; while it is shown, its checkbox must be ticked to enable Next.
     */
    private View accountArea;
    private CheckBox accountCheckBox;
    private WebImageView accountTypeIcon;
    private TextView accountTypeName;
    private TextView accountNumberText;

    /** 账户信息 */
    private DealRecordResult dealRecord;

    /**
     * Account handed on: the first saved bank account, or the one built by prepareAccount.
     */
    private WithdrawAccount withdrawAccount;

    /**
     * Bank returned by the bank list; it stays null until one is picked, and its id becomes the
     * bankId of a manually built account.
     */
    private WithdrawAccount selectedBank;

    /** 最多提现金额 */
    private double maxMoney = 0.0d;

    @Override
    protected void getExtraData() {
        // May be null; processLogic then shows manual entry with an editable holder name.
        dealRecord = (DealRecordResult) getIntent().getSerializableExtra("common_obj");
        maxMoney = getIntent().getDoubleExtra("extra_withdraw_max_money", 0.0d);
    }

    @Override
    protected void initView() {
        // Must come before the lookups below, since initTitleBar's findViewById searches this
        // content view.
        setContentView(R.layout.activity_withdraw_bank_input);
        initTitleBar();
        holderNameInput = (EditText) getView(R.id.et_input_withdraw_money);
        bankNumberInput = (EditText) getView(R.id.et_input_bank_number);
        selectedBankView = getView(R.id.view_selected_bank);
        selectedBankIcon = (WebImageView) getView(R.id.iv_selected_bank);
        selectedBankName = (TextView) getView(R.id.tv_selected_bank);
        nextButton = (TextView) getView(R.id.tv_next);

        inputArea = getView(R.id.ll_input_area);
        accountArea = getView(R.id.ll_account_area);
        accountCheckBox = (CheckBox) getView(R.id.cb_account);
        accountTypeName = (TextView) getView(R.id.tv_account_type);
        accountTypeIcon = (WebImageView) getView(R.id.iv_account_type);
        accountNumberText = (TextView) getView(R.id.tv_account);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择银行页面返回的结果
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            // The picked bank arrives as a Serializable under the common_obj key.
            selectedBank = (WithdrawAccount) data.getSerializableExtra("common_obj");
            if (selectedBank != null) {
                // Showing the icon is what marks a bank as chosen, because isBankSelectionValid
                // tests selectedBankIcon.isShown().
                selectedBankIcon.setVisibility(View.VISIBLE);
                selectedBankIcon.setImageUrl(selectedBank.getImage().getImageUrl());
                selectedBankName.setText(selectedBank.getBankName());
                selectedBankName.setTextColor(getResources().getColor(R.color.c_33));
                // No text changed here, so Next is refreshed directly for the new selection.
                updateNextButton();
            }
        }
    }

    @Override
    protected void processLogic() {
        // With no record or no saved bank account, the user enters details by hand. If an Alipay
        // account exists, its holder name goes into holderNameInput and that field is locked.
        if (dealRecord == null || dealRecord.getBankAccounts().isEmpty()) {
            accountArea.setVisibility(View.GONE);
            inputArea.setVisibility(View.VISIBLE);

            if (dealRecord != null && !dealRecord.getAlipayAccounts().isEmpty()) {
                WithdrawAccount alipayAccount = dealRecord.getAlipayAccounts().get(0);
                holderNameInput.setText(alipayAccount.getAccountName());
                holderNameInput.setEnabled(false);
            }
        } else {
            accountArea.setVisibility(View.VISIBLE);
            inputArea.setVisibility(View.GONE);

            // Only the first saved bank account is offered and later passed on.
            withdrawAccount = dealRecord.getBankAccounts().get(0);
            // A missing image gives an empty URL instead of dereferencing null.
            accountTypeIcon.setImageUrl(withdrawAccount.getImage() == null ? "" : withdrawAccount.getImage().getImageUrl());
            // Falls back to the generic bank label when the account has no bank name.
            accountTypeName.setText(TextUtils.isEmpty(withdrawAccount.getBankName()) ? getString(R.string.shop_withdraw_common_bank) : withdrawAccount.getBankName());
            // Name and account are joined with no separator, e.g. "Wang" and "123456" show as
            // "Wang123456".
            accountNumberText.setText(withdrawAccount.getAccountName() + withdrawAccount.getAccount());
        }
        // Sets the initial enabled state, because no watcher has fired yet.
        updateNextButton();
    }

    @Override
    protected void setListener() {
        holderNameInput.addTextChangedListener(inputWatcher);
        // Only the two text fields are watched; a bank pick refreshes Next from onActivityResult
        // instead.
        bankNumberInput.addTextChangedListener(inputWatcher);
        selectedBankView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Tapping the saved panel toggles the checkbox, and the box's change listener refreshes
        // Next.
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
            // 直接跳转到输入提现金额和密码的页面
            prepareAccount();
            // Unlike the Alipay screen, no confirmation dialog is shown; the account is built and
            // passed on straight away.
            WithDrawMoneyActivity.startActivity(this, withdrawAccount, maxMoney);
        } else if (id == R.id.view_selected_bank) {
            // 选择银行
            WithdrawBankListActivity.startBankListActivity(this);
        } else if (id == R.id.ll_account_area) {
            // setChecked fires the checked-change listener, so Next is refreshed without a direct
            // call.
            accountCheckBox.setChecked(!accountCheckBox.isChecked());
        }
    }

    /**
     * Builds a fresh account whenever the manual input area is shown, or while none exists.
     * The holderNameInput text becomes the account
     * name and the bankNumberInput text becomes the account. bankId is set only if a bank was
     * picked.
     */
    private void prepareAccount() {
        if (withdrawAccount == null || inputArea.getVisibility() == View.VISIBLE) {
            withdrawAccount = new WithdrawAccount();
            // The bank type is what makes WithDrawMoneyActivity show the bank title.
            withdrawAccount.setType(WithdrawAccount.ACCOUNT_TYPE_BANK);
            withdrawAccount.setAccountName(holderNameInput.getText().toString().trim());
            withdrawAccount.setAccount(bankNumberInput.getText().toString().trim());
            if (selectedBank != null) {
                withdrawAccount.bankId = selectedBank.getId();
            }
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

    private boolean canSubmit() {
        String holderName = holderNameInput.getText().toString().trim();
        String bankNumber = bankNumberInput.getText().toString().trim();

        // Example: holder "Wang" and card "123456" with a bank picked gives true; the same inputs
        // before any pick give false, because the icon is still hidden.
        return isAccountAreaChecked() || isBankSelectionValid(holderName, bankNumber);
    }

    private boolean isBankSelectionValid(String holderName, String bankNumber) {
        // isShown also needs the icon's ancestors to be visible, so while inputArea is gone this
        // is false and only the saved-account check can enable Next.
        return !TextUtils.isEmpty(bankNumber) && !TextUtils.isEmpty(holderName) && selectedBankIcon.isShown();
    }

    private boolean isAccountAreaChecked() {
        // The panel must also be visible, so a ticked box on a hidden panel cannot enable Next.
        return accountArea.getVisibility() == View.VISIBLE && accountCheckBox.isChecked();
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

    public static void startActivity(Context mContext, DealRecordResult dealRecord, double maxMoney) {
        Intent intent = new Intent(mContext, WithDrawBankInputActivity.class);
        // These extra keys must match the ones getExtraData reads; the record travels as a
        // Serializable.
        intent.putExtra("common_obj", dealRecord);
        intent.putExtra("extra_withdraw_max_money", maxMoney);
        mContext.startActivity(intent);
    }
}
