/*
 * Uploads image and voice files to Qiniu storage, and can also post a voice file straight to the
 * server. uploadPic and uploadVoice go through uploadFile, which first gets a token from
 * requestUploadToken. A token cached in ConfigUtils is reused while isTokenValid accepts its age;
 * otherwise a new one is fetched from get_qiniu_upload_token and cached with its save time. A
 * failed put is retried once after forcing a fresh token. Image and voice tokens use separate
 * keys, so each has its own cache and expiry.
 */
package com.bravero.ymctoc.liequnet.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.QiniuTokenResult;
import com.bravero.ymctoc.net.http.response.UploadingAudioResult;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.ConfigUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadApis extends HttpApiBase {

    /**
     * Selects which token the server issues. toString yields the numeric code, which
     * requestUploadToken sends as the type parameter, so ImageToken gives "1".
     */
    public enum TokenType {

        ImageToken(1), VoiceToken(2);

        private final int code;

        private TokenType(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }

    }

    /**
     * 获取上传凭证
     * @param isRefresh 是否重新从服务器端获取
     */
    private static void requestUploadToken(final Context c, final TokenType type, boolean isRefresh, final OnGetUploadTokenListener listener) {

        // 获取缓存的数据
        QiniuTokenResult result = getCachedToken(type);

        // 如果有缓存数据则返回凭证
        if (!isRefresh && result != null && isTokenValid(result.getExpireTime(), type)) {
            // isTokenValid returns true while the cached token is still within its lifetime, so
            // this branch reuses it. isRefresh true always skips the cache.
            listener.onGetUploadToken(result);
            return;
        }

        // 请求服务器获取凭证
        BaseRequestParams params = new BaseRequestParams("get_qiniu_upload_token");
        params.put("type", type.toString());

        // Only a result whose isSucceeded is true is cached and passed on. A null or unsucceeded
        // result, like a transport failure, reaches onGetUploadFail.
        post(getBaseUrl(), params, new ResponseCallbackImpl<QiniuTokenResult>() {

            @Override
            public Object getContextOrFragment() {
                return c;
            }

            @Override
            public void onSuccess(QiniuTokenResult result) {
                if (result != null && result.isSucceeded()) {
                    // 将获取到的token缓存起来，保存当前系统时间
                    saveToken(result, type);
                    listener.onGetUploadToken(result);
                } else {
                    listener.onGetUploadFail();
                }
            }

            @Override
            public void onFailed(Throwable error, int code) {
                listener.onGetUploadFail();
            }

        });

    }

    /**
     * Reads the JSON saved by saveToken for the given type and parses it back. An empty or missing
     * string gives null, which makes the caller fetch a new token. Any type other than ImageToken
     * uses the voice key.
     */
    private static QiniuTokenResult getCachedToken(TokenType type) {
        QiniuTokenResult result;
        String cache;

        if (type == TokenType.ImageToken) {
            cache = ConfigUtils.getString("upload_image_token");
        } else {
            cache = ConfigUtils.getString("upload_voice_token");
        }

        if (TextUtils.isEmpty(cache)) {
            result = null;
        } else {
            result = GsonManager.getGson().fromJson(cache, QiniuTokenResult.class);
        }

        return result;
    }

    /**
     * Stores the token JSON together with the save time in milliseconds. isTokenValid measures
     * the token's age from that time.
     */
    private static void saveToken(QiniuTokenResult result, TokenType type) {
        String cache = GsonManager.getGson().toJson(result);

        if (type == TokenType.ImageToken) {
            ConfigUtils.putString("upload_image_token", cache);
            ConfigUtils.putLong("image_current_time", System.currentTimeMillis());
        } else {
            ConfigUtils.putString("upload_voice_token", cache);
            ConfigUtils.putLong("voice_current_time", System.currentTimeMillis());
        }

    }

    /**
     * Takes the age in whole seconds since the save time and compares it with the token's expire
     * time, so that value is treated as seconds. Example: saved 3000 s ago with an expire time of
     * 3600 gives 3000 <= 3600, so it is valid; at 3601 s it is not. An age exactly equal to the
     * expire time still counts as valid.
     */
    private static boolean isTokenValid(int tokenExpireTime, TokenType type) {
        long saveTime;
        long currentTime = System.currentTimeMillis();

        if (type == TokenType.ImageToken) {
            saveTime = ConfigUtils.getLong("image_current_time");
        } else {
            saveTime = ConfigUtils.getLong("voice_current_time");
        }

        int timeDirrent = (int) ((currentTime - saveTime) / 1000);

        return timeDirrent > tokenExpireTime ? false : true;
    }

    /**
     * isRefresh false is the first attempt, which may use a cached token. True forces a new token
     * and marks the single retry. If listener is null, outcomes are dropped.
     */
    private static void uploadFile(final Context c, final File file, final TokenType type, final boolean isRefresh,
        final OnGetUploadResponseListener listener) {
        requestUploadToken(c, type, isRefresh, new OnGetUploadTokenListener() {

            @Override
            public void onGetUploadFail() {
                // Failing to get a token ends the upload with onUploadFail then onUploadFinish,
                // and no retry follows.
                if (listener != null) {
                    listener.onUploadFail();
                    listener.onUploadFinish();
                }
            }

            @Override
            public void onGetUploadToken(final QiniuTokenResult result) {

                UpCompletionHandler handler = new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.e("UploadApis", key + ",\r\n " + info + ",\r\n " + response);

                        if (info.isOK()) {
                            if (listener != null) {
                                try {
                                    // The stored key is read from the response JSON. With domain d
                                    // and key k, the url is d, the platform separator, then k,
                                    // which is d/k on Android.
                                    String path = response.getString("key");
                                    String url = result.getDomain() + File.separator + path;

                                    listener.onUploadSuccessResponse(path, url);
                                    listener.onUploadFinish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A failed put made with a possibly cached token is retried once with
                            // isRefresh true, which bypasses the cache. A second failure reports
                            // onUploadFail and onUploadFinish.
                            if (!isRefresh) {
                                // 如果第一次上传失败，则尝试获取token，重新上传一次
                                uploadFile(c, file, type, true, listener);
                            } else {
                                if (listener != null) {
                                    listener.onUploadFail();
                                    listener.onUploadFinish();
                                }
                            }
                        }
                    }
                };

                // 默认参数
                YmApp.getUploadManager().put(file, null, result.getToken(), handler, null);
            }

        });
    }

    /**
     * 上传图片
     */
    public static void uploadPic(Context c, File file, OnGetUploadResponseListener listener) {
        uploadFile(c, file, TokenType.ImageToken, false, listener);
    }

    public static void uploadVoice(Context c, File file, OnGetUploadResponseListener listener) {
        uploadFile(c, file, TokenType.VoiceToken, false, listener);
    }

    /**
     * Posts the file itself to the server's upload_voice action as audio/mpeg, without Qiniu.
     * Parsing the result is left to the caller's callback.
     */
    public static void uploadingVoice(File file, final ResponseCallbackImpl<UploadingAudioResult> listener) {
        BaseRequestParams requestParams = new BaseRequestParams("upload_voice");

        try {
            requestParams.put("file", file, "audio/mpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file is reported as onFailed with code 0, and no request is sent.
            if (listener != null) {
                listener.onFailed(e, 0);
            }
            return;
        }
        post(getBaseUrl(), requestParams, listener);
    }

    /**
     * Bridge from requestUploadToken to uploadFile, carrying either a usable token or the failure.
     */
    public interface OnGetUploadTokenListener {
        public void onGetUploadToken(QiniuTokenResult result);

        public void onGetUploadFail();
    }

    /**
     * On success and on final failure, uploadFile calls onUploadFinish right after the outcome
     * method.
     */
    public interface OnGetUploadResponseListener {
        public void onUploadSuccessResponse(String path, String url);

        public void onUploadFail();

        public void onUploadFinish();
    }

}
