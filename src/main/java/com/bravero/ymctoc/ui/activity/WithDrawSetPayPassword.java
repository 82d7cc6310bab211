/*
 * Sets the withdrawal pay password for the logged-in user after SMS verification. processLogic
 * reads the current user's mobile from LoginUserManager and shows it masked. The send-code button
 * asks SmsVerifyApis for a code to that number, and a succeeded reply starts a VerifyCodeTimer on
 * the button. Next sends the mobile, the trimmed new password and the trimmed code to
 * AccountApis.withdrawSetPassword, and closes the page when it succeeds. onDestroy cancels any
 * running timer.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.login.VerifyCodeTimer;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class WithDrawSetPayPassword extends BaseNewActivity {
    private static final String TAG = WithDrawSetPayPassword.class.getSimpleName();
    private YmTitleBar titleBar;

    private TextView phoneText;
    private TextView sendCodeButton;
    private EditText newPasswordInput;
    private EditText verifyCodeInput;
    private TextView nextButton;
    private TextView noReceiveCodeText;

    /**
     * Set in processLogic and reused by both requests, so the code and the password change target
     * the same number.
     */
    private String mobile;

    /** 验证码倒计时 */
    private VerifyCodeTimer verifyCodeTimer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_set_password);
        initTitleBar();
        phoneText = (TextView) getView(R.id.tv_phone);
        sendCodeButton = (TextView) getView(R.id.tv_send_verify_code);
        newPasswordInput = (EditText) getView(R.id.et_input_password);
        verifyCodeInput = (EditText) getView(R.id.et_input_verify_code);
        noReceiveCodeText = (TextView) getView(R.id.tv_no_receive_verify_code);
        nextButton = (TextView) getView(R.id.tv_next);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a page where no code was ever sent successfully; cancelling stops
        // the countdown from driving sendCodeButton after the page is gone.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancelTime();
            verifyCodeTimer = null;
        }
    }

    @Override
    protected void processLogic() {
        // getCurrentUser must be non-null here, because its mobile is read without a check.
        mobile = LoginUserManager.getInstance().getCurrentUser().getMobile();
        // With an empty mobile, the phone label keeps the text from its layout.
        if (!TextUtils.isEmpty(mobile)) {
            phoneText.setText(CTOCUtils.maskPhone(mobile));
        }
    }

    @Override
    protected void setListener() {
        // Both fields share one watcher, so Next tracks every keystroke in either field.
        verifyCodeInput.addTextChangedListener(passwordWatcher);
        newPasswordInput.addTextChangedListener(passwordWatcher);
        nextButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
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
            submit();
        } else if (id == R.id.tv_send_verify_code) {
            // The request goes to the mobile read in processLogic, and its reply is handled by
            // sendCodeCallback.
            SmsVerifyApis.requestSmsVerify(mobile, 111, sendCodeCallback);
        }
    }

    private void submit() {
        // Both values are trimmed before sending, matching the emptiness check that enabled Next.
        String newPassword = newPasswordInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        AccountApis.withdrawSetPassword(mobile, newPassword, verifyCode, new ResponseCallbackImpl() {
            public void handleResponse(BaseResponse baseResponse) {
                // Only a non-null, succeeded response closes the page and shows the toast.
                if (baseResponse != null && baseResponse.isSucceeded()) {
                    // 设置成功，关闭页面
                    finish();
                    showToast("设置成功");
                }
            }

            @Override
            public Object getContextOrFragment() {
                return WithDrawSetPayPassword.this;
            }

            @Override
            public void onFailed(Throwable throwable, int statusCode) {

            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((BaseResponse) response);
            }
        });
    }

    /**
     * Shared by every send-code request; each success assigns a new timer on sendCodeButton to
     * verifyCodeTimer.
     */
    private ResponseCallbackImpl<BaseResponse> sendCodeCallback = new ResponseCallbackImpl() {
        public void handleResponse(BaseResponse response) {
            // A null response is ignored entirely, including the indicator call.
            if (response != null) {
                hideLoadingProgress();
                if (response.isSucceeded()) {
                    // The timer is created only on success, so onDestroy has nothing to cancel if
                    // no code was delivered.
                    verifyCodeTimer = new VerifyCodeTimer(sendCodeButton);
                    verifyCodeTimer.restartTimer();
                } else {
                    // A failed reply shows the server's own message.
                    showToast(response.getServerMsg());
                }
            }
        }
        @Override
        public Object getContextOrFragment() {
            return WithDrawSetPayPassword.this;
        }

        @Override
        public void onFailed(Throwable throwable, int statusCode) {
            hideLoadingProgress();
        }

        @Override
        public void onFinish() {
            hideLoadingProgress();
        }

        @Override
        public void onSuccess(Object response) {
            // The raw result is cast to BaseResponse before handleResponse checks it.
            handleResponse((BaseResponse) response);
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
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
        String newPassword = newPasswordInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();

        // Both fields must be non-empty after trimming; their length and format are not tested.
        return !newPassword.isEmpty() && !verifyCode.isEmpty();
    }

    private void updateNextButton() {
        if (isInputFilled()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void initTitleBar() {
        titleBar = ((YmTitleBar) findViewById(R.id.title_bar));
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                // Reports cancellation to any caller waiting for a result, then closes.
                finish();
            }
        });
    }

    /**
     * No extras are needed, because the mobile is read from LoginUserManager.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, WithDrawSetPayPassword.class);
        mContext.startActivity(intent);
    }
}
