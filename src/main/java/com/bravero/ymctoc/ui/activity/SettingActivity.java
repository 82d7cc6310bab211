/*
 * Runs the account settings screen: it finds each row view, sends every row's clicks to one
 * id-based switch, and fills the rows from the logged-in user held by LoginUserManager and from
 * the stored picture setting. onCreate must call these steps in order: title bar, view lookup,
 * listener binding, then data loading, because the later steps use fields that initViews sets.
 * Rows that open sub-screens pass request codes 101 to 104, and onActivityResult uses those codes
 * to refresh only the affected part. Logout asks for confirmation, sends the logout request, drops
 * push, QQ and local login state, and finishes with RESULT_OK.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.liequnet.api.UserApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.UserInfoResult;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.receiver.PushProcess;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.PictureSetting;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.PictureSettingUtils;
import com.bravero.ymctoc.utility.StorageUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private YmTitleBar titleBar;
    /**
     * Set from LoginUserManager each time loadUserData runs, so it reflects the user as of the
     * last reload (on create or after returning with code 102 or 103).
     */
    private User currentUser;
    /**
     * Divider for the referee row; it is shown or hidden together with refereeLayout.
     */
    private View refereeLine;
    private TextView nicknameView;
    private WebImageView avatarImage;
    private TextView tvPricay;

    private TextView pictureSettingText;

    private RelativeLayout accountLayout, aboutLayout, pictureLayout;
    private TextView bindThirdAccountView, scoreView, notificationView, smsNotifyView, clearCacheView, suggestionView, addressManageView, modifyPwdView, logoutView;
    /**
     * Divider under the change-password row; its visibility always matches modifyPwdView.
     */
    private View modifyPwdBaseline;

    // bind mobile
    private RelativeLayout bindMobileLayout;
    private TextView mobileBindStateView;
    private TextView mobileBindNumView;
    private TextView mobileBindUpdateView;

    /**
     * Shows the referee number when one exists; otherwise it is blank with a right arrow to show
     * the row can be tapped.
     */
    private TextView refereeCodeView;
    private RelativeLayout refereeLayout;
    
    /**
     * Must run before bindClickListeners and loadUserData, which would otherwise hit null fields.
     */
    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.setting_nickname);
        accountLayout = (RelativeLayout) findViewById(R.id.setting_account);
        avatarImage = (WebImageView) findViewById(R.id.setting_avatar);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_bravero);
        notificationView = (TextView) findViewById(R.id.setting_notification);
        smsNotifyView = (TextView) findViewById(R.id.setting_sms_notify);
        pictureLayout = (RelativeLayout) findViewById(R.id.setting_picture);
        modifyPwdView = (TextView) findViewById(R.id.setting_modify_pwd);
        modifyPwdBaseline = findViewById(R.id.setting_modify_pwd_baseline);
        suggestionView = (TextView) findViewById(R.id.setting_suggestion);
        addressManageView = (TextView) findViewById(R.id.setting_address_manage);
        logoutView = (TextView) findViewById(R.id.setting_logout);
        clearCacheView = (TextView) findViewById(R.id.setting_clear_cache);
        tvPricay = (TextView) findViewById(R.id.setting_pravicy);


        pictureSettingText = (TextView) findViewById(R.id.setting_picture_textview);
        bindThirdAccountView = (TextView) findViewById(R.id.setting_bind_third_account);

        bindMobileLayout = (RelativeLayout) findViewById(R.id.setting_bind_mobile);
        mobileBindStateView = (TextView) findViewById(R.id.setting_mobile_bind_state);
        mobileBindNumView = (TextView) findViewById(R.id.setting_mobile_bind_num);
        mobileBindUpdateView = (TextView) findViewById(R.id.setting_mobile_bind_update);
        scoreView = (TextView) findViewById(R.id.setting_score);
        refereeCodeView = (TextView) findViewById(R.id.setting_referee_code);
        refereeLayout = (RelativeLayout) findViewById(R.id.setting_refree_layout);
        refereeLine = findViewById(R.id.referee_line);
    }
    
    /**
     * The bound case reads the number from LoginUserManager's current user directly rather than
     * from the currentUser field. The unbound case clears both the number and the action label, so
     * no text from an earlier bound state stays on screen after a reload.
     */
    private void updateMobileBindView(boolean isBound) {
        if (isBound) {
            mobileBindStateView.setText("已绑定手机");
            User user = LoginUserManager.getInstance().getCurrentUser();
            mobileBindNumView.setText(user.mobile);
            mobileBindUpdateView.setText("修改");
        } else {
            mobileBindStateView.setText("绑定手机号码");
            mobileBindNumView.setText("");
            mobileBindUpdateView.setText("");
        }
    }
    
    /**
     * Every row goes to this activity's onClick, which switches on the view id, so a row added
     * here also needs a matching case there or its taps do nothing.
     */
    private void bindClickListeners() {
        accountLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        notificationView.setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
        modifyPwdView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        addressManageView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        tvPricay.setOnClickListener(this);
        bindMobileLayout.setOnClickListener(this);
        bindThirdAccountView.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        refereeLayout.setOnClickListener(this);
        smsNotifyView.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        showRightMore(titleBar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftDrawable(R.drawable.back_icon);
        // The back button reports RESULT_CANCELED, which lets the caller tell a plain exit from a
        // logout, since logout finishes with RESULT_OK.
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SettingActivity.this.setResult(RESULT_CANCELED);
                SettingActivity.this.finish();
            }
        });
    }

    /**
     * Expects a logged-in user with a non-null avatar, because nickname and avatar are read
     * without null checks. This method is re-run in full after the account and mobile-binding
     * screens return.
     */
    private void loadUserData() {
        currentUser = LoginUserManager.getInstance().getCurrentUser();
        nicknameView.setText(currentUser.nickname);
        avatarImage.setImageUrl(currentUser.avatar.getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);

        PictureSetting.SettingType pictureSettingType = PictureSettingUtils.getPictureSetting();
        // A missing setting and any type other than Normal or Wifi both show the smart-mode label.
        // The same mapping is repeated for request code 101 in onActivityResult, so the two must
        // be kept in step.
        if (pictureSettingType == null) {
            pictureSettingText.setText("智能模式");
        } else if (pictureSettingType == PictureSetting.SettingType.Normal) {
            pictureSettingText.setText("普通（适合4G、3G或2G环境）");
        } else if (pictureSettingType == PictureSetting.SettingType.Wifi) {
            pictureSettingText.setText("高质量（适合WiFi环境）");
        } else {
            pictureSettingText.setText("智能模式");
        }

        if (currentUser.isBindMobile()) {
            updateMobileBindView(true);
        } else {
            updateMobileBindView(false);
        }

        // Changing the password is offered only when the user has no login platform (null or
        // NONE); for any other platform the row and its divider are removed.
        if (currentUser.loginPlatform == null || currentUser.loginPlatform == User.LoginPlatform.NONE) {
            modifyPwdView.setVisibility(View.VISIBLE);
            modifyPwdBaseline.setVisibility(View.VISIBLE);
        } else {
            modifyPwdView.setVisibility(View.GONE);
            modifyPwdBaseline.setVisibility(View.GONE);
        }
        
        // Each reload also sends a new user-info request, so the referee row is refreshed whenever
        // the user data is.
        requestRefereeNum();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 refreshes only the picture label, and only on RESULT_OK. Codes 102 and 103
        // reload all user data whatever the result. Code 104 re-requests only the referee info.
        // The address screen's code 256 falls through to default, so returning from it changes
        // nothing.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    PictureSetting.SettingType pictureSettingType = PictureSettingUtils.getPictureSetting();
                    if (pictureSettingType == null) {
                        pictureSettingText.setText("智能模式");
                    } else if (pictureSettingType == PictureSetting.SettingType.Normal) {
                        pictureSettingText.setText("普通（适合4G、3G或2G环境）");
                    } else if (pictureSettingType == PictureSetting.SettingType.Wifi) {
                        pictureSettingText.setText("高质量（适合WiFi环境）");
                    } else {
                        pictureSettingText.setText("智能模式");
                    }
                }
                break;
            case 102:
                loadUserData();
                break;
            case 103:
                loadUserData();
                break;
            case 104:
                requestRefereeNum();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_account:
                //跳转到个人信息页面
                EditUserInfoActivity.startActivityForResult(this, 103);
                break;
            case R.id.setting_modify_pwd:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.setting_bind_mobile:
                MobileBindActivity.startActivityForResult(this, 102);
                break;
            case R.id.setting_address_manage:
                // Request code 256 is passed through UiNavigation along with a source tag; this
                // activity does not handle that code on return.
                UiNavigation.startAddressesActivity(SettingActivity.this, null, 256, "settingActivity");
                break;
            case R.id.setting_bind_third_account:
                ThirdAccountBindActivity.startActivity(this);
                break;
            case R.id.setting_pravicy:
                PrivacySettingActivity.startActivity(this);
                break;
            case R.id.setting_notification:
                startActivity(new Intent(this, NotificationSettingActivity.class));
                break;
            case R.id.setting_sms_notify:
                // Opens the same screen as the notification row, with a boolean extra that marks
                // the launch as coming from the SMS row.
                Intent intent = new Intent(this, NotificationSettingActivity.class);
                intent.putExtra("is_from_sms_setting", true);
                startActivity(intent);
                break;
            case R.id.setting_picture:
                PictureSettingActivity.startActivityForResult(this, 101);
                break;
            case R.id.setting_clear_cache:
                StorageUtils.cleanCacheDir(this, new StorageUtils.FileIOCallback() {
                    @Override
                    public void onSuccess(long cacheSize) {
                        // Converts bytes to megabytes rounded to two decimals. For example,
                        // 1,500,000 bytes times 100.0 gives 150,000,000; divided by 1024 twice
                        // that is about 143.05, which rounds to 143 and then divides to 1.43M. An
                        // input of 5,242,880 bytes gives exactly 5.0M.
                        double cacheSizeM = Math.round(cacheSize * 100.0 / 1024 / 1024) / 100.0;
                        showToast("清理成功\n\n为您节省了" + cacheSizeM + "M空间");
                    }

                    @Override
                    public void onFailed(Exception e) {
                        showToast("操作失败，请重试！");
                    }
                });
                break;
            case R.id.setting_score:
                // Opens this app's page through a market URI. Any exception, such as having no app
                // that can handle market links, is swallowed, so the tap then does nothing.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);

                } catch (Exception e) {
                }
                break;
            case R.id.setting_suggestion:
                startActivity(new Intent(this, SuggestionFeedbackActivity.class));
                break;
            case R.id.setting_refree_layout:
                RefereeActivity.startActivityForResult(this, 104);
                break;
            case R.id.setting_about_bravero:
                startActivity(new Intent(this, AboutBraveroActivity.class));
                break;
            case R.id.setting_logout:
                // The cancel button has a null listener, so it only closes the dialog; the logout
                // steps run only from the OK button.
                DialogUtils.showDialog(this, "确定要退出当前账号？", "", getString(R.string.cancel), null, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is asynchronous, and its success, failure and
                                // response handlers do nothing. The local logout steps below run
                                // at once and do not wait for the server.
                                LoginApis.logout(new ResponseCallbackImpl<BaseResponse>() {
                                    
                                    @Override
                                    public void onSuccess(BaseResponse response) {
                                        handleResponse(response);
                                    }

                                    @Override
                                    public void onFailed(Throwable error, int statusCode) {

                                    }

                                    @Override
                                    public Object getContextOrFragment() {
                                        return SettingActivity.this;
                                    }
                                    
                                    protected void handleResponse(BaseResponse response) {
                                        
                                    }
                                });
                                
                                // 退出登录后取消小米推送绑定
                                PushProcess.unSetMiPushUserAccount();

                                //退出QQ登录
                                QQUtility.getInstance().logout(SettingActivity.this);
                                
                                // Local login state is cleared before the screen finishes;
                                // RESULT_OK then tells a caller that started this screen for a
                                // result that the user logged out.
                                LoginApis.clearUser();
                                SettingActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        initTitleBar();
        initViews();
        bindClickListeners();
        loadUserData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YmApp.getInstance().setUnReadMsgCount(null);
    }
    
    /**
     * Public, and called both from loadUserData and after RefereeActivity returns with code 104.
     * The server decides whether the referee row is shown and whether it can still be tapped.
     */
    public void requestRefereeNum() {
        UserApis.requestUserInfo(this, new ResponseCallbackImpl<UserInfoResult>() {
            @Override
            public Object getContextOrFragment() {
                return SettingActivity.this;
            }

            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
                handleUserInfo(userInfoResult);
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                // On failure the row's visibility is left as it was, but it gets the arrow and
                // becomes clickable, so the user can still open the referee screen.
                Drawable refereeArrowDrawable = getResources().getDrawable(R.drawable.common_right_selector);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size here; without bounds the arrow would not appear.
                refereeArrowDrawable.setBounds(0, 0, refereeArrowDrawable.getMinimumWidth(), refereeArrowDrawable.getMinimumHeight());
                refereeCodeView.setCompoundDrawables(null, null, refereeArrowDrawable, null);
                refereeCodeView.setCompoundDrawablePadding(15);
                refereeLayout.setClickable(true);
            }

            protected void handleUserInfo(UserInfoResult userInfoResult) {
                // A null or unsuccessful result changes nothing, so the row keeps whatever state
                // the layout or an earlier response gave it.
                if (userInfoResult != null && userInfoResult.isSucceeded()) {
                    // 根据接口返回决定是否显示推荐人编码栏
                    if (userInfoResult.isDispalyRefreeNum) {
                        refereeLayout.setVisibility(View.VISIBLE);
                        refereeLine.setVisibility(View.VISIBLE);
                        // An empty referee number and the string "0" both mean that no referee is
                        // set. The row then shows the arrow with blank text and stays clickable so
                        // a referee can be entered. Any other value, such as "1234", is shown as
                        // plain text, and the row is made unclickable.
                        if (TextUtils.isEmpty(userInfoResult.refereeNum) || userInfoResult.refereeNum.equals("0")) {
                            Drawable refereeArrowDrawable = getResources().getDrawable(R.drawable.common_right_selector);
                            refereeArrowDrawable.setBounds(0, 0, refereeArrowDrawable.getMinimumWidth(), refereeArrowDrawable.getMinimumHeight());
                            refereeCodeView.setCompoundDrawables(null, null, refereeArrowDrawable, null);
                            refereeCodeView.setText("");
                            refereeCodeView.setCompoundDrawablePadding(15);
                            refereeLayout.setClickable(true);
                        } else {
                            refereeCodeView.setText(userInfoResult.refereeNum);
                            refereeCodeView.setCompoundDrawables(null, null, null, null);
                            refereeLayout.setClickable(false);
                        }
                    } else {
                        // When the server says not to show the row, both the row and its divider
                        // are removed from the layout.
                        refereeLayout.setVisibility(View.GONE);
                        refereeLine.setVisibility(View.GONE);
                    }
                }
            }
        });

    }
}
