/*
 * Shows the details of one bound withdrawal account, in either the Alipay layout or the bank
 * layout, and hands unbinding off to UnboundVerifyActivity. A caller starts it through
 * startActivityForResult, which packs the account and type into extras. onCreate reads those
 * extras back before filling the views. When the verify screen reports success, that RESULT_OK is
 * passed straight back to the original caller. The title bar's back button returns RESULT_CANCELED
 * instead.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

public class UnboundActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.unbound_ali)
    private LinearLayout unboundAliLayout;

    @From(R.id.unbound_bank)
    private LinearLayout unboundBankLayout;

    @From(R.id.account_type_tv)
    private TextView accountTypeTv;

    @From(R.id.ali_cash_holder_tv)
    private TextView aliCashHolderTv;

    @From(R.id.ali_accound_tv)
    private TextView aliAccountTv;

    @From(R.id.ali_logo_image)
    private WebImageView aliLogoImage;

    @From(R.id.bank_name)
    private TextView bankNameTv;

    @From(R.id.bank_cash_holder)
    private TextView bankCashHolderTv;

    @From(R.id.bank_number)
    private TextView bankNumberTv;

    @From(R.id.bank_logo_image)
    private WebImageView bankLogoImage;

    @From(R.id.unbound_btn)
    private TextView unboundBtn;

    @From(R.id.unbound_detail_title_bar)
    private YmTitleBar titleBar;

    /**
     * Null when the launching intent carries no account; onCreate then leaves both layouts
     * untouched but still sets the title.
     */
    private WithdrawAccount withdrawAccount;
    /**
     * Any value other than UNBOUND_TYPE_ALI, not only UNBOUND_TYPE_BANK, selects the bank layout
     * and the bank title in onCreate.
     */
    private int accountType = UNBOUND_TYPE_ALI;
    public static final int UNBOUND_TYPE_ALI = 0;
    public static final int UNBOUND_TYPE_BANK = 1;

    /**
     * The caller receives this screen's result under request code 10025; the keys "account" and
     * "type" must match the ones onCreate reads.
     */
    public static void startActivityForResult(Activity activity, WithdrawAccount account, int type) {
        Intent intent = new Intent(activity, UnboundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 10025);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10026 is the request code UnboundVerifyActivity.startActivityForResult uses. A
        // successful unbind there closes this screen too and forwards RESULT_OK to whoever started
        // it with 10025. A cancelled verification leaves this screen open.
        if (requestCode == 10026 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only unboundBtn is registered with this listener, so any click starts verification with
        // the account and type this screen was given.
        UnboundVerifyActivity.startActivityForResult(this, withdrawAccount, accountType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbound_detail);
        // Must run after setContentView so the @From fields can be found in the inflated layout;
        // every view used below depends on it.
        Injector.inject(this);
        unboundBtn.setClickable(true);
        unboundBtn.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                withdrawAccount = (WithdrawAccount) bundle.getSerializable("account");
                // getInt falls back to 0 when the key is missing, and 0 equals UNBOUND_TYPE_ALI.
                accountType = bundle.getInt("type");
            }
        }

        if (withdrawAccount != null) {
            if (accountType == UNBOUND_TYPE_ALI) {
                unboundAliLayout.setVisibility(View.VISIBLE);
                unboundBankLayout.setVisibility(View.GONE);
                accountTypeTv.setText("支付宝");
                aliCashHolderTv.setText(withdrawAccount.accountName);
                aliAccountTv.setText(withdrawAccount.account);
                aliLogoImage.setImageUrl(withdrawAccount.image.getImageUrl());
            } else {
                unboundAliLayout.setVisibility(View.GONE);
                unboundBankLayout.setVisibility(View.VISIBLE);
                bankNameTv.setText(withdrawAccount.bankName);
                bankCashHolderTv.setText(withdrawAccount.accountName);
                // Shows only the last four characters, so an account ending in 1234 is shown as 尾号
                // 1234. The account string must have at least four characters for substring to
                // succeed.
                bankNumberTv.setText("尾号  " + withdrawAccount.account.substring(withdrawAccount.account.length() - 4, withdrawAccount.account.length()));
                bankLogoImage.setImageUrl(withdrawAccount.image.getImageUrl());
            }
        }
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setTitleColor(R.color.black);
        // The title follows accountType even when withdrawAccount is null.
        if (accountType == UNBOUND_TYPE_ALI) {
            titleBar.setTitle("支付宝详情");
        } else {
            titleBar.setTitle("银行卡详情");
        }
        titleBar.getLeftButton().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

}
