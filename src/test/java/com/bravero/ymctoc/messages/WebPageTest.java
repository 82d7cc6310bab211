package com.bravero.ymctoc.messages;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page from the stand-in, opened from a push, and the calls its script makes into the app
 * (log in, open a product, share). Robolectric's WebView fetches no page, runs no script and does
 * not record postUrl: the test fetches the page the screen was opened with, as the WebView would,
 * tells the app's WebView clients the page has loaded, and then calls the JavaScript interface
 * object the app registered (addJavascriptInterface, read back through ShadowWebView) as the
 * page's script would, on a thread of its own as the JavaScript bridge does.
 */
public class WebPageTest extends MessagesTestCase {

    @Test
    public void pageOpensAndItsScriptLogsInOpensAProductAndShares() throws Exception {
        ActivityController<MainActivity> main = start(MainActivity.class);
        MiPushClient.registerPush(RuntimeEnvironment.getApplication(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        String page = backend.baseUrl() + "/page/event";
        MiPushClient.clickNotification(RuntimeEnvironment.getApplication(), new MiPushMessage(
                "{\"cmd\":9,\"target\":\"bainianaolai://web?name=春季上新&url=" + Uri.encode(page) + "\"}", false));
        settle();
        ActivityController<WebViewActivity> web = open(main, WebViewActivity.class);
        WebView webView = web.get().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);

        // The page the screen shows is the stand-in's; fetched as the WebView posts it (logged
        // out: the app's version only), it is the page whose script calls the app.
        assertEquals(page, web.get().getIntent().getStringExtra("url"));
        String html = post(page, ("version=" + SysConstant.VERSION_NAME).getBytes(StandardCharsets.UTF_8));
        assertTrue(html.contains("window.liequ.getUserInfoOrLogin()"));
        // The page has loaded: the WebView tells the app's clients so.
        shadow.getWebViewClient().onPageStarted(webView, page, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebViewClient().onPageFinished(webView, page);
        settle();
        // An https page loads no plain-http script.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("春季上新", ((YmTitleBar) web.get().findViewById(R.id.title_bar_webView)).getTitleTv().getText().toString());

        final WebViewActivity.LqBannerShareInterface script =
                (WebViewActivity.LqBannerShareInterface) shadow.getJavascriptInterface("liequ");
        assertNotNull(script);
        assertEquals(script, shadow.getJavascriptInterface("lqShare"));

        // login(): the log-in screen opens; once logged in, the page is given the user (MM.setUser).
        onBridge(new Runnable() {
            @Override
            public void run() {
                script.getUserInfoOrLogin();
            }
        });
        settle();
        Intent logIn = shadowOf(web.get()).getNextStartedActivityForResult().intent;
        assertEquals(LogonActivity.class.getName(), logIn.getComponent().getClassName());
        LogonActivity logon = start(logIn, LogonActivity.class).get();
        logon.findViewById(R.id.gotologon).performClick();
        advance(400);
        ((TextView) logon.findViewById(R.id.logon_account_textview)).setText(BUYER);
        ((TextView) logon.findViewById(R.id.logon_password_textview)).setText(PASSWORD);
        click(logon.findViewById(R.id.logon_button));
        assertTrue(logon.isFinishing());
        shadowOf(web.get()).receiveResult(logIn, shadowOf(logon).getResultCode(), null);
        settle();
        String sync = shadow.getLastLoadedUrl();
        assertTrue(sync, sync.startsWith("javascript:MM.setUser(") && sync.contains("\"userId\":\"1\""));

        // openProduct('p1'): the product's page opens.
        onBridge(new Runnable() {
            @Override
            public void run() {
                script.openNative("{\"schema\":\"bainianaolai://product_detail\",\"params\":{\"id\":\"p1\"}}");
            }
        });
        settle();
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p1", product.getStringExtra("common_unique_id"));

        // share(): the invitation the stand-in gives is handed to WeChat (not installed here).
        onBridge(new Runnable() {
            @Override
            public void run() {
                script.inviteVIP("1");
            }
        });
        settle();
        assertTrue(backend.received().contains("get_distribution_shareinfo"));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // showHints('报名成功'): the hint shows as a toast.
        onBridge(new Runnable() {
            @Override
            public void run() {
                script.showHints("报名成功");
            }
        });
        settle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageOnAnotherHostGetsNeitherTheUserNorTheBridge() throws Exception {
        logIn(BUYER);
        String page = backend.baseUrl() + "/page/event";
        ActivityController<WebViewActivity> web = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", page).putExtra("title", "春季上新"), WebViewActivity.class);
        WebView webView = web.get().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        final WebViewActivity.LqBannerShareInterface script =
                (WebViewActivity.LqBannerShareInterface) shadow.getJavascriptInterface("liequ");

        // A link on the page leads to another site: it is not given the user, and its script's
        // calls open nothing and hand out nothing.
        String other = "https://other.example/page";
        shadow.getWebViewClient().onPageStarted(webView, other, null);
        shadow.getWebViewClient().onPageFinished(webView, other);
        settle();
        assertNull(shadow.getLastLoadedUrl());
        onBridge(new Runnable() {
            @Override
            public void run() {
                script.openNative("{\"schema\":\"bainianaolai://product_detail\",\"params\":{\"id\":\"p1\"}}");
                script.getUserInfoOrLogin();
            }
        });
        settle();
        assertNull(shadowOf(web.get()).getNextStartedActivity());
        assertNull(shadow.getLastLoadedUrl());

        // Back on the page it was opened with, the page is given the user.
        shadow.getWebViewClient().onPageStarted(webView, page, null);
        shadow.getWebViewClient().onPageFinished(webView, page);
        settle();
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:MM.setUser("));
    }

    /** Runs a call as the JavaScript bridge does: off the main thread. */
    private static void onBridge(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    private static String post(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
