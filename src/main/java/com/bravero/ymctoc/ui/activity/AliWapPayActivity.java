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
import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.URLUtil;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.HashMap;

/**
 * 阿里手机网页与本地app交互页面
 */
public class AliWapPayActivity extends BaseActivity {
	@From(R.id.webview)
	private WebView webView;

	@From(R.id.title_bar)
	private YmTitleBar titleBar;

	private Payment payment;
	private String url;

    private void initViews(){
		titleBar.setBackgroundResource(R.color.black);
		titleBar.setLeftBtnListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		initWebView();
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoadingProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner is shown only for pages whose URL contains xigua365, while
				// onPageFinished hides it for every page.
				if(url.contains("xigua365")) {
					showLoadingProgress();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Return URL from the payment page. URLUtil.parse may give the code as a String[]
				// or as a plain value; for an array the first element is used.
				if (url.contains("client://ali_wap_pay?code=")) {
					HashMap<String, Object> map = URLUtil.parse(url);
					Intent data = getIntent();
					Object codeValue = map.get("code");
					if (codeValue != null && codeValue instanceof String[]) {
						String[] codeValues = (String[]) codeValue;
						if (codeValues != null && codeValues.length > 0)
							data.putExtra("pay_result",codeValues[0]);
					}else{
						data.putExtra("pay_result", (String) map.get("code"));
					}

					setResult(RESULT_OK, data);
					finish();
					return true;
				}
				// Other URLs are loaded in this same WebView; returning true stops them from
				// opening in an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript and DOM storage are enabled for the payment page; wide viewport with overview
		// mode fits desktop-width pages to the screen.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * The caller receives pay_result in onActivityResult under the given requestCode.
	 */
	public static void startActivityForResult(Activity activity, Payment payment, String url, int requestCode){
		Intent intent = new Intent(activity,AliWapPayActivity.class);
		intent.putExtra("payment", payment);
		intent.putExtra("url",url);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali_wap_pay);
		payment = (Payment)getIntent().getSerializableExtra("payment");
		// url must be read before initViews, which loads it.
		url = getIntent().getStringExtra("url");
		Injector.inject(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
