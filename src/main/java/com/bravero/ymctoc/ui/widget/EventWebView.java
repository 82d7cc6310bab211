/*
 * WebView that applies one set of settings from every constructor. The settings give a wide
 * viewport with overview fit, pinch zoom without on-screen controls, JavaScript, DOM storage,
 * database and an application cache, UTF-8 default encoding, and a user agent that ends with the
 * package name.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.utility.StorageUtils;

import java.io.File;

public class EventWebView extends WebView {

    public EventWebView(Context context) {
        super(context);
        configureSettings();
    }

    public EventWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public EventWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = getSettings();

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // 设置页面是否支持变焦
        settings.setSupportZoom(true);
        // 隐藏内置缩放控件
        settings.setBuiltInZoomControls(false);


        // enable javascript
        settings.setJavaScriptEnabled(true);

        // enable cache
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        // 启用缓存模式
        settings.setAppCacheEnabled(true);

        // 设置缓存路径
        File cacheDir = StorageUtils.getOwnCacheDirectory(getContext(), "appcache");
        // Cache files go to the directory named appcache that StorageUtils returns for this
        // context.
        settings.setAppCachePath(cacheDir.getPath());

        // enable database
        settings.setDatabaseEnabled(true);

        // 设置html的编码
        settings.setDefaultTextEncodingName("utf-8");

        // 支持JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Appends an underscore and the package name to the system http.agent property.
        String userAgent = System.getProperties().getProperty("http.agent") + "_" + SysConstant.PACKAGE_NAME;
        settings.setUserAgentString(userAgent);

        // Turns off the horizontal scrollbar.
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
    }
}
