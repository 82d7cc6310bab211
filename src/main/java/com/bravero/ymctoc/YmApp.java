package com.bravero.ymctoc;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymsdk.utility.ConfigUtils;
import com.bravero.ymsdk.utility.ThirdConstant;
import com.bravero.ymsdk.utility.YmActivityManager;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * The Application. onCreate prepares what the rest of the app reads without a Context: the
 * preferences, SysConstant, the image loader, the QQ client and the current activity.
 */
public class YmApp extends Application {

    private static final String DEVICE_ID_KEY = "device_id";

    private static YmApp instance;

    private static Handler handler;

    private static UploadManager uploadManager;

    private static IWXAPI wxApi;

    /**
     * The latest unread counts from the server or a push; null when unknown or after logout.
     */
    private UnReadMsgCount unReadMsgCount;

    /**
     * Main screens created and not yet destroyed.
     */
    private int mainScreenCount;

    public static YmApp getInstance() {
        return instance;
    }

    /**
     * A handler on the main looper, for posting from any thread.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Built on first use. The system property "ymctoc.uploadUrl" (e.g. "http://127.0.0.1:8080")
     * names the upload host; without it the SDK picks the host from the token's zone.
     */
    public static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            String uploadUrl = System.getProperty("ymctoc.uploadUrl");
            if (!TextUtils.isEmpty(uploadUrl)) {
                // The SDK takes the host without its scheme and adds http:// or https:// itself.
                int schemeEnd = uploadUrl.indexOf("://");
                boolean https = schemeEnd > 0 && "https".equalsIgnoreCase(uploadUrl.substring(0, schemeEnd));
                String host = schemeEnd > 0 ? uploadUrl.substring(schemeEnd + 3) : uploadUrl;
                if (host.endsWith("/")) {
                    host = host.substring(0, host.length() - 1);
                }
                builder.zone(new FixedZone(new String[]{host})).useHttps(https);
            }
            uploadManager = new UploadManager(builder.build());
        }
        return uploadManager;
    }

    /**
     * The WeChat API for this app id, registered on first use.
     */
    public static synchronized IWXAPI getWXAPI() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(instance, ThirdConstant.WEIXINAPPID);
            wxApi.registerApp(ThirdConstant.WEIXINAPPID);
        }
        return wxApi;
    }

    /**
     * True while a main screen exists; a push then opens its page directly instead of going
     * through LaunchActivity.
     */
    public boolean isAppAlive() {
        return mainScreenCount > 0;
    }

    public UnReadMsgCount getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(UnReadMsgCount unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        ConfigUtils.init(this);
        initSysConstant();
        initImageLoader();
        // QQUtility's one Tencent client for the process; its shares do nothing without it.
        QQUtility.getInstance().registerToQQ(this, ThirdConstant.QQ_APPID);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    private void initSysConstant() {
        SysConstant.PACKAGE_NAME = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SysConstant.VERSION_NAME = info.versionName == null ? "" : info.versionName;
            SysConstant.VERSION_CODE = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        SysConstant.SCREENWIDTH = dm.widthPixels;
        SysConstant.SCREENHEIGHT = dm.heightPixels;
        SysConstant.SCREENDENSITY = dm.density;

        // Made once and kept, so the server sees the same client across launches.
        String deviceId = ConfigUtils.getString(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            ConfigUtils.putString(DEVICE_ID_KEY, deviceId);
        }
        SysConstant.DEVICEID = deviceId;
    }

    /**
     * Image views load through ImageLoader.getInstance(); images are cached in memory and on disk.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Keeps YmActivityManager's current activity and the count of main screens.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof MainActivity) {
                mainScreenCount++;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            YmActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof MainActivity) {
                mainScreenCount--;
            }
        }
    }
}
