/*
 * Final registration step: receives the phone and token from the verification screen, takes a
 * password, and sends both with the token through RegisterApis.registerCompleteInfo. On a
 * succeeded result the callback stores the returned user, private key and token in
 * LoginUserManager, reports the registration to TalkingData, sets RESULT_OK and finishes. The back
 * button instead returns RESULT_CANCELED. In onCreate, initViews must run before initListeners,
 * because the listeners are attached to the views it looks up.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RegisterApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.login.VerifyCodeWatcher;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

@SuppressLint("ResourceAsColor")
public class RegisterAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private YmTitleBar titleBar;

	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView finishButton;

	private View accountLine;
	private View passwordLine;

	private String phone;
	private String account;
	private String password;
	/**
	 * Handed in by RegisterVerifyActivity after the code check succeeds, and sent back unchanged
	 * with the password.
	 */
	private String token;

	/**
	 * Either extra is null if the launcher did not put it, and that null is then passed on to the
	 * register request.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		token = intent.getStringExtra("token");
	}

	private void initTitleBar() {
		titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setLeftDrawable(R.drawable.back_icon);
		titleBar.setTitle("设置密码");
		titleBar.setTitleColor(R.color.black);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// RESULT_CANCELED makes RegisterVerifyActivity clear its code field and stay open,
				// so the user can enter a code again.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

		});
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.register_account_account);
		passwordEdit = (EditText) findViewById(R.id.register_account_pwd);
		finishButton = (TextView) findViewById(R.id.register_account_finish);
		accountLine = (View) findViewById(R.id.account_baseline);
		passwordLine = (View) findViewById(R.id.password_baseline);

	}

	private void initListeners() {

		finishButton.setOnClickListener(this);

		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		// 注册页面，密码框输入监听
		passwordEdit.addTextChangedListener(new VerifyCodeWatcher(this,
				finishButton, 6, 16));
	}

	/**
	 * onFinish, onFailed and handleResult all hide the loading progress; hiding it more than once
	 * is how every path ends without a spinner left showing.
	 */
	ResponseCallbackImpl<LoginUserResult> registerCallback = new ResponseCallbackImpl<LoginUserResult>() {

		@Override
		public Object getContextOrFragment() {
			return RegisterAccountActivity.this;
		}

		@Override
		public void onSuccess(LoginUserResult data) {
			handleResult(data);

		};

		@Override
		public void onFinish() {
			hideLoadingProgress();
		};

		@Override
		public void onFailed(Throwable e, int status) {
			hideLoadingProgress();
		}

		public void handleResult(LoginUserResult result) {

			// A null result does nothing further, and an unsucceeded one only hides the progress:
			// no message appears and the screen stays open with the typed password.
			if (result != null) {
				hideLoadingProgress();
				if (result.isSucceeded()) {
					// The user, private key and token are all stored before the result is set, so
					// the screens that close after this one find the login already recorded.
					LoginUserManager.getInstance().setCurrentUser(
							result.user);
					LoginUserManager.getInstance().setPrivateKey(
							result.privateKey);
					LoginUserManager.getInstance().setUserToken(result.token);
					showToast("注册成功");
					// RESULT_OK starts a chain: RegisterVerifyActivity sees OK and finishes with
					// OK, then RegisterActivity does the same, closing the whole registration
					// flow.
					setResult(Activity.RESULT_OK);
					TalkingDataAppCpa.onRegister(result.getUser().getId());
					finish();
				}
			}

		}
	};

	/**
	 * Uses plain startActivity, so the RESULT_OK or RESULT_CANCELED set here reaches no caller.
	 */
	public static void startActivity(Activity activity, String phone,
			String token) {
		Intent intent = new Intent(activity, RegisterAccountActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("token", token);
		activity.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, String phone,
			String token, int requestCode) {
		Intent intent = new Intent(activity, RegisterAccountActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("token", token);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_account_finish:
			account = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			// Only emptiness is checked here, after trimming, so "  " is refused; length rules are
			// left to the VerifyCodeWatcher on the password field.
			if (TextUtils.isEmpty(password)) {
				showToast("密码不能为空");
				return;
			}
			showLoadingProgress(getString(R.string.loading), false, null);
			RegisterApis.registerCompleteInfo(phone, "", password, token,
					registerCallback);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_account);
		initTitleBar();
		readIntentExtras();
		initViews();
		initListeners();
	}

}
