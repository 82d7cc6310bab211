/*
 * Screen for changing the logged-in user's password. The title bar's right "保存" button reads the
 * three fields. Only when the new password and its repeat match after trimming does it send the
 * old and new values to UserApis.updatePwd. A succeeded reply shows a toast and closes the screen,
 * a failed request shows the network error text, and an unsucceeded reply leaves the screen open.
 * The left button closes without saving.
 */
package com.bravero.ymctoc.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.UserApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class ChangePasswordActivity extends BaseActivity{
	
	private YmTitleBar titleBar;
	private LinearLayout oldPwdLayout;
	private TextView oldPwdInput;
	private View oldPwdBaseline;
	private TextView newPwdInput;
	private TextView repeatPwdInput;
	private User currentUser;
	
	private void initTitleBar(){
		titleBar = (YmTitleBar)findViewById(R.id.title_bar);
		
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setRightVisible(View.VISIBLE);
		titleBar.setRightTextColor(R.color.black);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setLeftDrawable(R.drawable.back_icon);
		titleBar.setTitle("修改密码");
		titleBar.setRightText("保存");
		
		titleBar.setLeftBtnListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v)
			{
				finish();
			}
		});
		
		titleBar.setRightBtnListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v)
			{
				// All three values are trimmed, so leading or trailing spaces never become part of
				// a password.
				String oldPwd = oldPwdInput.getText().toString().trim();
				String newPwd = newPwdInput.getText().toString().trim();
				String newPwdRepeat = repeatPwdInput.getText().toString().trim();
				
				// A mismatch stops here with a toast, and no request is sent.
				if (!newPwd.equals(newPwdRepeat)) {
					showToast("新密码输入不一致！");
					return;
				}
				
				UserApis.updatePwd(oldPwd, newPwd, new ResponseCallbackImpl<BaseResponse>(){

					@Override
					public void onSuccess(BaseResponse response) {
						// Only a succeeded response closes the screen; otherwise the fields stay
						// for another try.
						if(response.isSucceeded()){
							showToast("密码修改成功！");
							finish();
						}
					}

					@Override
					public Object getContextOrFragment() {
						return ChangePasswordActivity.this;
					}

					@Override
					public void onFailed(Throwable e, int errorCode) {
						showToast(getString(R.string.network_error));
					}
					
				});
			}
		});
	}
	
	private void initViews()
	{
		oldPwdLayout = (LinearLayout)(findViewById(R.id.old_pwd_layout));
		oldPwdInput = (TextView) findViewById(R.id.text_setting_old_pwd);
		oldPwdBaseline = (View) findViewById(R.id.old_pwd_baseline);
		newPwdInput = (TextView) findViewById(R.id.text_setting_new_pwd);
		repeatPwdInput = (TextView) findViewById(R.id.text_setting_repwd);
		
		
		//设置键盘弹出
		oldPwdInput.requestFocus();
		// Focus on the old-password field plus SOFT_INPUT_STATE_VISIBLE opens the keyboard there
		// when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		currentUser = LoginUserManager.getInstance().getCurrentUser();
		initTitleBar();
		initViews();
	}
}
