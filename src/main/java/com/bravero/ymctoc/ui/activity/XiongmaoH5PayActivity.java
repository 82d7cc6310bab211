package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.URLUtil;
import com.bravero.ymsdk.net.http.RequestParams;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.HashMap;

public class XiongmaoH5PayActivity extends BaseActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    /**
     * Raw string in the form key=value&key=value, taken from the "payment" extra and turned into
     * POST form fields by buildPostParams.
     */
    private String paymentParams;
    private String payUrl;

    /**
     * Must run after Injector.inject so that titleBar is bound. It installs the WebViewClient
     * before postPayData starts the first load, so the first page already gets the spinner and
     * redirect handling.
     */
    private void initViews() {
        titleBar.setBackgroundResource(R.color.black);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // initWebSettings assigns webView through findViewById, so the field is set before the
        // client is attached to it.
        initWebSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Hides the spinner for every finished page, including pages that never showed it.
                hideLoadingProgress();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The spinner is shown only for URLs containing xigua365, and onPageFinished hides
                // it.
                if (url.contains("xigua365")) {
                    showLoadingProgress();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("client://xiongmao_h5_pay?code=")) {
                    HashMap<String, Object> map = URLUtil.parse(url);

                    // The launch intent is reused as the result data, so the "payment" and "url"
                    // extras go back to the caller along with pay_result.
                    Intent data = getIntent();
                    Object codeValue = map.get("code");
                    // The parsed value is handled whether it is a String[] or a single String. An
                    // empty array adds no pay_result extra.
                    if (codeValue != null && codeValue instanceof String[]) {
                        String[] codes = (String[]) codeValue;
                        if (codes != null && codes.length > 0) {
                            data.putExtra("pay_result", codes[0]);
                        }
                    } else {
                        data.putExtra("pay_result", (String) map.get("code"));
                    }

                    setResult(RESULT_OK, data);
                    finish();
                    return true;
                }

                // Every other URL loads in this same WebView instead of going to another app.
                // Returning true tells the WebView the app handled it.
                webView.loadUrl(url);

                return true;
            }
        });

        postPayData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(){
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); //设置webview加载的页面的模式,也设置为true
        webSettings.setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
    }

    private void postPayData() {
        // postUrl sends the encoded params string as the POST body, converted to bytes with the
        // platform default charset.
        webView.postUrl(getPayUrl(), buildPostParams().getBytes());
    }

    private String buildPostParams() {
        RequestParams params = new RequestParams();

        try {
            // Only the key is taken from split. The value is everything after the key plus one
            // '=', so values that contain '=' survive: sign=ab==c gives key sign and value ab==c.
            // A pair with no '=' makes substring throw. The catch swallows that, keeping the
            // fields already added. A null payment string ends up as an empty params object.
            String[] pairs = paymentParams.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] keyValue = pairs[i].split("=");
                params.put(keyValue[0], pairs[i].substring(keyValue[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    @From(R.id.webview)
    private WebView webView;
    private String getPayUrl(){
        return payUrl;
    }

    /**
     * Launch helper for callers. The result arrives in the caller's onActivityResult under
     * requestCode, with pay_result set when the page redirected to the client scheme.
     */
    public static void startActivityForResult(Activity context, String paymentParams, String payUrl, int requestCode) {
        Intent it = new Intent(context, XiongmaoH5PayActivity.class);
        it.putExtra("payment", paymentParams);
        it.putExtra("url", payUrl);
        context.startActivityForResult(it, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_xiongmao_h5_pay);

        // The extras are read before initViews because postPayData uses them right away.
        paymentParams = getIntent().getStringExtra("payment");
        payUrl = getIntent().getStringExtra("url");

        Injector.inject(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
