/*
 * Shows three notification toggles (bargain, message and activity) for either push or SMS
 * notifications, chosen by a boolean intent extra. onCreate reads that mode, builds the title bar
 * and views, and wires the listeners. It then loads the stored settings into notificationSetting,
 * which the checkbox listeners edit in place. Leaving by the title-bar back button or the system
 * back key sends that object to the save endpoint of the same mode. In SMS mode the bargain row is
 * hidden and the title changes.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.SettingApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.NotiSetResult;
import com.bravero.ymctoc.net.model.NotificationSetting;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class NotificationSettingActivity extends BaseActivity {
    private YmTitleBar titleBar;

    private RelativeLayout bargainLayout; //交易
    private RelativeLayout messageLayout; //消息
    private RelativeLayout activityNotifyLayout; //活动

    private CheckBox bargainCheckBox;
    private CheckBox messageCheckBox;
    private CheckBox activityNotifyCheckBox;

    /**
     * Shared settings object: loadSetting assigns it, the checkbox listeners change it and
     * saveSetting sends it. It stays null until the load callback runs.
     */
    private NotificationSetting notificationSetting;
    /**
     * True selects the SMS endpoints and hides the bargain row. False, the default when the extra
     * is missing, selects the push endpoints.
     */
    private boolean isFromSmsSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        Intent intent = getIntent();
        // The mode must be read before initTitleBar and initViews, because both branch on it.
        isFromSmsSetting = intent.getBooleanExtra(NotificationSettingActivity.IS_FROM_SMS_SETTING_EXTRA, false);

        initTitleBar();
        initViews();
        // Listeners are attached before loading, so the setChecked calls in the load callback
        // reach them. CompoundButton calls a change listener only when the checked state actually
        // changes.
        initListeners();
        loadSetting();
    }

    /**
     * Loads the current settings from the SMS or the push endpoint. On a failed call or an
     * unsuccessful response, notificationSetting falls back to a new default object and the
     * screen closes without saving, so the defaults never replace the stored settings.
     */
    private void loadSetting() {
        showLoadingProgress();
        ResponseCallbackImpl responseCallback = new ResponseCallbackImpl() {

            public void onSettingLoaded(NotiSetResult notiSetResult) {
				if(notiSetResult.isSucceeded()) {
                    // notificationSetting is assigned before any setChecked call because a state
                    // change fires the listeners, and they write into this object.
                    notificationSetting = notiSetResult.notificationSetting;
                    // One checkbox stands for both bargain and deliver, and it is checked only
                    // when both are true. With bargain true and deliver false the box stays
                    // unchecked and the object keeps that mixed pair until the user toggles the
                    // box; after that both fields match.
                    if (notiSetResult.notificationSetting.bargain &&
                            notiSetResult.notificationSetting.deliver) {
                        bargainCheckBox.setChecked(true);
                    } else {
                        bargainCheckBox.setChecked(false);
                    }
                    messageCheckBox.setChecked(notiSetResult.notificationSetting.messaged);
                    activityNotifyCheckBox.setChecked(notiSetResult.notificationSetting.activityNotify);
				} else {
					notificationSetting = new NotificationSetting();
					finish();
				}
			}

			@Override
			public void onSuccess(Object object) {
                NotiSetResult notiSetResult = (NotiSetResult) object;
                onSettingLoaded(notiSetResult);
			}

            @Override
            public Object getContextOrFragment() {
                return NotificationSettingActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int errorCode) {
                notificationSetting = new NotificationSetting();
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress indicator that loadSetting showed before sending the request.
                hideLoadingProgress();
            }
        };
        // The same mode flag picks the endpoint here and again in saveSetting(), so the load and the
        // save always use the same endpoint.
        if (isFromSmsSetting) {
            SettingApis.getSMSNotifySet(responseCallback);
        } else {
            SettingApis.getNotificationSet(responseCallback);
        }
    }

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setTitleColor(R.color.black);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        if (isFromSmsSetting) {
            titleBar.setTitle(R.string.sms_notify_setting);
        }
        // The title-bar back button saves the settings instead of closing the screen. saveSetting()
        // finishes the screen only after a successful save or a network failure.
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                saveSetting();
            }
        });
        showRightMore(titleBar);
    }

    private void initViews() {
        bargainLayout = (RelativeLayout) findViewById(R.id.bargain_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
        activityNotifyLayout = (RelativeLayout) findViewById(R.id.activity_notify_layout);

        if (isFromSmsSetting) {
            // In SMS mode the bargain row is removed from the layout, leaving only the message and
            // activity settings visible.
            bargainLayout.setVisibility(View.GONE);
        }

        bargainCheckBox = (CheckBox) findViewById(R.id.notification_bargain);
        messageCheckBox = (CheckBox) findViewById(R.id.notification_message);
        activityNotifyCheckBox = (CheckBox) findViewById(R.id.activity_notify);
    }

    private void initListeners() {
        bargainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the bargain box sets both fields together, so they are saved as a
                // matching pair.
                notificationSetting.bargain = isChecked;
                notificationSetting.deliver = isChecked;
            }
        });

        messageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notificationSetting.messaged = isChecked;
            }
        });

        activityNotifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notificationSetting.activityNotify = isChecked;
            }
        });

        bargainLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // performClick toggles the checkbox and fires its change listener, so tapping
                // anywhere on the row acts like tapping the box itself.
                bargainCheckBox.performClick();
            }
        });

        messageLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                messageCheckBox.performClick();
            }
        });

        activityNotifyLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                activityNotifyCheckBox.performClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Key of the boolean extra that callers put in the launching Intent; a missing extra means
     * push mode.
     */
    public static final String IS_FROM_SMS_SETTING_EXTRA = "is_from_sms_setting";

    public void saveSetting() {
        ResponseCallbackImpl responseCallback = new ResponseCallbackImpl() {

            public void onSettingSaved(BaseResponse baseResponse) {
                // An unsuccessful response keeps the screen open and shows the server's message,
                // so the user can try again by going back again.
                if (baseResponse.isSucceeded()) {
                    finish();
                } else {
                    showToast(baseResponse.serverMsg);
                }
            }

            @Override
            public void onSuccess(Object object) {
                BaseResponse baseResponse = (BaseResponse) object;
                onSettingSaved(baseResponse);
            }

            @Override
            public Object getContextOrFragment() {
                return NotificationSettingActivity.this;
            }

            @Override
            public void onFailed(Throwable throwable, int errorCode) {
                // A network failure closes the screen even though nothing was saved.
                showToast(R.string.network_error);
                finish();
            }
        };

        if (isFromSmsSetting) {
            // The whole notificationSetting object is sent, including the bargain fields whose row
            // is hidden in SMS mode.
            SettingApis.smsNotifySet(notificationSetting, responseCallback);
        } else {
            SettingApis.notificationSet(notificationSetting, responseCallback);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, and the save request is sent after it with this
        // activity as the callback context.
        saveSetting();
    }
}
