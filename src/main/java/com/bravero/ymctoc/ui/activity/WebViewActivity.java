/*
 * Shows one web page inside a WebView and connects it to the app's login and share features. The
 * page comes either from a Banner, which also brings the consult, enroll and share data, or from
 * plain url and title extras. Scripts reach the app through LqBannerShareInterface under two
 * names. Those calls run off the main thread, so they read the volatile pageUrl and post any UI or
 * WebView work to the main handler. The logged-in user is pushed into the page by calling
 * MM.setUser after each load, but only for pages on the host the screen was opened with. Login
 * detours return through onActivityResult by request code, and share results come back as toasts
 * through the IUiListener and Weibo Response callbacks.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.DistributionShareInfoApis;
import com.bravero.ymctoc.net.http.response.DistributionShareInfoResult;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.ShareInfoUtils;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SinaWBUtility;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements IWeiboHandler.Response, IUiListener {

    private WebView webView;
    private ImageView closeButton;
    private YmTitleBar titleBar;
    /**
     * Intent extras, or savedInstanceState when the intent carries none. onCreate reads it only
     * once, to fill the fields below.
     */
    private Bundle extras;
    private Banner banner;
    private String title;
    /**
     * The URL the screen was opened with. Its host is the reference for isOpenedHost, and its text
     * picks GET or POST in setupWebView.
     */
    private String url;
    private TextView enrollText;
    private boolean isEnrolled;
    private BaseUser consultUser;
    private TextView consultButton;
    private boolean hasConsult;
    /**
     * 1 makes the page's own title win and clears the title bar's right-button listener in
     * onProgressChanged. Any other value prefers the title passed in. Only the banner route or a
     * "fromWhere" extra sets it.
     */
    private int fromWhere = 0;
    /**
     * Comes from the banner or the extras, or is fetched and cached by shareByType. The title-bar
     * share button exists only when this is non-null at onCreate.
     */
    private ShareInfo shareInfo;
    /** The page the WebView shows now, as its bridge thread reads it. */
    private volatile String pageUrl;
    /**
     * Only the banner route sets this, so screens opened by URL keep false and share through
     * ShareActivity directly.
     */
    private boolean distributionVip;

    /**
     * 用外部应用打开下载链接
     */
    class ExternalDownloadListener implements DownloadListener {

        /**
         * Hands the download URL to whatever app handles ACTION_VIEW for it, so the WebView itself
         * never downloads anything.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    /**
     * One instance is registered as both "lqShare" and "liequ", so either name reaches the same
     * methods. WebView calls them on its own bridge thread, not the main thread.
     */
    public class LqBannerShareInterface {

        @JavascriptInterface
        public void showHints(final String hints){
            // The bridge thread has no Looper, so the toast is made on the main thread.
            YmApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast toast=Toast.makeText(WebViewActivity.this.getApplicationContext(), hints, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        @JavascriptInterface
        public void openNative(String args) {
            // Acts only when the page now showing is on the opened host. Malformed JSON is printed
            // and dropped.
            if (!TextUtils.isEmpty(args) && isOpenedHost(pageUrl)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(args);
                    if (jsonObject != null) {
                        // For example {"schema":"s","params":{"id":"7"}} becomes "s?&id=7". An
                        // empty result is skipped.
                        String schemaUrl = buildSchemaUrl(jsonObject);
                        if (!TextUtils.isEmpty(schemaUrl)) {
                            UiNavigation.handlUri(WebViewActivity.this, schemaUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void inviteVIP(final String type) {
            // Unlike the other bridge calls, this one has no host check. It goes straight to
            // shareByType on the bridge thread.
            shareByType(type);
        }

        @JavascriptInterface
        public void getUserInfoOrLogin() {
            if (!isOpenedHost(pageUrl)) {
                return;
            }
            if (!LoginUserManager.getInstance().isLogin()) {
                // Login result 2007 is handled in onActivityResult, which pushes the user to the
                // page on RESULT_OK.
                startLogonForResult(2007);
            } else {
                // loadUrl must run on the WebView's thread, so the sync is posted to the main
                // handler.
                YmApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        syncUserToWeb();
                    }
                });
            }
        }

        @JavascriptInterface
        public void clickShare(String type) {
        }
    }

    /**
     * Appends the "schema" value, then "?", then "&key=value" for each params entry whose value is
     * non-empty, in the JSONObject's key order. Keys and values are not encoded. A missing
     * "schema" or "params" makes getString or getJSONObject throw JSONException, which openNative
     * catches. An empty schema gives "".
     */
    private String buildSchemaUrl(JSONObject jsonObject) throws JSONException{
        StringBuilder sb = new StringBuilder("");
        String schema = jsonObject.getString("schema");
        if (!TextUtils.isEmpty(schema)) {
            sb.append(schema);
            JSONObject paramsJson = jsonObject.getJSONObject("params");
            if (paramsJson != null) {
                sb.append("?");
                Iterator<String> iterator = paramsJson.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = paramsJson.getString(key);
                        if (!TextUtils.isEmpty(value)) {
                            sb.append("&" + key + "=" + value);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Asks the server for share info tied to this URL and copies only its url into the current
     * shareInfo before opening ShareActivity. On failure the progress is hidden and nothing opens.
     */
    private void loadShareInfo(String url) {
        showLoadingProgress();
        DistributionShareInfoApis.getActivityShareInfo(url, new ResponseCallbackImpl() {
            public void handleShareInfoResult(final DistributionShareInfoResult result) {
                hideLoadingProgress();
                shareInfo.url = result.shareInfo.url;
                ShareActivity.startActivity(WebViewActivity.this,
                        shareInfo, distributionVip);
            }

            @Override
            public Object getContextOrFragment() {
                return WebViewActivity.this;
            }

            @Override
            public void onFailed(Throwable tr, int responseCode) {
                tr.printStackTrace();
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object result) {
                handleShareInfoResult((DistributionShareInfoResult) result);
            }
        });
    }

    /**
     * Finishes the whole screen whatever the WebView history holds. onPageFinished shows the
     * button only when there is history to leave behind.
     */
    private void initCloseButton()
    {
        closeButton = (ImageView)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startLogonForResult(int reqCode) {
        Intent loginIntent = new Intent(this, LogonActivity.class);
        startActivityForResult(loginIntent, reqCode);
    }

    /**
     * ShareType.fromString maps the type text, and an unknown type does nothing. This activity is
     * passed as the IUiListener, so the result arrives at onComplete, onCancel or onError.
     */
    private void shareByType(String type) {
        final ShareInfoUtils.ShareType shareType = ShareInfoUtils.ShareType.fromString(type);
        if (shareType != null) {
            if (shareInfo != null) {
                shareType.shareInfo(this, shareInfo, this);
            } else {
                // With no share info yet, the invite-friend info is fetched and stored in
                // shareInfo, so later calls share at once without a request. A failed or
                // unsucceeded response shares nothing.
                DistributionShareInfoApis.getInviteFriendShareInfo(new ResponseCallbackImpl() {
                    public void handleInviteResult(DistributionShareInfoResult result) {
                        if (result != null
                                && result.isSucceeded()) {
                            shareInfo = result.getShareInfo();
                            if (shareInfo != null) {
                                shareType.shareInfo(WebViewActivity.this, shareInfo, WebViewActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable tr, int responseCode) {
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return WebViewActivity.this;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleInviteResult((DistributionShareInfoResult) result);
                    }
                });
            }
        }
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        webView.getSettings().setAppCacheEnabled(true);
        // A cached copy is used when present, even a stale one, before the network is tried.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set before the page's scripts run, so bridge calls check the host against the
                // page now loading.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (WebViewActivity.this.webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                //等页面加载完成后在同步到web，只同步给打开时的站点
                YmApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isOpenedHost(url)) {
                            syncUserToWeb();
                        }
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with "tel" goes to the dialer through ACTION_VIEW. Returning
                // true keeps the WebView from trying to load it.
                if (url != null && url.startsWith("tel")) {// 拨打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This runs many times per load, so the title may change as the page's own title
                // arrives.
                String webViewTitle = view.getTitle();
                if (fromWhere != 1) {
                    if (!TextUtils.isEmpty(title)) {
                        titleBar.setTitle(title);
                    } else {
                        titleBar.setTitle(webViewTitle);
                    }
                } else {
                    if (!TextUtils.isEmpty(webViewTitle)) {
                        titleBar.setTitle(webViewTitle);
                    }
                    titleBar.setRightBtnListener(null);
                }
            }
        });
        LqBannerShareInterface lqBannerShareInterface = new LqBannerShareInterface();
        webView.addJavascriptInterface(lqBannerShareInterface, "lqShare");
        webView.addJavascriptInterface(lqBannerShareInterface, "liequ");
        // A substring test on the whole URL: one containing "m." and not "c2c" is loaded with GET.
        // Anything else is POSTed with buildUserParams as the body, so the server gets the user on
        // the first request.
        if (url.contains("m.") && !url.contains("c2c")) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, buildUserParams().getBytes());
        }
    }

    /**
     * Gives "userId=<id>&token=<token>&version=<v>" when logged in, else "version=<v>". Values are
     * not URL-encoded.
     */
    private String buildUserParams() {
        StringBuilder stringBuilder = new StringBuilder();
        if (LoginUserManager.getInstance().isLogin()) {
            stringBuilder.append("userId=").append(LoginUserManager.getInstance().getCurrentUserId());
            stringBuilder.append("&token=").append(LoginUserManager.getInstance().getUserToken());
            stringBuilder.append("&version=").append(SysConstant.VERSION_NAME);
        } else {
            stringBuilder.append("version=").append(SysConstant.VERSION_NAME);
        }
        return stringBuilder.toString();
    }

    /** Only pages on the host this screen was opened with get the user and the bridge's calls. */
    private boolean isOpenedHost(String pageUrl) {
        return pageUrl != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost());
    }

    /**
     * Runs the page's MM.setUser with {"userId","token","version"}. The page must define it for
     * anything to happen. It does nothing when logged out. A failed put is ignored, and whatever
     * was added is still sent.
     */
    private void syncUserToWeb() {
        if (LoginUserManager.getInstance().isLogin()) {
            StringBuilder sb = new StringBuilder("javascript:MM.setUser(");
            JSONObject json = new JSONObject();
            try {
                json.put("userId", LoginUserManager.getInstance().getCurrentUserId());
                json.put("token", LoginUserManager.getInstance().getUserToken());
                json.put("version", SysConstant.VERSION_NAME);
            } catch (Exception ignored) {

            }
            sb.append(json.toString()).append(")");
            webView.loadUrl(sb.toString());
        }
    }

    /**
     * The banner goes in as a Serializable, and onCreate takes its url, title, consult, enroll,
     * share and VIP data from it.
     */
    public static void startActivity(Context context, Banner banner, int fromWhere) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("banner", banner);
        bundle.putInt("fromWhere", fromWhere);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context,String url,ShareInfo shareInfo) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("shareInfo", shareInfo);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as a
     * push handler.
     */
    public static void startActivityFromPush(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Logged-out users go to login with request 2006, and onActivityResult calls this again on
     * RESULT_OK. Distribution VIPs get the server share link for shareInfo.url. Others get the
     * invite page in a new WebViewActivity with an empty title, so that page's own title is shown.
     */
    public void actionVIPShare() {
        if (!LoginUserManager.getInstance().isLogin()) {
            startLogonForResult(2006);
        } else if (LoginUserManager.getInstance().getCurrentUser().isDistributionVIP()) {
            loadShareInfo(shareInfo.url);
        } else {
            startActivity(this, "", "https://m.shop.example/vip/invite/0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result continues the action that needed login. Any other result code
        // is dropped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20003) {
                PrivateMsgTalkingActivity.startActivity(this, consultUser);
            } else if (requestCode == 2007) {
                syncUserToWeb();
            } else if (requestCode == 10010) {
                MessageActivity.startActivity(this);
            }else if(requestCode == 2006){
                actionVIPShare();
            }
        }
    }

    @Override
    public void onCancel() {
        YmToastUtils.showToast(this, "分享取消");
    }

    @Override
    public void onComplete(Object response) {
        YmToastUtils.showToast(this, "分享成功");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        if (intent == null) {
            // finish() does not stop onCreate, but this branch skips all setup.
            finish();
        } else {
            if (intent != null) {
                extras = intent.getExtras();
            }
            if (extras == null) {
                // Used only when the intent has no extras at all.
                extras = savedInstanceState;
            }
            if (extras != null) {
                banner = (Banner) extras.getSerializable("banner");
                if (banner != null) {
                    url = banner.getH5Url();
                    title = banner.getBannerName();
                    consultUser = banner.consultUser;
                    hasConsult = banner.hasConsult;
                    fromWhere = extras.getInt("fromWhere", 0);
                    isEnrolled = banner.isEnroll;
                    shareInfo = banner.shareInfo;
                    distributionVip = banner.isDistributionVIP();
                } else {
                    url = extras.getString("url");
                    title = extras.getString("title");
                    fromWhere = extras.getInt("fromWhere", 0);
                    shareInfo = (ShareInfo) extras.getSerializable("shareInfo");
                }
            }
            // Without a URL there is nothing to show, so the screen closes before any view is set
            // up.
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                webView = (WebView) findViewById(R.id.webView);
                titleBar = (YmTitleBar) findViewById(R.id.title_bar_webView);
                titleBar.getRightButton().setVisibility(View.VISIBLE);
                enrollText = (TextView) findViewById(R.id.tvEnroll);
                consultButton = (TextView) findViewById(R.id.tvConsole);
                initCloseButton();
                titleBar.setLeftVisiable(View.VISIBLE);
                if (hasConsult) {
                    // Not yet enrolled shows the consult button in the topic colour. Enrolled only
                    // turns it black and leaves its visibility as the layout has it.
                    if (!isEnrolled) {
                        consultButton.setVisibility(View.VISIBLE);
                        consultButton.setBackgroundResource(R.color.common_topic);
                    } else {
                        consultButton.setBackgroundResource(R.color.black);
                    }
                } else {
                    consultButton.setVisibility(View.GONE);
                }

                webView.setDownloadListener(new ExternalDownloadListener());

                if (isEnrolled) {
                    enrollText.setVisibility(View.VISIBLE);
                } else {
                    enrollText.setVisibility(View.GONE);
                }
                consultButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (LoginUserManager.getInstance().isLogin()) {
                            PrivateMsgTalkingActivity.startActivity(WebViewActivity.this, consultUser);
                        } else {
                            // Request 20003 makes onActivityResult open the chat with consultUser
                            // after a successful login.
                            LogonActivity.startActivityForResult(WebViewActivity.this, 20003, 0);
                        }
                    }
                });
                titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                titleBar.setLeftDrawable(R.drawable.back_icon);
                titleBar.setLeftBtnListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Back walks the WebView history first and closes the screen only when
                        // there is none.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
                if (shareInfo != null) {
                    titleBar.setRightSecondImage(R.drawable.titlebar_share_white);
                    titleBar.setRightSecondBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // VIP users go through actionVIPShare to get their own share link.
                            // Others share the stored shareInfo as it is.
                            if (distributionVip) {
                                actionVIPShare();
                            } else {
                                ShareActivity.startActivity(WebViewActivity.this,
                                        shareInfo, distributionVip);
                            }
                        }
                    });
                }
                showRightMore(titleBar);
                // Set before setupWebView starts the load, so it applies from the first page. The
                // setting exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                // Runs last because it starts loading, and its callbacks use titleBar, closeButton
                // and the fields read above.
                setupWebView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(UiError error) {
        YmToastUtils.showToast(this, "分享失败");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returned intent to the Weibo utility, which reports the share outcome back
        // through onResponse.
        SinaWBUtility.getInstance().handleWeiboMsgResponse(this, "YOUR_SINA_WB_APP_KEY", intent, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Only OK, cancel and fail show a toast. Other codes pass silently.
        switch (response.errCode) {
            case BaseResponse.ERR_OK:
                YmToastUtils.showToast(this, "分享成功");
                break;
            case BaseResponse.ERR_CANCEL:
                YmToastUtils.showToast(this, "分享取消");
                break;
            case BaseResponse.ERR_FAIL:
                YmToastUtils.showToast(this, "分享失败");
                break;
        }
    }
    
}
