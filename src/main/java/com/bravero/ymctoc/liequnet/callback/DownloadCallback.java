/*
 * Base for download callbacks with a String result: subclasses must handle progress, success and
 * failure, while start, finish and cached-result events are ignored. The Gson, result type and
 * cache file name getters all return null.
 */
package com.bravero.ymctoc.liequnet.callback;

import com.google.gson.Gson;
import com.bravero.ymsdk.net.callback.ResponseCallback;

import java.lang.reflect.Type;

public abstract class DownloadCallback implements ResponseCallback<String> {
    @Override
    public void onStart() {

    }

    @Override
    public abstract void onProgress(int total, int progress);

    @Override
    public abstract void onSuccess(String result);

    @Override
    public abstract void onFailed(Throwable error, int operationCode);

    @Override
    public void onFinish() {

    }

    @Override
    public void onCacheLoaded(String result, long createTime) {

    }

    @Override
    public Gson getGson() {
        // Subclasses may override these three getters to supply real values.
        return null;
    }

    @Override
    public Type getClazz() {
        return null;
    }

    @Override
    public String getCacheFileName() {
        return null;
    }
}
