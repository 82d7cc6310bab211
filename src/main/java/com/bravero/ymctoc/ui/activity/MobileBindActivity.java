/*
 * Binds a phone number to the logged-in user, or replaces one already bound, using SMS
 * verification codes. onCreate finds the views, attaches listeners and sets up the title bar, then
 * reads the cached user from LoginUserManager to choose the flow. An unbound user requests a code
 * for a typed number and submits it to UserApis.bindMobile. A bound user first verifies the stored
 * number (bindStep 1), then requests and submits a code for a new number (bindStep 2). A
 * successful code request starts a CountdownTask that locks the code button, and a successful bind
 * updates the cached user and finishes with RESULT_OK.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.SmsVerifyApis;
import com.bravero.ymctoc.liequnet.api.UserApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.UserInfoResult;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 手机绑定页面
 *
 */
public class MobileBindActivity extends BaseActivity {
    //开始数秒的倒计时秒数
    private int countdownSeconds = 60;
    //点击执行count down task
    private CountdownTask countdownTask;
    //绑定步骤提示
    private TextView tipText;
    //手机号码输入框
    private EditText mobileEdit;
    //验证码输入框
    private EditText verifyCodeEdit;
    //是否已经绑定手机号
    private boolean isMobileBound = false;
    //记录绑定步骤，为1或2，默认为1
    private int bindStep = 1;
    private View mobileNumBase;
    private View verifyCodeBase;
    //是否倒数，默认不倒数
    private boolean isCounting = false;
    //获取验证码按钮
    private TextView getCodeButton;
    //提交按钮
    private TextView submitButton;
    private YmTitleBar titleBar;
    //当前用户
    private User currentUser;
    //获取验证码回调
    ResponseCallbackImpl<BaseResponse> smsCallback = new ResponseCallbackImpl<BaseResponse>() {
        @Override
        public Object getContextOrFragment() {
            return MobileBindActivity.this;
        }

        @Override
        public void onFailed(Throwable e, int errorType) {
            showToast(getString(R.string.network_error));
        }

        @Override
        public void onSuccess(BaseResponse response) {
            handleSmsResponse(response);
        }

        // Only a non-null response whose isSucceeded() is true starts a countdown; an unsuccessful
        // response changes nothing and shows no message. Each successful request builds a new
        // task, so the count restarts from the full value.
        private void handleSmsResponse(BaseResponse response) {
            if (response != null && response.isSucceeded()) {
                setGetCodeState(false, false);
                //开始执行倒数计时器
                countdownTask = new CountdownTask();
                countdownTask.execute();
            }
        }
    };
    //绑定手机号回调
    ResponseCallbackImpl<UserInfoResult> bindCallback = new ResponseCallbackImpl<UserInfoResult>() {
        @Override
        public Object getContextOrFragment() {
            return MobileBindActivity.this;
        }

        @Override
        public void onFailed(Throwable e, int errorType) {
            showToast(getString(R.string.network_error));
        }

        @Override
        public void onSuccess(UserInfoResult response) {
            handleBindResult(response);
        }

        // The trimmed number still in mobileEdit, not a value from the server, is written to the
        // cached user along with the bound flag, so later readers of LoginUserManager see the new
        // number. A failed response leaves the screen open.
        private void handleBindResult(UserInfoResult response) {
            if (response != null && response.isSucceeded()) {
                LoginUserManager.getInstance().getCurrentUser().setMobile(mobileEdit.getText().toString().trim());
                LoginUserManager.getInstance().getCurrentUser().setBindMobile(true);
                setResult(RESULT_OK);
                finish();
            }
        }
    };
    //手机号输入监听，根据输入内容和倒数状态切换获取验证码按钮的状态
    TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Text present with no countdown gives a highlighted, clickable button. Text present
        // during a countdown gives a grey, unclickable button, so typing cannot unlock it
        // mid-count. An empty field gives a grey but clickable button.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                if (!isCounting) {
                    setGetCodeState(true, true);
                } else {
                    setGetCodeState(false, false);
                }
            } else {
                setGetCodeState(false, true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //验证码输入监听
    TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String vCode = verifyCodeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(vCode)) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The flags act separately. enabled only picks the text colour, while clickable alone decides
     * the final setEnabled state because it is applied last. For example, setGetCodeState(false,
     * true) gives a grey button that still takes clicks.
     */
    private void setGetCodeState(boolean enabled, boolean clickable) {
        if (enabled) {
            getCodeButton.setTextColor(getResources().getColor(R.color.common_topic));
            getCodeButton.setEnabled(enabled);
        } else {
            getCodeButton.setTextColor(getResources().getColor(R.color.c_99));
            getCodeButton.setEnabled(true);
        }
        if (clickable) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }

    /**
     * A bound user gets the change-number tip and an active code button, with the stored number
     * prefilled and locked, since step 1 sends the code to that stored number. An unbound user
     * gets an editable field. The watchers are already attached, so setText here fires
     * mobileWatcher, and the explicit setGetCodeState call then overrides it. With no cached user,
     * neither branch runs.
     */
    private void loadCurrentUser() {
        currentUser = LoginUserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            if (currentUser.isBindMobile()) {
                isMobileBound = true;
                tipText.setText(R.string.bind_mobile_tip);
                mobileEdit.setText(currentUser.mobile);
                mobileEdit.setEnabled(false);
                setGetCodeState(true, true);
                submitButton.setText("提交");
            } else {
                tipText.setText(R.string.public_verify_tell_info);
                mobileEdit.setEnabled(true);
                setGetCodeState(false, true);
            }
        }
        setSubmitEnabled(true);
    }

    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Every other method reads these fields, so this must run after setContentView and before
     * anything else.
     */
    private void bindViews() {
        tipText = (TextView) findViewById(R.id.bind_mobile_tip);
        mobileEdit = (EditText) findViewById(R.id.bind_mobile_num);
        verifyCodeEdit = (EditText) findViewById(R.id.bind_mobile_verifycode);
        getCodeButton = (TextView) findViewById(R.id.bind_mobile_get_code);
        submitButton = (TextView) findViewById(R.id.bind_mobile_submit);
        mobileNumBase = findViewById(R.id.bind_mobile_num_base);
        verifyCodeBase = findViewById(R.id.bind_mobile_verifycode_base);
    }

    private void bindListeners() {
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mobileEdit.addTextChangedListener(mobileWatcher);
        verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);
        getCodeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The number and numeric type depend on the flow. Step 1 of a change uses the
                // stored number with 10; step 2 and a first bind use the typed, untrimmed number
                // with 2.
                if (isMobileBound) {
                    if (bindStep == 1) {
                        //更换手机号时，第一次获取验证码，取原绑定的手机号
                        SmsVerifyApis.requestSmsVerify(currentUser.getMobile(), 10, smsCallback);
                    } else {
                        //更换手机号时，第二次获取验证码，取输入的新手机号
                        SmsVerifyApis.requestSmsVerify(mobileEdit.getText().toString(), 2, smsCallback);
                    }
                } else {
                    //绑定手机时，取输入的手机号
                    SmsVerifyApis.requestSmsVerify(mobileEdit.getText().toString(), 2, smsCallback);
                }
            }
        });

        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // In step 1 the code is checked against the stored number, and the screen moves to
                // step 2 only after that succeeds. In step 2, and for a first bind, the trimmed
                // number and code go to bindMobile, and bindCallback closes the screen.
                if (isMobileBound) {
                    isCounting = false;
                    if (bindStep == 1) {
                        SmsVerifyApis.sendSmsVerify(currentUser.mobile, 1, verifyCodeEdit.getText().toString().trim(), new ResponseCallbackImpl<BaseResponse>() {
                            @Override
                            public Object getContextOrFragment() {
                                return MobileBindActivity.this;
                            }

                            @Override
                            public void onFailed(Throwable e, int errorType) {
                            }

                            @Override
                            public void onSuccess(BaseResponse response) {
                                handleSendVerifyResponse(response);
                            }

                            // Emptying and unlocking the number field prepares it for the new
                            // number, and it fires mobileWatcher, which leaves the button grey but
                            // clickable. Ending the countdown lets a code for the new number be
                            // requested at once. Clearing the code field keeps the old code from
                            // being resubmitted. A failure leaves the screen on step 1 silently.
                            private void handleSendVerifyResponse(BaseResponse response) {
                                if (response != null && response.isSucceeded()) {
                                    bindStep = 2;
                                    mobileEdit.setText("");
                                    mobileEdit.setHint("新手机号码");
                                    mobileEdit.setEnabled(true);
                                    if (countdownTask != null) {
                                        countdownTask.stopCountdown();
                                        // cancel(true) interrupts the sleep, so doInBackground
                                        // returns at once. A cancelled task skips onPostExecute,
                                        // so the counting flag and the button label are reset here instead.
                                        countdownTask.cancel(true);
                                        isCounting = false;
                                    }
                                    verifyCodeEdit.setText("");
                                    getCodeButton.setText("获取验证码");
                                    submitButton.setText("提交");
                                }
                            }
                        });
                    } else {
                        UserApis.bindMobile(mobileEdit.getText().toString().trim(), verifyCodeEdit.getText().toString().trim(), bindCallback);
                    }
                } else {
                    UserApis.bindMobile(mobileEdit.getText().toString().trim(), verifyCodeEdit.getText().toString().trim(), bindCallback);
                }
            }
        });
    }

    /**
     * Closing reports RESULT_CANCELED, so a caller can tell an abandoned bind from a finished one.
     */
    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setLeftDrawable(R.drawable.bind_mobile_close_bg);
        isCounting = false;
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                if (countdownTask != null) {
                    countdownTask.stopCountdown();
                }
                finish();
            }
        });
    }

    /**
     * The caller gets no result back, unlike startActivityForResult below.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MobileBindActivity.class));
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MobileBindActivity.class), requestCode);
    }

    /**
     * Views must be found before listeners attach to them. loadCurrentUser runs last because it
     * writes to those views with the watchers already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        bindViews();
        bindListeners();
        initTitleBar();
        loadCurrentUser();
    }

    /**
     * This only flags the loop to end. It notices after its current one-second sleep, so the task
     * may outlive the activity by up to a second.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTask != null) {
            countdownTask.stopCountdown();
        }
        isCounting = false;
    }

    /**
     * 倒数计时器
     *
     */
    class CountdownTask extends AsyncTask<Void, Void, Void> {
        /**
         * Copied from countdownSeconds when the task is built, so every task starts at 60.
         */
        private int remainingSeconds = countdownSeconds;

        @Override
        protected Void doInBackground(Void... params) {
            // The loop runs on a background thread and sleeps, decrements and publishes once per
            // pass. Starting at 60, the label reads (60), then (59) after one second, down to (0)
            // after sixty passes, after which onPostExecute runs. An interrupt, as from
            // cancel(true), returns at once.
            while (remainingSeconds > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
                remainingSeconds--;
                publishProgress();
            }
            return null;
        }

        /**
         * Pushing the counter below zero makes the while condition fail at its next check. It does
         * not cut short the sleep in progress.
         */
        public void stopCountdown() {
            remainingSeconds = -1;
        }

        /**
         * This runs when the task was not cancelled, including after stopCountdown. It makes the
         * button clickable again and removes the count from the label.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setGetCodeState(true, true);
            isCounting = false;
            getCodeButton.setText("重新发送");
        }

        /**
         * Each tick sets isCounting again, so mobileWatcher keeps the button locked while seconds
         * remain.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            isCounting = true;
            getCodeButton.setText("(" + remainingSeconds + ")" + "重新发送");
        }

        /**
         * Runs on the UI thread before the loop starts and shows the full count, e.g. (60).
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setGetCodeState(false, false);
            isCounting = true;
            getCodeButton.setText("(" + remainingSeconds + ")" + "重新发送");
        }
    }
}
