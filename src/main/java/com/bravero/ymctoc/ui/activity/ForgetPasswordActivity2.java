/*
 * Runs the second step of a password reset, where the user enters the SMS code for the phone
 * number handed in by the first step. onCreate starts the countdown on the resend button. The
 * resend button restarts that countdown and asks the server to send the code again. The next
 * button submits the typed code, and a succeeded check opens ForgetPasswordActivity3 with the
 * phone and that code. When the third step reports RESULT_OK, this screen also sets RESULT_OK and
 * finishes, so the success travels back to whoever opened step two.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.SmsVerifyApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.login.VerifyCodeTimer;
import com.bravero.ymctoc.utility.login.VerifyCodeWatcher;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmLog;

public class ForgetPasswordActivity2 extends BaseActivity {
    private static final String TAG = ForgetPasswordActivity2.class.getSimpleName();
    private YmTitleBar titleBar;

    private TextView regetButton;
    private TextView nextButton;

    private VerifyCodeTimer verifyCodeTimer;
    private EditText verifyCodeEdit;
    /**
     * Set in processClick just before sendSmsVerify is called, and read later by sendCodeCallback,
     * so the code passed on always matches the request that succeeded.
     */
    private String submittedVerifyCode;
    private int countdownSeconds = 60;
    private String phone;

    /**
     * startActivityForResult writes the extra under this key and readPhoneExtra reads it back; if
     * the two disagree, phone would be null for both SMS calls.
     */
    private static String PHONE_KEY = "phone";

    /**
     * On a succeeded check this opens the third step with request code 1001. It passes the code
     * that was sent for the check, not what the field holds when the response arrives.
     * A response that is not succeeded does nothing.
     */
    ResponseCallbackImpl<BaseResponse> sendCodeCallback = new ResponseCallbackImpl() {
        public void handleResponse(BaseResponse data) {
            if (data.isSucceeded()) {
                ForgetPasswordActivity3.startActivityForResult(ForgetPasswordActivity2.this, phone,
                        submittedVerifyCode, 1001);
            }
        }

        @Override
        public Object getContextOrFragment() {
            return ForgetPasswordActivity2.this;
        }

        @Override
        public void onFailed(Throwable e, int httpCode) {
            showToast("操作失败，请重试");
        }

        @Override
        public void onSuccess(Object data) {
            handleResponse((BaseResponse) data);
        }
    };

    /**
     * Only logs a succeeded resend. onFailed is empty, so a failed resend shows nothing, and the
     * countdown started in processClick keeps running anyway.
     */
    private ResponseCallbackImpl<BaseResponse> requestCodeCallback = new ResponseCallbackImpl() {
        public void handleResponse(BaseResponse data) {
            if (data.isSucceeded()) {
                YmLog.d(TAG, "ForgetPasswordActivity2:onSuccess--> 已向您的手机,发送了验证短信,请注意查收~");
            }
        }

        @Override
        public Object getContextOrFragment() {
            return ForgetPasswordActivity2.this;
        }

        @Override
        public void onFailed(Throwable e, int httpCode) {
        }

        @Override
        public void onSuccess(Object data) {
            handleResponse((BaseResponse) data);
        }
    };
    /**
     * One listener serves both the resend and next buttons; processClick tells them apart by view
     * id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            processClick(v);
        }
    };

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setTitle(R.string.bind_mobile_verifycode);

        // The title-bar back button reports RESULT_CANCELED, so onActivityResult in the caller
        // does not treat it as a finished reset.
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initViews() {
        verifyCodeEdit = (EditText) findViewById(R.id.edt_verify_code);
        regetButton = (Button) findViewById(R.id.btn_verify_reget);
        nextButton = (TextView) findViewById(R.id.tv_next);
    }

    private void initListeners() {
        regetButton.setOnClickListener(noDoubleClickListener);
        nextButton.setOnClickListener(noDoubleClickListener);
        verifyCodeEdit.addTextChangedListener(new VerifyCodeWatcher(ForgetPasswordActivity2.this, nextButton, 4));
    }

    private void readPhoneExtra() {
        // If the screen was started without the extra, phone is null and is sent as-is in both SMS
        // calls.
        phone = getIntent().getStringExtra(PHONE_KEY);
    }

    /**
     * Only the countdown starts here; this activity sends no SMS request on opening, and only the
     * resend button calls requestSmsVerify.
     */
    private void startVerifyTimer() {
        verifyCodeTimer = new VerifyCodeTimer(regetButton);
        verifyCodeTimer.restartTimer();
    }

    /**
     * Callers should start this screen through this helper so the phone extra goes under
     * PHONE_KEY, where readPhoneExtra expects it.
     */
    public static void startActivityForResult(Activity activity, String phone, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(PHONE_KEY, phone);
        intent.setClass(activity, ForgetPasswordActivity2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK from a child closes this screen; only step
        // three, with request code 1001, is started from here. Any other result leaves this screen
        // open so the user can try again.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_pwd_verify);

        initTitleBar();
        initViews();
        initListeners();
        readPhoneExtra();
        startVerifyTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer holds the resend button, so it is cancelled here to stop it updating a
        // destroyed view. The field is then cleared, and the null check makes a second pass
        // harmless.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancelTime();
            verifyCodeTimer = null;
        }
    }

    public void processClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.btn_verify_reget:
                // Each resend builds a new timer on the same button, and only the newest one is
                // kept in the field that onDestroy cancels. The request uses type 3, the same type
                // the next button uses when it checks the code.
                verifyCodeTimer = new VerifyCodeTimer(regetButton);
                verifyCodeTimer.restartTimer();
                SmsVerifyApis.requestSmsVerify(phone, 3, requestCodeCallback);
                break;
            case R.id.tv_next:
                // Trimmed so stray spaces are not sent. It is stored in submittedVerifyCode before
                // the call so the callback passes on the value that was checked.
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                submittedVerifyCode = verifyCode;
                SmsVerifyApis.sendSmsVerify(phone, 3, verifyCode, sendCodeCallback);
                break;
        }
    }
}
