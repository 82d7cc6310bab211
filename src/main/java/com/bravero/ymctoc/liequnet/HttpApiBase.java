/*
 * Central gateway for server calls. get, post and download first check connectivity and, when
 * offline, report a network error to the callback and stop. Otherwise the request URL is a base
 * URL followed by the params' command name, and HttpManager runs the request with the callback
 * wrapped in ResponseCallbackBR. post signs the params through doAuthSigh before sending, while
 * get sends them unsigned. The API classes extend this class and call its static methods directly.
 */
package com.bravero.ymctoc.liequnet;

import android.content.Context;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.callback.DownloadCallback;
import com.bravero.ymctoc.liequnet.callback.ResponseCallbackBR;
import com.bravero.ymctoc.net.http.command.CommandInterface;
import com.bravero.ymctoc.utility.NetworkUtils;
import com.bravero.ymsdk.net.HttpManager;
import com.bravero.ymsdk.net.callback.ResponseCallback;

public class HttpApiBase implements CommandInterface{

    private static final String[] hosts = new String[]{
            "mobileapi.example",
            "192.168.32.185:8000",
            "192.168.32.85:8000",
            "172.16.68.168",
            "172.16.68.100:8001"};
    /**
     * Requests go over HTTPS to the first entry of hosts, unless the system property
     * "ymctoc.baseUrl" names another base.
     */
    private static final String baseUrl = System.getProperty("ymctoc.baseUrl", "https://" + hosts[0] + "/c2c/");

    /**
     * uri serves as the base and the command is appended to it; a params object with no command
     * set gives a URL ending in the text null, through Java string concatenation.
     */
    public static void get(String uri,
                           BaseRequestParams baseRequestParams,
                           ResponseCallback responseCallback) {
        if (failIfOffline(responseCallback)) {
            return;
        }
        uri = buildUrl(uri, baseRequestParams);
        HttpManager.getInstance().get(uri, baseRequestParams, wrapCallback(responseCallback));
    }

    public static void get(Context context,
                           String uri,
                           BaseRequestParams baseRequestParams,
                           ResponseCallback responseCallback) {
        if (failIfOffline(responseCallback)) {
            return;
        }
        uri = buildUrl(uri, baseRequestParams);
        HttpManager.getInstance().get(context, uri, baseRequestParams, wrapCallback(responseCallback));
    }

    /**
     * The parameter baseUrl shadows the static field, so the URL is built from whatever base the
     * caller passes; for example, getBaseUrl() with command get_bank_list gives that base ending
     * in get_bank_list.
     */
    public static void post(Context context,
                            String baseUrl,
                            BaseRequestParams baseRequestParams,
                            ResponseCallback responseCallback) {
        if (failIfOffline(responseCallback)) {
            return;
        }
        // Signing runs on the params as they stand once the caller has put all its fields, and it
        // happens before the URL is built.
        baseRequestParams.doAuthSigh();
        String url = buildUrl(baseUrl, baseRequestParams);
        HttpManager.getInstance().post(context, url, baseRequestParams, wrapCallback(responseCallback));
    }

    public static void post(String baseUrl,
                            BaseRequestParams baseRequestParams,
                            ResponseCallback responseCallback) {
        if (failIfOffline(responseCallback)) {
            return;
        }
        baseRequestParams.doAuthSigh();
        String url = buildUrl(baseUrl, baseRequestParams);
        // This overload hands the application instance to HttpManager.getInstance instead of a
        // Context from the caller.
        HttpManager.getInstance(YmApp.getInstance()).post(url, baseRequestParams, wrapCallback(responseCallback));
    }

    /**
     * The URL is used as given, with no base or command added and no callback wrapping.
     * failIfOffline accepts the DownloadCallback, so DownloadCallback is a kind of
     * ResponseCallback.
     */
    public static void download(String url, String localFilePath, DownloadCallback downloadCallback) {
        if (failIfOffline(downloadCallback)) {
            return;
        }
        HttpManager.getInstance().download(url, localFilePath, downloadCallback);
    }

    private static ResponseCallbackBR wrapCallback(ResponseCallback customCallback) {
        return new ResponseCallbackBR(customCallback);
    }


    /**
     * Plain concatenation with no separator, so the base must end with a slash: a base ending in
     * /c2c/ plus command get_account gives .../c2c/get_account.
     */
    private static String buildUrl(String baseUrl, BaseRequestParams baseRequestParams) {
        return baseUrl + baseRequestParams.getCommand();
    }

    /**
     * Returns true whenever NetworkUtils reports no connection, even when the callback is null.
     * The callback receives onFailed with the network_error string and error number 0, then
     * onFinish, directly rather than through ResponseCallbackBR, and the request is never started.
     */
    private static boolean failIfOffline(ResponseCallback responseCallback) {
        boolean failed = false;
        if (!NetworkUtils.isConnected()) {
            if (responseCallback != null) {
                responseCallback.onFailed(new Throwable(YmApp.getInstance().getString(R.string.network_error)), 0);

                responseCallback.onFinish();
            }
            failed = true;
        }
        return failed;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the same value as getBaseUrl, so both follow the ymctoc.baseUrl property.
     */
    public static String getSecureBaseUrl() {
        return baseUrl;
    }
}
