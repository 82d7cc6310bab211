package com.bravero.ymsdk.net.callback;

import com.bravero.ymsdk.net.GsonManager;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the app's callbacks: the response is read into the T a subclass names, e.g.
 * new ResponseCallbackImpl&lt;ConfigResult&gt;() { ... }. A subclass that names no T gets null from
 * getClazz, and HttpManager then takes the type from the requesting method's callback parameter.
 */
public abstract class ResponseCallbackImpl<T> implements ResponseCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int total, int progress) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCacheLoaded(T result, long createTime) {
    }

    @Override
    public Gson getGson() {
        return GsonManager.getGson();
    }

    @Override
    public Type getClazz() {
        // The nearest superclass that fills in T; null when T is left raw or generic.
        for (Class<?> c = getClass(); c != ResponseCallbackImpl.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == ResponseCallbackImpl.class) {
                Type t = ((ParameterizedType) superType).getActualTypeArguments()[0];
                return t instanceof Class || t instanceof ParameterizedType ? t : null;
            }
        }
        return null;
    }

    @Override
    public String getCacheFileName() {
        return null;
    }

    @Override
    public boolean isShowErrorToast() {
        return true;
    }
}
