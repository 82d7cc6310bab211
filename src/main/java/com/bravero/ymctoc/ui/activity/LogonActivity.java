/*
 * A login screen stacked with a register panel; each panel is moved by animating its Y property.
 * onCreate measures the screen, binds views, wires listeners and moves the login panel below the
 * screen, where it stays until gotologon is tapped. Password login takes two requests: a salt is
 * fetched for the account name, then the password encrypted with that salt is sent. On success the
 * token and user are stored, RESULT_OK is set and the screen finishes. Anonymous, register and
 * third-party screens report back through onActivityResult, which forwards an OK result the same
 * way. While the login panel is shown, touching a field raises it by loginTopOffset and touching
 * elsewhere lowers it.
 */
package com.bravero.ymctoc.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.net.http.response.UserPwdSaltResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.HomeFragment;
import com.bravero.ymctoc.ui.widget.CustomEdit;
import com.bravero.ymctoc.ui.widget.TwoColumnProductViewItem;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.Observer;
import com.bravero.ymctoc.utility.SoftKeyboardUtil;
import com.bravero.ymctoc.utility.ViewUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.AuthUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.thirdparty.wx.WXUtility;

public class LogonActivity extends BaseActivity implements View.OnClickListener, SoftKeyboardUtil.OnSoftKeyBoardVisibleListener {
	private final static String TAG = "Login";
	/**
	 * Static, so it outlives this screen and is shared by every instance. favoritesLogin stores
	 * the caller's product item here instead of in the intent.
	 */
	public static TwoColumnProductViewItem mTwoColumnProductViewItem;
	/**
	 * Set to the given value by startActivityForResult(Activity, ...). favoritesLogin sets it to 0
	 * when launched from a MainActivity whose current fragment is HomeFragment. Being static, it
	 * keeps the last value across launches.
	 */
	public static int from = 0;
	/**
	 * Screen size in pixels, read in onCreate. mScreenHeight is the distance a panel travels to
	 * leave the screen.
	 */
	public int mScreenWidth;
	public int mScreenHeight;

	private View gotoRegisterView;
	private View gotoLogonView;
	private View registerView;

	private Button logonButton;
	private TextView anonymousLoginButton;
	private Button registerButton;
	private TextView forgetPwdButton;

	private CustomEdit accountEdit;
	private CustomEdit passwordEdit;

	private ScrollView loginView;
	private View logoImageView;
	private LinearLayout logonContent;

	private LinearLayout loginLayout;

	private View loginWeixinView;
	private View loginSinaView;
	private View loginQqView;
	private View registerWeixinView;
	private View registerSinaView;
	private View registerQqView;

	// 登录界面是否已经显示
	private boolean loginViewShown = false;
	// 登录界面是否与等待界面
	private boolean loginSlidePending;
	// 登录界面窗口动画时间
	private long animDuration = 300;

	// how far the login view moves up while the keyboard is shown
	private int loginTopOffset;

	// whether the login view is currently raised for the keyboard
	private Boolean keyboardScrollPending = false;
	// scroll delay after 虚拟键盘隐藏事件捕获到
	private long scrollDelay = 250;

	/**
	 * Logo taps since the last channel toast; reset to 0 after the eighth tap.
	 */
	private int logoTapCount = 0;

	/**
	 * Set only by startActivityForResult(Activity, ...) and reused as the request code when
	 * RegisterActivity is opened. Being static, it survives between launches.
	 */
	private static int requestCode;

	/**
	 * Passes the product as the productData extra. from is changed only when the context is
	 * MainActivity showing HomeFragment.
	 */
	public static void favoritesLogin(Context context, BaseProduct baseProduct,
			TwoColumnProductViewItem mTwoColumnProductViewItem) {
		Intent intent = new Intent(context, LogonActivity.class);
		intent.putExtra("productData", baseProduct);
		context.startActivity(intent);
		LogonActivity.mTwoColumnProductViewItem = mTwoColumnProductViewItem;
		if (context instanceof MainActivity) {
			Fragment recentFragment = ((MainActivity) context).getCurrentFragment();
			if (recentFragment instanceof HomeFragment) {// 如果是首页
				LogonActivity.from = 0;
			}
		}
	}

	public static void favritesProduct(Context context) {
		Intent intent = new Intent(context, LogonActivity.class);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LogonActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Stores requestCode and from in the statics before launching, so a later register launch
	 * reuses this request code.
	 */
	public static void startActivityForResult(Activity context, int requestCode, int from) {
		LogonActivity.requestCode = requestCode;
		LogonActivity.from = from;
		Intent intent = new Intent(context, LogonActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Unlike the Activity overload, this leaves the static requestCode and from untouched.
	 */
	public static void startActivityForResult(Fragment fragment, int requestCode) {

		Intent intent = new Intent(fragment.getContext(), LogonActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void startActivityFromPush(Context context) {
		Intent intent = new Intent(context, LogonActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Moves the register panel to Y 0 and pushes the login panel one screen height down, in
	 * parallel. loginViewShown is cleared at the start, so raising stops at once.
	 */
	private void slideToRegister(long time) {
		ObjectAnimator registerViewAnim = ObjectAnimator.ofFloat(registerView, "Y", 0);
		ObjectAnimator loginViewAnim = ObjectAnimator.ofFloat(loginView, "Y", mScreenHeight);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(registerViewAnim).with(loginViewAnim);
		animatorSet.setDuration(time);
		animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				loginViewShown = false;
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
			}

			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();

	}

	/**
	 * Mirror of slideToRegister: the register panel goes one screen height up and the login panel
	 * to Y 0. loginViewShown is set only when the animation ends, and the keyboard offset is
	 * computed at that point.
	 */
	private void slideToLogin(long time) {
		ObjectAnimator registerViewAnim = ObjectAnimator.ofFloat(registerView, "Y", -mScreenHeight);
		ObjectAnimator loginViewAnim = ObjectAnimator.ofFloat(loginView, "Y", 0);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(registerViewAnim).with(loginViewAnim);
		animatorSet.setDuration(time);
		animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				loginViewShown = true;
				computeLoginOffset();
			}

			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}

	/**
	 * Acts only while the login panel is shown. The pending flag makes repeated touches start a
	 * single raise, which waits scrollDelay (250 ms) and then animates the panel to Y =
	 * -loginTopOffset over 200 ms.
	 */
	private void raiseLoginView() {
		if (!loginViewShown) {
			return;
		}
		synchronized (keyboardScrollPending) {
			if (!keyboardScrollPending) {
				keyboardScrollPending = true;

				logonContent.postDelayed(new Runnable() {
					@Override
					public void run() {
						ObjectAnimator loginViewAnim = ObjectAnimator.ofFloat(loginView, "Y", -loginTopOffset);
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.setDuration(200);
						animatorSet.play(loginViewAnim);
						animatorSet.start();
					}
				}, scrollDelay);

			}
		}
	}

	/**
	 * Undoes raiseLoginView. It acts only if a raise was recorded, clears the flag, and after the
	 * same delay animates the panel back to Y 0.
	 */
	private void lowerLoginView() {
		if (!loginViewShown) {
			return;
		}
		synchronized (keyboardScrollPending) {
			if (keyboardScrollPending) {
				keyboardScrollPending = false;
				logonContent.postDelayed(new Runnable() {
					@Override
					public void run() {
						ObjectAnimator loginViewAnim = ObjectAnimator.ofFloat(loginView, "Y", 0);
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.setDuration(200);
						animatorSet.play(loginViewAnim);
						animatorSet.start();
					}
				}, scrollDelay);
			}
		}
	}

	/**
	 * Moves the login panel below the screen in 10 ms. When that ends, the panel slides straight
	 * back in only if loginSlidePending is true, and onCreate leaves it false.
	 */
	private void initLoginPosition() {
		ObjectAnimator loginViewAnim = ObjectAnimator.ofFloat(loginView, "Y", mScreenHeight);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(loginViewAnim);
		animatorSet.setDuration(10);
		animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				if (loginSlidePending) {
					slideToLogin(10);
				}
			}

			public void onAnimationCancel(Animator animation) {
			}
		});
		animatorSet.start();
	}

	/**
	 * 0 means not yet computed, so the value is set on the first completed slide to login. The
	 * offset is loginLayout's top minus a fixed 200 px: a top of 560 gives 360, and raising then
	 * puts the panel at Y -360. A top of exactly 200 yields 0, so the value is computed again on
	 * the next slide.
	 */
	private void computeLoginOffset() {
		if (loginTopOffset == 0) {
			int top = loginLayout.getTop();
			int titleBarHeight = 200;
			loginTopOffset = top - titleBarHeight;
		}
	}

	/**
	 * Lifting a finger outside both fields hides the focused view's keyboard and lowers the panel.
	 * The event is always passed on, so buttons still get their taps.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!ViewUtils.inRangeOfView(accountEdit, ev) && !ViewUtils.inRangeOfView(passwordEdit, ev)) {
				// hide keyboard(if the keyboard is openning)
				if ((this.getCurrentFocus() != null) && (this.getCurrentFocus().getWindowToken() != null)) {

					this.hideKeyboard(this.getCurrentFocus().getWindowToken());
				}

				lowerLoginView();
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * First step of password login: fetch the salt for the trimmed account name. The salt callback
	 * hides progress only on failure, leaving it visible through doLogon until loginCallback hides
	 * it.
	 */
	private void requestLogon() {
		String name = accountEdit.getText().toString().trim();
		showLoadingProgress();
		LoginApis.getPasswordSalt(name, new ResponseCallbackImpl() {
			public void onSaltResult(UserPwdSaltResult result) {
				doLogon(result.getUserPwdSalt());
			}

			@Override
			public void onFailed(Throwable error, int statusCode) {
				hideLoadingProgress();
			}

			@Override
			public void onSuccess(Object result) {
				onSaltResult((UserPwdSaltResult) result);
			}

			public Object getContextOrFragment() {
				return LogonActivity.this;
			}
		});
	}

	/**
	 * Second step: reads the account again, encrypts the trimmed password with the salt through
	 * AuthUtils, and sends both.
	 */
	public void doLogon(String salt) {
		LoginApis.login(accountEdit.getText().toString().trim(), AuthUtils.getEncryptedPwd(passwordEdit.getText()
				.toString().trim(), salt), loginCallback);
	}

	/**
	 * Reply handler for doLogon; progress is hidden on failure, on finish and on a non-null
	 * result.
	 */
	ResponseCallbackImpl<LoginUserResult> loginCallback = new ResponseCallbackImpl() {
		@Override
		public void onFailed(Throwable error, int statusCode) {
			hideLoadingProgress();
		}

		@Override
		public void onFinish() {
			hideLoadingProgress();
		}

		@Override
		public void onSuccess(Object result) {
			onLoginResult((LoginUserResult) result);
		}

		// A null result returns early. On success, a product waiting in Observer has its favourite
		// state flipped, push is registered, the token and user go to LoginUserManager, and
		// RESULT_OK closes the screen. An unsuccessful result leaves the screen open.
		protected void onLoginResult(LoginUserResult result) {
			if (result == null) {
				return;
			}
			hideLoadingProgress();
			if (result.isSucceeded()) {
				if (Observer.product != null) {
					if (Observer.product.isFav()) {
						Observer.getFavListener().cancelFavProduct(Observer.product);
					} else {
						Observer.getFavListener().favProduct(Observer.product);
					}
				}
				MiPushClient.registerPush(LogonActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
				LoginUserManager.getInstance().setUserToken(result.token);
				LoginUserManager.getInstance().setCurrentUser(result.user);

				setResult(RESULT_OK);
				finish();
			}
		}

		public Object getContextOrFragment() {
			return LogonActivity.this;
		}
	};

	/**
	 * An OK from any child login screen counts as a login: OK is forwarded and this screen closes.
	 * A cancel only sets RESULT_CANCELED and the screen stays open; other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * Must run before initRegisterView and initLoginView, which look up their children inside
	 * these two panels.
	 */
	public void findViews() {
		registerView = (RelativeLayout) findViewById(R.id.registerView);
		loginView = (ScrollView) findViewById(R.id.loginView);
		logoImageView = (View) findViewById(R.id.imageView1);
	}

	/**
	 * The left button finishes without setting a result here, so the caller gets whatever result
	 * was last set, RESULT_CANCELED by default.
	 */
	public void initTitleBar() {
		YmTitleBar titleBar = (YmTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftDrawable(R.drawable.logon_close);
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_bar).setClickable(false);
	}

	/**
	 * Both panels reuse the ids login_sina, login_qq and login_weixin, so every lookup is scoped
	 * to its own panel.
	 */
	public void initRegisterView() {
		registerButton = (Button) registerView.findViewById(R.id.register_button);
		gotoLogonView = (View) registerView.findViewById(R.id.gotologon);
		registerSinaView = (View) registerView.findViewById(R.id.login_sina);
		registerQqView = (View) registerView.findViewById(R.id.login_qq);
		registerWeixinView = (View) registerView.findViewById(R.id.login_weixin);
		// 判断有没有安装微信
		if (WXUtility.isInstallWeixin(LogonActivity.this)) {
			registerWeixinView.setVisibility(View.VISIBLE);
		} else {
			registerWeixinView.setVisibility(View.GONE);
		}
	}

	public void initLoginView() {
		accountEdit = (CustomEdit) loginView.findViewById(R.id.logon_account_textview);
		passwordEdit = (CustomEdit) loginView.findViewById(R.id.logon_password_textview);
		logonContent = (LinearLayout) loginView.findViewById(R.id.logonContent);
		loginLayout = (LinearLayout) loginView.findViewById(R.id.login_layout);
		logonButton = (Button) loginView.findViewById(R.id.logon_button);
		anonymousLoginButton = (TextView) loginView.findViewById(R.id.btn_anonymous_login);
		gotoRegisterView = (View) loginView.findViewById(R.id.gotoregister);
		forgetPwdButton = (TextView) loginView.findViewById(R.id.forget_pwd_button);
		loginSinaView = (View) loginView.findViewById(R.id.login_sina);
		loginQqView = (View) loginView.findViewById(R.id.login_qq);
		loginWeixinView = (View) loginView.findViewById(R.id.login_weixin);
		// 判断有没有安装微信
		if (WXUtility.isInstallWeixin(LogonActivity.this)) {
			loginWeixinView.setVisibility(View.VISIBLE);
		} else {
			loginWeixinView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs initRegisterView and initLoginView to have run, because it attaches to the views they
	 * bound. Every button shares onClick, which dispatches by view id.
	 */
	public void setListeners() {
		SoftKeyboardUtil.addOnSoftKeyBoardVisibleListener(this, this);
		gotoRegisterView.setOnClickListener(this);
		gotoLogonView.setOnClickListener(this);
		logonButton.setOnClickListener(this);
		anonymousLoginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginSinaView.setOnClickListener(this);
		loginQqView.setOnClickListener(this);
		loginWeixinView.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		registerSinaView.setOnClickListener(this);
		registerQqView.setOnClickListener(this);
		registerWeixinView.setOnClickListener(this);
		logoImageView.setOnClickListener(this);

		accountEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.e(TAG, "account edittext action:" + event.getAction());
				// On finger up, focus is dropped and requested again and the panel is raised.
				// Returning false lets the field still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					accountEdit.clearFocus();
					accountEdit.requestFocus();
					raiseLoginView();
				}

				return false;
			}
		});

		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			}
		});

		// Back in the account field lowers the panel and empties the field.
		accountEdit.setOnBackPressedListener(new CustomEdit.OnBackPressedListener() {

			@Override
			public boolean OnBackPressed() {
				lowerLoginView();
				accountEdit.setText(null);
				return false;
			}
		});

		passwordEdit.setOnBackPressedListener(new CustomEdit.OnBackPressedListener() {
			@Override
			public boolean OnBackPressed() {
				lowerLoginView();
				passwordEdit.setText(null);
				return false;
			}
		});

		passwordEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.e(TAG, "account edittext action:" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_UP) {
					passwordEdit.clearFocus();
					passwordEdit.requestFocus();
					raiseLoginView();
				}
				return false;
			}
		});

		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// 编辑框中文字正在改变时调用
				// The button is enabled only while both fields have text. Here the account is
				// tested as typed and the password trimmed, so account "a" with a password of
				// spaces keeps it disabled.
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
					logonButton.setEnabled(true);
				} else {
					logonButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 编辑框中文字将要改变时会调用此方法。
			}

			@Override
			public void afterTextChanged(Editable s) {// 编辑框文字已经改变时调用此方法
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// 编辑框中文字正在改变时调用
				// Mirror rule: the password is tested as typed and the account trimmed.
				if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
					logonButton.setEnabled(true);
				} else {
					logonButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 编辑框中文字将要改变时会调用此方法。
			}

			@Override
			public void afterTextChanged(Editable s) {// 编辑框文字已经改变时调用此方法
			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logon);

		// prepare toolkit for ui adjustment
		Display defaultDisplay = getWindowManager().getDefaultDisplay();

		// The screen size must be known before initLoginPosition, which moves the panel by
		// mScreenHeight.
		Point point = new Point();
		defaultDisplay.getSize(point);
		mScreenWidth = point.x;
		mScreenHeight = point.y;

		// set up UI
		initTitleBar();
		findViews();
		initRegisterView();
		initLoginView();
		setListeners();
		// Runs after the panels are bound, because it animates loginView.
		initLoginPosition();

		loginSlidePending = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotoregister:
			slideToRegister(animDuration);
			break;
		case R.id.gotologon:
			slideToLogin(animDuration);
			break;
		case R.id.logon_button:
			// Each login route logs its own analytics event before starting.
			YmAnalysisUtils.customEventWithLable(this, "6", "手机注册登录");
			requestLogon();
			break;
		case R.id.btn_anonymous_login:
			AnonymousLoginActivity.startActivityForResult(this, 1006);
			break;
		case R.id.register_button:
			YmAnalysisUtils.customEventWithLable(this, "6", "手机注册登录");
			// Uses the static requestCode from the last Activity-based launch; an OK from
			// registration returns through onActivityResult.
			RegisterActivity.startActivityForResult(this, requestCode);

			break;
		case R.id.login_sina:// ***********************新浪微博登陆
			YmAnalysisUtils.customEventWithLable(this, "7", "新浪微博注册登录");
			ThirdpartyLoginActivity.startActivityForResult(this, ThirdpartyLoginActivity.TYPE_SINA,
					10007);
			break;
		case R.id.login_qq:// **********************qq
			YmAnalysisUtils.customEventWithLable(this, "8", "QQ注册登录");
			ThirdpartyLoginActivity.startActivityForResult(this, ThirdpartyLoginActivity.TYPE_QQ,
					10007);
			break;
		case R.id.login_weixin:// **********************weixin登陆
			YmAnalysisUtils.customEventWithLable(this, "42", "微信注册登录");
			ThirdpartyLoginActivity.startActivityForResult(this, ThirdpartyLoginActivity.TYPE_WEIXIN,
					10007);
			break;
		case R.id.forget_pwd_button:
			ForgetPasswordActivity1.startActivity(this);
			break;
		case R.id.imageView1:
			// tapping the logo more than seven times shows the channel
			logoTapCount++;
			// The eighth tap shows SysConstant.CHANNEL and resets the count; the case then falls
			// into default, which only breaks.
			if (logoTapCount > 7) {
				YmToastUtils.showToast(this, SysConstant.CHANNEL);
				logoTapCount = 0;
			}
		default:
			break;
		}
	}

	/**
	 * Registered in setListeners but empty; the panel is moved by the touch and back-press
	 * handlers instead.
	 */
	@Override
	public void onSoftKeyBoardVisible(boolean visible) {
	}

}
