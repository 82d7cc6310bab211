/*
 * Acts as the splash screen. It updates stored version data, starts analytics, push registration
 * and background fetches, and after 1200 ms routes the user onward. Routing order: a VIEW intent
 * with data opens MainActivity with that URI; otherwise a non-empty push_uri extra opens
 * MainActivity with it; otherwise the guide shows when its stored version differs from the current
 * version name, and MainActivity opens when it does not. onDestroy removes the pending runnable,
 * so leaving during the delay starts nothing.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.SMDeviceApis;
import com.bravero.ymctoc.liequnet.api.UserApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.member.MemberScoreApis;
import com.bravero.ymctoc.thread.WorkingHandlerThread;
import com.bravero.ymctoc.ui.widget.BigWebImageViewUtil;
import com.bravero.ymsdk.utility.ConfigUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

public class LaunchActivity extends BaseActivity {

    private Runnable mLaunchRunnable;

    private boolean isViewAction(Intent intent) {
        String action = intent.getAction();

        // Intents with no action return false.
        return action != null && action.equals(Intent.ACTION_VIEW);
    }

    /**
     * A missing extra and an empty string both count as no push URI.
     */
    private boolean hasPushUri() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("push_uri"));
    }

    private void initServices() {
        // 初始化统计服务
        YmAnalysisUtils.init(this);
        // 删除本地缓存大图
        BigWebImageViewUtil.deleteCacheImg();

        // 初始化小米推送
        MiPushClient.registerPush(YmApp.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        // Runs on the shared worker thread, and user info is requested only when someone is logged
        // in.
        WorkingHandlerThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 是否已登录
                if (!LoginUserManager.getInstance().isLogin()) {
                    return;
                }
                UserApis.requestUserInfo(LaunchActivity.this, null);
            }
        });

        // The config request runs on the worker thread too, whether or not anyone is logged in.
        WorkingHandlerThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MemberScoreApis.getConfigInfo(LaunchActivity.this);
            }
        });

        SMDeviceApis.getSMDeviceid();

    }

    /**
     * True when nothing is stored (a first run) or when the stored value differs from VERSION_NAME
     * (an upgrade). For example, a stored "2.0" with a current "2.1" shows the guide once.
     */
    private static boolean shouldShowGuide() {
        String guideVersion = ConfigUtils.getString("guide_version");
        return TextUtils.isEmpty(guideVersion) || !guideVersion.equals(SysConstant.VERSION_NAME);
    }

    /**
     * Called before GuideActivity starts, so the guide shows once for each version name.
     */
    public static void guideShowed() {
        ConfigUtils.putString("guide_version", SysConstant.VERSION_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        baseFlag = 1;

        // A missing value reads as 0, so a first install also falls below 210; saved codes 0 to
        // 209 clear the brand search history, and 210 or more keep it.
        int savedVersionCode = ConfigUtils.getInt("versioncode", 0);
        if (savedVersionCode < 210) {
            ConfigUtils.remove(BrandSearchActivity.HISTORYPREFERENCE);
        }

        // Written after the check, so the next launch compares against the current version code.
        ConfigUtils.putInt("versioncode", SysConstant.VERSION_CODE);

        initServices();

        mLaunchRunnable = new Runnable() {
            @Override
            public void run() {
                if (isViewAction(getIntent())) {
                    Uri data = getIntent().getData();
                    // A VIEW intent without data falls through to the push URI check.
                    if (data != null) {
                        MainActivity.startActivity(LaunchActivity.this, data.toString());
                        finish();
                        return;
                    }
                }

                if (hasPushUri()) {
                    String push_uri = getIntent().getStringExtra("push_uri");

                    MainActivity.startActivity(LaunchActivity.this, push_uri);
                    finish();
                    return;
                }

                if (shouldShowGuide()) {
                    guideShowed();
                    GuideActivity.startActivity(LaunchActivity.this);
                    finish();
                } else {
                    MainActivity.startActivity(LaunchActivity.this, 0);
                    finish();
                }
            }
        };
        // Routing waits 1200 ms on the app handler, which keeps the launch layout on screen during
        // that time.
        YmApp.getHandler().postDelayed(mLaunchRunnable, 1200);
    }

    @Override
    protected void onDestroy() {
        if (mLaunchRunnable != null) {
            // Cancels the delayed routing if the activity is destroyed first, so no screen opens
            // after it has gone.
            YmApp.getHandler().removeCallbacks(mLaunchRunnable);
        }
        super.onDestroy();
    }

    public static void startActivity(Context context, String pushUri) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("push_uri", pushUri);
        context.startActivity(intent);
    }

    public static void startActivityFromPush(Context context, String pushUri) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("push_uri", pushUri);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity, as it may be when
        // opening from a push.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
