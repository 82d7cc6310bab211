/*
 * Runs the last step of a password reset: the user types a new password, and it is sent to the
 * server together with the phone and code that ForgetPasswordActivity2 verified. The finish button
 * starts disabled and is watched together with the password field. Tapping it calls resetPassword,
 * and a succeeded response sets RESULT_OK and finishes, which makes step two finish with RESULT_OK
 * as well. The title-bar back button and the back key both return RESULT_CANCELED.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.SmsVerifyApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.login.VerifyCodeWatcher;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 忘记密码Activity
 *
 */
public class ForgetPasswordActivity3 extends BaseActivity {

    private YmTitleBar titleBar;
    private EditText passwordEdit;
    private String phone;
    /**
     * The code already checked in step two, sent again with the new password so the server can
     * match the reset to that check.
     */
    private String verifyCode;
    private String password;
    private TextView finishButton;

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftDrawable(R.drawable.back_icon);

        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.edt_login_pwd);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        // Starts disabled. Apart from this line, the only code handed the button is the
        // VerifyCodeWatcher attached in initListeners.
        finishButton.setEnabled(false);
    }

    private void initListeners() {
        // Passes 6 and 16 for the password field, where step two passes only 4 for the code field.
        passwordEdit.addTextChangedListener(new VerifyCodeWatcher(ForgetPasswordActivity3.this, finishButton, 6, 16));

        finishButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                processClick(v);
            }
        });
    }

    private void readIntentExtras() {
        // These keys must match the ones written in startActivityForResult below; they differ from
        // the lowercase "phone" key that step two uses.
        phone = getIntent().getStringExtra("Phone");
        verifyCode = getIntent().getStringExtra("Verify_Code");
    }

    /**
     * The back key reports RESULT_CANCELED like the title-bar button, so step two stays open
     * instead of finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password3);
        initTitleBar();
        initViews();
        initListeners();
        readIntentExtras();
    }

    public void processClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.tv_finish:
                // Trimmed, so leading or trailing spaces never become part of the new password.
                password = passwordEdit.getText().toString().trim();

                SmsVerifyApis.resetPassword(phone, password, verifyCode, new ResponseCallbackImpl() {
                    public void handleResponse(BaseResponse data) {
                        // A response that is not succeeded does nothing: the screen stays open
                        // with no toast. Only a transport failure reaches onFailed and shows the
                        // toast.
                        if (data.isSucceeded()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return ForgetPasswordActivity3.this;
                    }

                    @Override
                    public void onFailed(Throwable e, int httpCode) {
                        showToast("操作失败，请重试");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((BaseResponse) data);
                    }
                });
                break;
        }
    }

    /**
     * The extras written here are the ones readIntentExtras reads; step two calls this with
     * request code 1001.
     */
    public static void startActivityForResult(Activity activity, String phone, String verifyCode, int requestCode) {
        Intent intent = new Intent(activity, ForgetPasswordActivity3.class);
        intent.putExtra("Phone", phone);
        intent.putExtra("Verify_Code", verifyCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
