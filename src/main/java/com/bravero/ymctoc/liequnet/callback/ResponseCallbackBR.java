/*
 * Wraps a BaseResponse callback and turns each response into a success or a failure by its error
 * code, showing error toasts only when the delegate allows them. A null response fails. A
 * succeeded response, and any code other than 88888 or 200, goes to dispatchSuccess, which turns
 * an onSuccess that throws into onFailed. Code 88888 clears the logged-in user and waits on a
 * dialog, and code 200 fails with a toast. onFinish follows every branch of onSuccess, and most
 * methods use the delegate without a null check, so it must be set.
 */
package com.bravero.ymctoc.liequnet.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.ui.fragment.BaseFragment;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallback;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.lang.reflect.Type;

public class ResponseCallbackBR extends ResponseCallbackImpl<BaseResponse> {

    private ResponseCallback<BaseResponse> responseCallback;

    public ResponseCallbackBR(ResponseCallback<BaseResponse> responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onSuccess(final BaseResponse baseResponse) {
        if (baseResponse == null) {
            showToast(R.string.network_error);
            responseCallback.onFailed(new Throwable("baseData is null"), 0);
        } else {
            if (baseResponse.isSucceeded()) {
                dispatchSuccess(baseResponse);
            } else {
                // 88888：清除当前用户并弹窗提示
                if (baseResponse.getErrorCode() == 88888) {
                    LoginApis.clearUser();
                    Object contextOrFragment = getContextOrFragment();
                    if (contextOrFragment != null) {
                        Context context = null;
                        if (contextOrFragment instanceof Context) {
                            context = (Context) contextOrFragment;
                        } else {
                            // Anything that is not a Context is assumed to be a BaseFragment; any
                            // other type would throw ClassCastException here.
                            context = ((BaseFragment) contextOrFragment).getContext();
                        }
                        DialogUtils.showDialog(context, "", baseResponse.serverMsg, YmApp.getInstance().getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The failure reaches the delegate only on this click, after
                                // onFinish has already run; with no context or fragment the dialog
                                // is skipped and onFailed is never called.
                                responseCallback.onFailed(new Throwable(baseResponse.serverMsg), 0);
                            }
                        });
                    }
                } else if (baseResponse.getErrorCode() == 200) {
                    // The failure is reported before the fallback text is applied, so the
                    // Throwable carries the raw server message, which may be empty.
                    responseCallback.onFailed(new Throwable(baseResponse.serverMsg), 0);
                    if (TextUtils.isEmpty(baseResponse.serverMsg)) {
                        baseResponse.serverMsg = YmApp.getInstance().getString(R.string.network_error);
                    }

                    showToast(baseResponse.serverMsg);
                } else {
                    dispatchSuccess(baseResponse);
                    // Code 1 with an empty message keeps it empty; code 5 with no message, for
                    // example, gets the network_error string before the toast.
                    if (TextUtils.isEmpty(baseResponse.serverMsg) && baseResponse.getErrorCode() != 1) {
                        baseResponse.serverMsg = YmApp.getInstance().getString(R.string.network_error);
                    }
                    showToast(baseResponse.serverMsg);
                }
            }
        }

        responseCallback.onFinish();
    }

    // 回调中抛出的异常转为失败回调
    private void dispatchSuccess(BaseResponse baseResponse) {
        try {
            responseCallback.onSuccess(baseResponse);
        } catch (Exception e) {
            e.printStackTrace();
            responseCallback.onFailed(new Throwable(YmApp.getInstance().getResources().getString(R.string.network_error)), 0);
        }
    }

    @Override
    public void onFailed(Throwable error, int operationCode) {
        showToast(R.string.network_error);
        // If the delegate's onFailed throws, onFinish is skipped and the exception is only
        // printed.
        try {
            responseCallback.onFailed(error, operationCode);
            responseCallback.onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        responseCallback.onStart();
    }

    @Override
    public void onCacheLoaded(BaseResponse result, long createTime) {
        responseCallback.onCacheLoaded(result, createTime);
    }

    @Override
    public Object getContextOrFragment() {
        return responseCallback.getContextOrFragment();
    }

    @Override
    public String getCacheFileName() {
        return responseCallback.getCacheFileName();
    }

    @Override
    public Type getClazz() {
        return responseCallback.getClazz();
    }

    public void showToast(int resId) {
        // Toasts use the application instance, so they do not depend on the caller's context.
        if (responseCallback != null && responseCallback.isShowErrorToast()) {
            YmToastUtils.showToast(YmApp.getInstance(), resId);
        }
    }

    public void showToast(String msg) {
        if (responseCallback != null && responseCallback.isShowErrorToast()) {
            YmToastUtils.showToast(YmApp.getInstance(), msg);
        }
    }

}
