/*
 * Confirms the unbinding of a withdrawal account with an SMS code sent to the logged-in user's
 * mobile. The account and type arrive as extras from startActivityForResult. onCreate masks the
 * mobile number into the prompt and keeps the confirm button disabled until the code field has
 * text. Tapping the get-code button requests an SMS and starts a one-second countdown on
 * countdownHandler. Tapping confirm calls the Alipay or bank unbind API chosen by accountType, and
 * a succeeded response finishes with RESULT_OK, which UnboundActivity forwards to its own caller.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AccountApis;
import com.bravero.ymctoc.liequnet.api.SmsVerifyApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class UnboundVerifyActivity extends BaseActivity implements View.OnClickListener {
    @From(R.id.unbound_verfiy_title_bar)
    private YmTitleBar titleBar;
    @From(R.id.put_verify_code_edit)
    private EditText verifyCodeEdit;
    @From(R.id.get_verify_code)
    private TextView getVerifyCodeBtn;
    @From(R.id.verify_info_tv)
    private TextView verifyInfoTv;
    @From(R.id.sure_btn)
    private TextView sureBtn;
    private WithdrawAccount withdrawAccount;
    /**
     * onCreate overwrites this from the "type" extra, which reads as 0 (Alipay) when absent.
     */
    private int accountType = UnboundActivity.UNBOUND_TYPE_ALI;
    /**
     * Seconds left before another code can be requested. handleMessage counts it down and resets
     * it to 60 when the wait ends, so a later request starts a fresh countdown.
     */
    private int countdownSeconds = 60;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message is one tick. Starting from 60, the first tick shows (59) and the 59th
            // shows (1). The 60th tick, about 59 seconds after the click, re-enables the button.
            // Only this branch stops rescheduling, which ends the chain of delayed messages.
            if (countdownSeconds == 1) {
                getVerifyCodeBtn.setEnabled(true);
                getVerifyCodeBtn.setText("重新获取");
                countdownSeconds = 60;
            } else {
                countdownSeconds--;
                getVerifyCodeBtn.setEnabled(false);
                getVerifyCodeBtn.setText("(" + countdownSeconds + ")" + "重新获取");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Uses request code 10026, the code UnboundActivity.onActivityResult checks for.
     */
    public static void startActivityForResult(Activity activity, WithdrawAccount account, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putInt("type", type);
        Intent intent = new Intent(activity, UnboundVerifyActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 10026);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(getVerifyCodeBtn)) {
            // Disabling the button at once, before the first tick runs, keeps a second tap from
            // starting a parallel countdown chain.
            getVerifyCodeBtn.setEnabled(false);
            countdownHandler.sendEmptyMessage(0);
            // The SMS verify type is 109 for Alipay and 110 for any other account type.
            int verifyType = 109;
            if (accountType == UnboundActivity.UNBOUND_TYPE_ALI) {
                verifyType = 109;
            } else {
                verifyType = 110;
            }
            SmsVerifyApis.requestSmsVerify(LoginUserManager.getInstance().getCurrentUser().getMobile(), verifyType, new ResponseCallbackImpl<BaseResponse>() {
                @Override
                public Object getContextOrFragment() {
                    return UnboundVerifyActivity.this;
                }

                @Override
                public void onSuccess(BaseResponse response) {
                    // A response that is not a success shows no message, and the countdown keeps
                    // running either way.
                    if (response != null && response.isSucceeded()) {
                        showToast("发送成功");
                    }
                }

                @Override
                public void onFailed(Throwable t, int errNo) {
                    // The countdown is not reset on failure, so a retry has to wait until the
                    // button is enabled again.
                    showToast("短信发送失败，请重新发送");
                }
            });

        } else if (v.equals(sureBtn)) {
            String verifyCodeStr = verifyCodeEdit.getText().toString();
            // The text watcher already keeps sureBtn disabled while the field is empty; this check
            // is a second guard.
            if (!TextUtils.isEmpty(verifyCodeStr)) {
                // Types other than UNBOUND_TYPE_ALI and UNBOUND_TYPE_BANK match neither branch and
                // send no request.
                if (accountType == UnboundActivity.UNBOUND_TYPE_ALI) {
                    AccountApis.unboundAlipay(withdrawAccount.accountName, withdrawAccount.account, verifyCodeStr, new ResponseCallbackImpl<BaseResponse>() {
                        @Override
                        public Object getContextOrFragment() {
                            return UnboundVerifyActivity.this;
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (response != null) {
                                if (response.isSucceeded()) {
                                    if (accountType == UnboundActivity.UNBOUND_TYPE_ALI) {
                                        showToast("支付宝解绑成功");
                                    } else {
                                        showToast("银行卡解绑成功");
                                    }
                                    // RESULT_OK is what UnboundActivity waits for before closing
                                    // itself as well.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                // Reached only for a null response; a non-null response that did
                                // not succeed leaves the screen open with no message.
                                showToast("解绑失败，请再试一次");
                            }

                        }

                        @Override
                        public void onFailed(Throwable t, int errNo) {

                        }
                    });
                } else if (accountType == UnboundActivity.UNBOUND_TYPE_BANK) {
                    // The bank request also passes bankId. On success it finishes with RESULT_OK,
                    // like the Alipay path.
                    AccountApis.unboundBank(withdrawAccount.account, withdrawAccount.bankId, withdrawAccount.accountName, verifyCodeStr, new ResponseCallbackImpl<BaseResponse>() {
                        @Override
                        public Object getContextOrFragment() {
                            return UnboundVerifyActivity.this;
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (response != null) {
                                if (response.isSucceeded()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                showToast("解绑失败，请再试一次");
                            }
                        }

                        @Override
                        public void onFailed(Throwable t, int errNo) {

                        }
                    });
                }
            } else {
                showToast("请输入验证码");
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbound_set_verifycode);
        Injector.inject(this);
        getVerifyCodeBtn.setEnabled(true);
        getVerifyCodeBtn.setClickable(true);
        getVerifyCodeBtn.setOnClickListener(this);

        sureBtn.setClickable(true);
        sureBtn.setOnClickListener(this);

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // withdrawAccount is dereferenced on the confirm path without a null check, so the
                // "account" extra is needed there.
                accountType = bundle.getInt("type");
                withdrawAccount = (WithdrawAccount) bundle.getSerializable("account");
            }
        }
        String info = getResources().getString(R.string.verify_info);
        String mobile = LoginUserManager.getInstance().getCurrentUser().getMobile();
        // Keeps the first three and last four characters with **** between them, so an 11-digit
        // number shows 3 digits, ****, then 4 digits. This relies on getCurrentUser returning a
        // user whose mobile has at least four characters.
        mobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        String result = String.format(info, mobile);
        verifyInfoTv.setText(result);
        sureBtn.setClickable(true);
        // Starts disabled; the watcher below enables it once the code field is non-empty.
        sureBtn.setEnabled(false);
        sureBtn.setOnClickListener(this);

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables sureBtn again.
                if (!TextUtils.isEmpty(s)) {
                    sureBtn.setEnabled(true);
                } else {
                    sureBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleBar.getLeftButton().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so handleMessage cannot update the views of a destroyed
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
