/*
 * Collects a phone number as the first registration step and asks the server to send a
 * verification code to it. A text watcher enables and restyles the next button only while
 * Utils.verifyPhone accepts the trimmed input. Tapping next sends that number through
 * RegisterApis, and a succeeded response opens RegisterVerifyActivity with the same number and
 * request code 1001; the protocol link opens the service agreement in a web view. The callbacks
 * reach the host through the activity stored in onAttach and cast it to BaseActivity, so the
 * fragment must be hosted by one.
 */
package com.bravero.ymctoc.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RegisterApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.RegisterVerifyActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.Utils;

/**
 * 注册第一步 输入手机号
 * 
 */
public class RegisterStep1Fragment extends Fragment implements View.OnClickListener {

	private View rootView;

	private EditText phoneEdit;

	private TextView nextButton;
	private TextView protocolText;

	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up and listeners bound before the view is returned, so the watcher is
		// active from the first keystroke.
		rootView = inflater.inflate(R.layout.activity_register, container, false);
		initViews();
		bindListeners();
		return rootView;
	}

	private void initViews() {
		phoneEdit = (EditText) rootView.findViewById(R.id.register_phone_textview);
		nextButton = (TextView) rootView.findViewById(R.id.register_next_button);
		protocolText = (TextView) rootView.findViewById(R.id.register_protocal);
	}

	private void bindListeners() {
		phoneEdit.addTextChangedListener(phoneTextWatcher);
		nextButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
	}

	private void requestVerifyCode() {
		RegisterApis.registerSendPhoneNum(phoneEdit.getText().toString().trim(), sendCodeCallback);
	}

	ResponseCallbackImpl<BaseResponse> sendCodeCallback = new ResponseCallbackImpl() {

		// An unsuccessful response does nothing here; only a succeeded one moves on, passing the
		// trimmed number read again from the field.
		public void handleSuccess(BaseResponse response) {
			if (response.isSucceeded()) {
				RegisterVerifyActivity.startActivityForResult(activity, phoneEdit.getText().toString().trim(), 1001);
			}
		}

		@Override
		public void onFailed(Throwable error, int responseCode) {
			((BaseActivity)activity).showToast("获取验证码失败");
		}

		@Override
		public void onFinish() {
			((BaseActivity)activity).hideLoadingProgress();
		}

		@Override
		public void onSuccess(Object results) {
			handleSuccess((BaseResponse) results);
		}

		@Override
		public Object getContextOrFragment() {
			return RegisterStep1Fragment.this;
		}
	};

	TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Checks the whole trimmed text on every change, so leading or trailing spaces never
			// affect whether the button is enabled.
			if (Utils.verifyPhone(phoneEdit.getText().toString().trim())) {
				nextButton.setEnabled(true);
				nextButton.setTextColor(getResources().getColor(R.color.white));
				nextButton.setBackgroundResource(R.drawable.btn_white_border);
			} else {
				nextButton.setEnabled(false);
				nextButton.setTextColor(getResources().getColor(R.color.c_5c));
				nextButton.setBackgroundResource(R.drawable.btn_gray_border);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.register_next_button:
			requestVerifyCode();
			break;

		case R.id.register_protocal:
			// Opens the service agreement URL, titled with the app name followed by a fixed
			// suffix.
			WebViewActivity.startActivity(activity, getString(R.string.app_name) + "注册协议", getResources().getString(R.string.url_service_agreement));
			break;

		default:
			break;
		}

	}
}
