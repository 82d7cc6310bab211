/*
 * Logs a user in with a phone number and an SMS code. Two text watchers enable the get-code button
 * whenever the phone is non-empty. All clicks go through one NoDoubleClickListener into
 * processClick. A successful code request starts a VerifyCodeTimer on the get-code button and
 * makes the code field focusable. Next sends the phone and code to LoginApis.smslogin, whose
 * success finishes with RESULT_OK. Back finishes with RESULT_CANCELED, and onDestroy cancels any
 * running timer.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.liequnet.api.SmsVerifyApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.login.VerifyCodeTimer;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmLog;

import java.util.regex.Pattern;

public class AnonymousLoginActivity extends BaseActivity {

    private static final String TAG = AnonymousLoginActivity.class.getSimpleName();
    private YmTitleBar titleBar;
    private Button getCodeButton;
    private TextView nextButton;
    private EditText phoneEditText;
    private EditText codeEditText;
    /**
     * Created anew on each successful code request, and cancelled and cleared in onDestroy.
     */
    private VerifyCodeTimer verifyCodeTimer;

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        titleBar = (YmTitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitleColor(R.color.black);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // RESULT_CANCELED lets a caller that used startActivityForResult tell that login
                // was abandoned.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void findViews() {
        phoneEditText = (EditText) findViewById(R.id.edt_phone_number);
        codeEditText = (EditText) findViewById(R.id.edt_verify_code);
        getCodeButton = (Button) findViewById(R.id.btn_verify_reget);
        nextButton = (TextView) findViewById(R.id.tv_next);
    }

    private void bindListeners() {
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        codeEditText.addTextChangedListener(codeTextWatcher);
        // The code field also gets the click listener, so a tap before any code was sent shows a
        // hint.
        codeEditText.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, a phone entered with code "123" enables get-code but keeps next
            // disabled until a 4th character is typed.
            String phone = phoneEditText.getText().toString().trim();
            getCodeButton.setEnabled(!phone.isEmpty());
            String code = codeEditText.getText().toString().trim();
            nextButton.setEnabled(code.length() == 4 && !phone.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = phoneEditText.getText().toString().trim();
            String code = codeEditText.getText().toString().trim();
            // Next is enabled only for a code of exactly 4 characters with a non-empty phone. The
            // check runs when either the code field or the phone field changes.
            if(code.length() == 4 && !phone.isEmpty()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * One listener for all three views, so a double tap on any of them is ignored and processClick
     * dispatches by view id.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            processClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous);
        initTitleBar();
        findViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancelTime();
            verifyCodeTimer = null;
        }
    }

    // 号码校验结果未被使用，始终视为有效
    private boolean isPhoneNumberValid() {
        String phone = phoneEditText.getText().toString().trim();
        Pattern pattern = Pattern.compile("^((13)|(14)|(15)|(17)|(18))\\d{9}$");
        pattern.matcher(phone);

        return true;
    }

    public void processClick(View view) {
        switch (view.getId()) {
        case R.id.btn_verify_reget:
            if (isPhoneNumberValid()) {
                requestVerifyCode();
            } else {
                showToast(R.string.check_phone_number);
            }
            break;
        case R.id.edt_verify_code:
            // The code field becomes focusable in touch mode only after a code is sent, so this
            // checks whether a code was requested.
            if (!codeEditText.isFocusableInTouchMode()) {
                showToast("请先获取验证码");
            }
            break;
        case R.id.tv_next:
            login();
            break;
        default:
            break;
        }
    }

    private void requestVerifyCode() {
        // Sends the trimmed phone number; the reply arrives in verifyCodeCallback.
        SmsVerifyApis.requestSmsVerify(phoneEditText.getText().toString().trim(), 5, verifyCodeCallback);
    }

    /**
     * On success it starts the countdown and unlocks the code field; on an unsuccessful response
     * it shows the server message. Progress is hidden on each path, and again in onFinish.
     */
    private ResponseCallbackImpl<BaseResponse> verifyCodeCallback = new ResponseCallbackImpl<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response != null) {
                hideLoadingProgress();
                if (response.isSucceeded()) {
                    verifyCodeTimer = new VerifyCodeTimer(getCodeButton);
                    verifyCodeTimer.restartTimer();
                    codeEditText.setFocusable(true);
                    codeEditText.setFocusableInTouchMode(true);
                } else {
                    showToast(response.getServerMsg());
                }
            }
        }

        @Override
        public Object getContextOrFragment() {
            return AnonymousLoginActivity.this;
        }

        @Override
        public void onFailed(Throwable e, int rescode) {
            hideLoadingProgress();
            showToast(R.string.network_error);
        }

        @Override
        public void onFinish() {
            hideLoadingProgress();
        }
    };

    /**
     * No checks are repeated here; the watchers enable next only for a 4-character code with a
     * phone.
     */
    private void login() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        YmLog.d(TAG, "登录请求" + phone);
        LoginApis.smslogin(phone, code, loginCallback);
    }

    /**
     * Success finishes with RESULT_OK. An unsuccessful result shows the server message and keeps
     * the screen open for another try.
     */
    ResponseCallbackImpl<LoginUserResult> loginCallback = new ResponseCallbackImpl<LoginUserResult>() {
        @Override
        public void onSuccess(LoginUserResult result) {
            if (result != null) {
                hideLoadingProgress();
                if (result.isSucceeded()) {
                    setResult(RESULT_OK);
                    AnonymousLoginActivity.this.finish();
                } else {
                    showToast(result.getServerMsg());
                }
            }
        }

        @Override
        public Object getContextOrFragment() {
            return AnonymousLoginActivity.this;
        }

        @Override
        public void onFailed(Throwable e, int rescode) {
            hideLoadingProgress();
            showToast(R.string.network_error);
        }

        @Override
        public void onFinish() {
            hideLoadingProgress();
        }
    };

    /**
     * Launches without a result, so RESULT_OK and RESULT_CANCELED reach no caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AnonymousLoginActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, AnonymousLoginActivity.class);
        activity.startActivityForResult(intent, code);
    }
}
