/*
 * First step of password recovery: the user enters a phone number and asks for an SMS code with
 * type 3. When the server reports success, step two opens with the trimmed number under request
 * code 1001. When step two comes back with RESULT_OK, this screen also finishes with RESULT_OK, so
 * the result passes back to whoever started it.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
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
import com.bravero.ymctoc.utility.login.PhoneNumberWatcher;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 忘记密码——phone
 */
public class ForgetPasswordActivity1 extends BaseActivity {

	private EditText phoneEdit;
	private TextView nextButton;
	/**
	 * A response that did not succeed stops silently, a failed request shows a toast, and onFinish
	 * hides the progress in either case.
	 */
	private ResponseCallbackImpl<BaseResponse> smsCallback = new ResponseCallbackImpl<BaseResponse>() {
		@Override
		public void onSuccess(BaseResponse rsp) {
			if (!rsp.isSucceeded()) {
				return;
			}
			ForgetPasswordActivity2
					.startActivityForResult(ForgetPasswordActivity1.this,
							phoneEdit.getText().toString().trim(), 1001);
		}

		@Override
		public void onFailed(Throwable err, int statusCode) {
			showToast("获取验证码失败");
		}

		@Override
		public Object getContextOrFragment() {
			return ForgetPasswordActivity1.this;
		}

		@Override
		public void onFinish() {
			hideLoadingProgress();
		};
	};

	private void findViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
		nextButton = (TextView) findViewById(R.id.tv_next);
	}

	private void bindListeners() {
		nextButton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				requestSmsCode();
			}
		});
		phoneEdit.addTextChangedListener(new PhoneNumberWatcher(this,
				nextButton));
	}

	private void requestSmsCode() {
		// Sends the trimmed phone number, so surrounding spaces do not reach the server.
		SmsVerifyApis.requestSmsVerify(phoneEdit.getText().toString().trim(),
				3, smsCallback);
	}

	public static void startActivity(Activity sender) {
		Intent intent = new Intent(sender, ForgetPasswordActivity1.class);
		sender.startActivity(intent);
	}

	public static void startActivityForResult(Activity sender) {
		Intent intent = new Intent(sender, ForgetPasswordActivity1.class);
		sender.startActivityForResult(intent, 1001);
	}

	/**
	 * The lint suppression covers setTitleColor, which receives a color resource id.
	 */
	@SuppressLint("ResourceAsColor")
	public void initTitleBar() {
		YmTitleBar titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftDrawable(R.drawable.back_icon);
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setTitleColor(R.color.black);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, here from step two, is passed on by finishing this screen; other results
		// leave it open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password1);
		initTitleBar();
		findViews();
		bindListeners();
	}

}
