/*
 * Shows the app's about screen with its version name, a link to the service agreement page and a
 * button that asks the server whether a newer version exists. checkUpdate can be called from any
 * activity: depending on the returned update type it toasts that the app is current (on this
 * screen only), shows a dismissible update dialog, or shows a non-cancelable one whose button
 * opens a store and then ends the process. The goToMarket overloads and goToRealMarket open an app
 * store page, trying the platform market URI first and another store's details screen next.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.VersionApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.member.MemberScoreApis;
import com.bravero.ymctoc.net.http.response.ConfigResult;
import com.bravero.ymctoc.net.http.response.VersionResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;

public class AboutBraveroActivity extends BaseActivity {
    private YmTitleBar titleBar;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_bravero);
        versionText = (TextView) findViewById(R.id.about_version_text);
        // Name and version are joined with no separator, so any spacing must come from the string
        // resource or the constant.
        versionText.setText(getString(R.string.app_name) + SysConstant.VERSION_NAME);
        initTitleBar();

        findViewById(R.id.liequ_policy).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                WebViewActivity.startActivity(AboutBraveroActivity.this,
                        getString(R.string.liequ_lic),
                        getString(R.string.url_service_agreement));
            }
        });
        findViewById(R.id.about_version_update).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AboutBraveroActivity.checkUpdate(AboutBraveroActivity.this);
            }
        });

    }

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        showRightMore(titleBar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

    }

    public static void checkUpdate(final Activity activity) {
        // Returns early for a finishing activity, because the callback would otherwise show toasts
        // or dialogs on it.
        if (activity.isFinishing()) return;
        VersionApis.checkVersion(new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object obj) {
                handleVersionResult((VersionResult) obj);
            }

            // Failures are ignored: a failed version check shows no message.
            @Override
            public void onFailed(Throwable exception, int errorCode) {

            }

            // Ties the request callback to the calling activity.
            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            public void handleVersionResult(final VersionResult result) {
                // An unsuccessful result, or an update type other than the three handled here,
                // produces no UI.
                if (result.isSucceeded()) {
                    if (result.getUpdateType() == VersionResult.DONT_UPDATE) {
                        // The "latest version" toast appears only when the check was started from
                        // this screen; checks started from other activities stay silent.
                        if (activity instanceof AboutBraveroActivity) {
                            YmToastUtils.showToast(activity, R.string.this_is_the_latest_version);
                        }
                    } else if (result.getUpdateType() == VersionResult.NEED_UPDATE) {
                        // Both a download URL and a server message are required; if either is
                        // empty no dialog appears even though an update is available.
                        if (!TextUtils.isEmpty(result.url) && !TextUtils.isEmpty(result.serverMsg)) {
                            DialogUtils.showCheckVersionDialog(activity, result.getTitle(), result.getServerMsg(), true, activity.getString(R.string.update_confirm), new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    final String url = result.url;
                                    goToMarket(activity, url);
                                }
                            }).setCancelable(true);
                        }
                    } else if (result.getUpdateType() == VersionResult.FORCE_UPDATE) {
                        if (!TextUtils.isEmpty(result.url) && !TextUtils.isEmpty(result.serverMsg)) {
                            // Forced update: the dialog cannot be cancelled, and after the store
                            // is launched System.exit(0) ends the process, so this dialog offers
                            // no way to continue in the running version.
                            DialogUtils.showCheckVersionDialog(activity, result.getTitle(), result.getServerMsg(), false, activity.getString(R.string.update_confirm), new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    final String url = result.url;
                                    goToMarket(activity, url);
                                    System.exit(0);
                                }
                            }).setCancelable(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens another store's details page by explicit package and class name; startActivity throws
     * ActivityNotFoundException when that store is not installed, which goToMarket catches to try
     * its next step.
     */
    public static void goToLeTVStoreDetail(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
        intent.setAction("com.letv.app.appstore.appdetailactivity");
        intent.putExtra("packageName", packageName);
        context.startActivity(intent);
    }

    /**
     * Three-step fallback: the market URI for this app's own package id (url is not used there),
     * then the other store's details page, and finally url opened as a web page.
     */
    public static void goToMarket(Context context, String url) {
        Uri uri = Uri.parse("market://details?id=" + "com.bravero.lc");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                goToLeTVStoreDetail(context, "com.bravero.lc");
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                if (url != null) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The intent is started from the application context, which has no task of its
                    // own, so FLAG_ACTIVITY_NEW_TASK is needed.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    YmApp.getInstance().startActivity(i);
                }
            }
        }
    }

    /**
     * Without a cached ConfigResult it fetches the config and uses its VIP app info as the package
     * name, ignoring packageName; with one cached it passes packageName straight through.
     */
    public static void goToMarket(final Context context, final String url, final String packageName) {
        if (ConfigResult.getConfigResult() == null) {
            MemberScoreApis.getConfigInfo(context, new ResponseCallbackImpl() {
                @Override
                public Object getContextOrFragment() {
                    return null;
                }

                @Override
                public void onSuccess(Object obj) {
                    handleConfigResult((ConfigResult) obj);
                }

                @Override
                public void onFailed(Throwable throwable, int statusCode) {
                    // A failed config request continues with a null package name, which
                    // goToRealMarket handles as its empty-package case.
                    goToRealMarket(context, url, null);
                }

                private void handleConfigResult(final ConfigResult result) {
                    // Only a successful result is cached, yet a non-null unsuccessful one still
                    // goes on with whatever VIP app info it carries.
                    if (result != null && result.isSucceeded()) {
                        ConfigResult.setConfigResult(result);
                    }
                    if (result == null) {
                        return;
                    }
                    goToRealMarket(context, url, result.getVipAppInfo());
                }
            });
        } else {
            goToRealMarket(context, url, packageName);
        }
    }

    /**
     * An empty package name leads distribution-VIP users to their shop screen and others to an
     * invite web page; otherwise an upgrade dialog offers to open that package in a store. The
     * context must be an Activity for the shop branch because of the cast.
     */
    public static void goToRealMarket(final Context context, final String url, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
                MyShopActivity.startActivity((Activity) context);
            } else {
                WebViewActivity.startActivity(context, "", "https://m.vipshop.example/vip/invite/0");
            }

        } else {
            DialogUtils.showUpgradeVIPDialog(context, true, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    final String market = "market://details?id=" + packageName;
                    Uri uri = Uri.parse(market);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        try {
                            goToLeTVStoreDetail(context, packageName);
                        } catch (ActivityNotFoundException e2) {
                            e2.printStackTrace();
                            if (url == null) {
                            }
                        }
                    }
                }
            }).setCancelable(true);
        }
    }
}
