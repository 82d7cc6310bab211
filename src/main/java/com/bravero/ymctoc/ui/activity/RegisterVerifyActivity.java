/*
 * Second registration step: shows the phone number received from RegisterActivity, starts a resend
 * countdown, and sends the typed code with that number through
 * RegisterApis.registerSendVerificationCode. A succeeded result carries a token, which is passed
 * with the phone to RegisterAccountActivity under request code 110. RESULT_OK from that screen is
 * passed up and ends this one, while RESULT_CANCELED clears the code field for another try. The
 * resend button restarts the countdown and asks the server to send the number again, and onDestroy
 * cancels the current timer.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RegisterApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.RegisterTokenResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.login.VerifyCodeTimer;
import com.bravero.ymctoc.utility.login.VerifyCodeWatcher;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

@SuppressLint("ResourceAsColor")
public class RegisterVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private YmTitleBar titleBar;

	private TextView phoneText;
	private EditText codeEdit;
	private TextView regetButton;
	private TextView nextButton;

	/**
	 * The same key is used by both start methods to write the number and by readPhone to read it
	 * back.
	 */
	private static String PHONE_EXTRA_KEY = "phone";
	/**
	 * Replaced by a new timer on each resend press, so onDestroy cancels only the one held here
	 * last.
	 */
	private VerifyCodeTimer codeTimer;

	private String phone;

	private void readPhone() {
		phone = getIntent().getStringExtra(PHONE_EXTRA_KEY);
	}

	private void initTitleBar() {
		titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setLeftDrawable(R.drawable.back_icon);
		titleBar.setTitle("输入验证码");
		titleBar.setTitleColor(R.color.black);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	private void findViews() {
		phoneText = (TextView) findViewById(R.id.verify_phone_text);
		codeEdit = (EditText) findViewById(R.id.verify_code_editText);
		regetButton = (TextView) findViewById(R.id.verify_reget_button);
		nextButton = (TextView) findViewById(R.id.verify_next_button);
	}

	private void initListeners() {
		regetButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The watcher receives nextButton and the number 4 along with the code field.
		codeEdit.addTextChangedListener(new VerifyCodeWatcher(this, nextButton,
				4));
	}

	private void showPhoneHint() {

		// The hint is the prompt text followed by the phone, so readPhone must already have run.
		String phoneString = getResources().getString(
				R.string.register_verifycode_prompt1)
				+ phone;
		SpannableString phoneSpan = new SpannableString(phoneString);
		// Colours the last 11 characters black, which assumes the phone is exactly the trailing 11
		// characters. For example, with a 6-character prompt the span covers indexes 6 to 17 of a
		// 17-character string.
		phoneSpan.setSpan(new ForegroundColorSpan(Color.BLACK),
				phoneString.length() - 11, phoneString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phoneText.setText(phoneSpan);

	}

	public static void startActivity(Activity activity, String phoneNumber) {
		Intent intent = new Intent();
		intent.putExtra(PHONE_EXTRA_KEY, phoneNumber);
		intent.setClass(activity, RegisterVerifyActivity.class);
		activity.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity,
			String phoneNumber, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra(PHONE_EXTRA_KEY, phoneNumber);
		intent.setClass(activity, RegisterVerifyActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	// 发送验证码回调
	ResponseCallbackImpl<RegisterTokenResult> verifyCallback = new ResponseCallbackImpl<RegisterTokenResult>() {

		@Override
		public Object getContextOrFragment() {
			return RegisterVerifyActivity.this;
		}

		@Override
		public void onSuccess(RegisterTokenResult data) {
			handleResult(data);
		};

		@Override
		public void onFinish() {
			hideLoadingProgress();
		};

		@Override
		public void onFailed(Throwable e, int status) {
			hideLoadingProgress();
			showToast(R.string.network_error);
		};

		// A null result changes nothing further, and an unsucceeded one only hides the progress,
		// so the typed code stays and the user can press next again.
		public void handleResult(RegisterTokenResult result) {
			if (result != null) {
				hideLoadingProgress();
				if (result.isSucceeded()) {
					RegisterAccountActivity.startActivityForResult(
							RegisterVerifyActivity.this, phone, result.token,
							110);
				}
			}

		}
	};

	/**
	 * Neither its success nor its failure changes the screen; the countdown is restarted before
	 * this request is sent.
	 */
	ResponseCallbackImpl<BaseResponse> resendCallback = new ResponseCallbackImpl<BaseResponse>() {

		@Override
		public Object getContextOrFragment() {
			return RegisterVerifyActivity.this;
		}

		@Override
		public void onSuccess(BaseResponse data) {
			handleResponse(data);
		};

		@Override
		public void onFailed(Throwable e, int status) {
		};

		public void handleResponse(BaseResponse response) {
			if (response.isSucceeded()) {

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK from RegisterAccountActivity passes OK up to RegisterActivity and closes this screen.
		// A cancel clears the code, because the token it earned is no longer held here, and sets
		// CANCELED in case the user backs out.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			codeEdit.setText("");
			setResult(Activity.RESULT_CANCELED);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.verify_reget_button:
			// A fresh timer is made on each press, attached to the same resend button.
			codeTimer = new VerifyCodeTimer(regetButton);
			codeTimer.restartTimer();
			RegisterApis.registerSendPhoneNum(phone, resendCallback);
			break;

		case R.id.verify_next_button:
			// Trimmed but not checked here; sending an incomplete code is left to the watcher on
			// this field.
			String code = codeEdit.getText().toString().trim();
			showLoadingProgress(getString(R.string.loading), false, null);
			RegisterApis.registerSendVerificationCode(phone, code,
					verifyCallback);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verify);
		initTitleBar();
		findViews();

		// 开始倒计时
		codeTimer = new VerifyCodeTimer(regetButton);
		// The countdown begins as soon as the screen opens, matching the code the previous step
		// asked for.
		codeTimer.restartTimer();
		initListeners();
		// Must stay before showPhoneHint, which appends the phone read here to the prompt.
		readPhone();
		showPhoneHint();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy before onCreate created the timer; nulling it afterwards
		// drops the reference.
		if (codeTimer != null) {
			codeTimer.cancelTime();
			codeTimer = null;
		}
	}

}
