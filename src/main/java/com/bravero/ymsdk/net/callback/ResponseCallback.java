package com.bravero.ymsdk.net.callback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * What HttpManager reports for one request, all on the main thread: onStart, then onCacheLoaded
 * when a cache file exists, onProgress while downloading, then onSuccess or onFailed, then onFinish.
 */
public interface ResponseCallback<T> {

    void onStart();

    void onProgress(int total, int progress);

    void onSuccess(T result);

    /**
     * statusCode is the HTTP status when the server answered, otherwise 0.
     */
    void onFailed(Throwable error, int statusCode);

    void onFinish();

    /**
     * createTime is the time the cache file was written, in milliseconds.
     */
    void onCacheLoaded(T result, long createTime);

    Gson getGson();

    /**
     * The class the response JSON is read into.
     */
    Type getClazz();

    /**
     * A file to keep the raw response in, or null for no cache.
     */
    String getCacheFileName();

    /**
     * The Activity, Context or fragment the request belongs to, or null.
     */
    Object getContextOrFragment();

    boolean isShowErrorToast();
}
