package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.SettingApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.PrivacySettingResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * Shows a checkbox bound to a privacy flag stored on the server: loadPrivacySetting fetches the
 * flag, and SettingApis.setPrivacy sends each change of the box. onCreate installs the change
 * listener before the load starts. When a callback must change the box without sending a request,
 * it detaches the listener, sets the state and calls initCheckBox again to attach a fresh one.
 */
public class PrivacySettingActivity extends BaseActivity {
    private CheckBox privacyCheckBox;

    private void initTitleBar() {
        YmTitleBar titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("隐私设置");
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                finish();
            }
        });
    }

    private void initCheckBox() {
        privacyCheckBox = (CheckBox) findViewById(R.id.my_good_privacy);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Every state change sends a request, including changes made by
                // loadPrivacySetting. On failure a toast is shown and the box returns to its
                // previous state without sending another request.
                SettingApis.setPrivacy(isChecked, new ResponseCallbackImpl() {
                    // The box already holds isChecked, so this setChecked changes nothing and
                    // fires no further change event. A response that reports failure is ignored
                    // and leaves the new state in place.
                    public void handleResponse(BaseResponse result) {
                        if (result.isSucceeded()) {
                            privacyCheckBox.setChecked(isChecked);
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return PrivacySettingActivity.this;
                    }

                    @Override
                    public void onFailed(Throwable exception, int statusCode) {
                        showToast("操作失败，请重试！");
                        privacyCheckBox.setOnCheckedChangeListener(null);
                        privacyCheckBox.setChecked(!isChecked);
                        // initCheckBox looks the view up again and installs a new listener, so
                        // later taps send requests again.
                        initCheckBox();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((BaseResponse) result);
                    }
                });
            }
        });
    }

    private void loadPrivacySetting() {
        SettingApis.getPrivacySet(new ResponseCallbackImpl() {
            // An unsucceeded result leaves the box as it is, and no request is sent because its
            // state does not change.
            public void handleResult(PrivacySettingResult result) {
                if (result.isSucceeded()) {
                    privacyCheckBox.setChecked(result.getMyGoodPrivacy());
                }
            }

            @Override
            public Object getContextOrFragment() {
                return PrivacySettingActivity.this;
            }

            @Override
            public void onFailed(Throwable exception, int statusCode) {
                // A failed load checks the box without sending a request.
                privacyCheckBox.setOnCheckedChangeListener(null);
                privacyCheckBox.setChecked(true);
                initCheckBox();
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((PrivacySettingResult) result);
            }
        });
    }

    /**
     * Starts the screen with no extras and expects no result.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        // This must run before loadPrivacySetting, because both load callbacks use
        // privacyCheckBox.
        initCheckBox();
        initTitleBar();
        loadPrivacySetting();
    }
}
