/*
 * First registration step: the user types a phone number, and the next button sends it through
 * RegisterApis.registerSendPhoneNum. On a succeeded response RegisterVerifyActivity opens with
 * that number under request code 111. The agreement text opens a WebViewActivity on the
 * service-agreement URL. When an activity started from here returns RESULT_OK, this screen returns
 * OK and finishes, so a completed registration unwinds the whole chain; any other result only sets
 * RESULT_CANCELED and leaves the screen open.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RegisterApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.login.PhoneNumberWatcher;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class RegisterActivity extends BaseActivity {

	private YmTitleBar titleBar;

	private EditText phoneEdit;
	private TextView nextButton;
	private TextView protocolText;

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setLeftDrawable(R.drawable.back_icon);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setTitleColor(R.color.black);
		titleBar.setTitle("输入手机号");
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

		});
	}

	private void findViews() {
		phoneEdit = (EditText) findViewById(R.id.register_phone_textview);
		nextButton = (TextView) findViewById(R.id.register_next_button);
		protocolText = (TextView) findViewById(R.id.register_protocal);
	}

	private void initListeners() {
		// The watcher receives nextButton along with the field it watches.
		phoneEdit.addTextChangedListener(new PhoneNumberWatcher(this,
				nextButton));
		// One NoDoubleClickListener serves both views, and processClick tells them apart by view
		// id.
		NoDoubleClickListener l = new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				processClick(v);

			}
		};
		nextButton.setOnClickListener(l);
		protocolText.setOnClickListener(l);

	}

	/**
	 * Takes any Context and starts without a request code, so this screen's result goes nowhere.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 发送手机号
	 */
	private void sendPhoneNumber() {

		// Only trimmed here: no format or length check happens before the request.
		String phoneNumber = phoneEdit.getText().toString().trim();
		showLoadingProgress(getString(R.string.loading), false, null);
		RegisterApis
				.registerSendPhoneNum(phoneNumber, sendPhoneCallback);

	}
	
	/**
	 * onFinish, onFailed and handleResponse each hide the progress, so the spinner is gone
	 * whichever path ends the request.
	 */
	ResponseCallbackImpl<BaseResponse> sendPhoneCallback = new ResponseCallbackImpl<BaseResponse>() {

		@Override
		public Object getContextOrFragment() {
			return RegisterActivity.this;
		}

		@Override
		public void onSuccess(BaseResponse data) {
			handleResponse(data);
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

		public void handleResponse(BaseResponse response) {
			// A null response does nothing further, and an unsucceeded one shows no message,
			// leaving the user on this screen.
			if (response != null) {
				hideLoadingProgress();
				if (response.isSucceeded()) {
					// The number is read from the field again here, not taken from the value
					// passed to the request.
					RegisterVerifyActivity.startActivityForResult(
							RegisterActivity.this,
							phoneEdit.getText().toString().trim(), 111);

				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. For example, 111 with RESULT_OK
		// from RegisterVerifyActivity, after a completed registration, closes this screen with OK.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the shared static LogonActivity.from to 0 each time this screen is created.
		LogonActivity.from = 0;
		setContentView(R.layout.activity_register);
		initTitleBar();
		findViews();
		initListeners();
	}

	public void processClick(View sourceView) {
		switch (sourceView.getId()) {
		case R.id.register_next_button:
			sendPhoneNumber();
			break;
		case R.id.register_protocal:
			// The page title is the app name followed by the agreement label, and the URL comes
			// from a string resource.
			WebViewActivity.startActivity(this, getString(R.string.app_name)
					+ "注册协议", getResources().getString(
					R.string.url_service_agreement));
			break;

		default:
			break;
		}

	}

}
