package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.ThirdConstant;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs in with a third-party platform, then sends that platform's token to the app's server
 * (LoginApis.loginToPlatform), which logs in (LOGIN) or binds the platform to the current account
 * (BIND). Returns RESULT_OK when the server accepts it, RESULT_CANCELED otherwise. The type is the
 * server's platform type: 1 QQ, 2 Sina Weibo, 6 WeChat.
 */
public class ThirdpartyLoginActivity extends BaseActivity {

    public static final int TYPE_QQ = 1;
    public static final int TYPE_SINA = 2;
    public static final int TYPE_WEIXIN = 6;

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    private int type;
    private LoginApis.LoginOperation operation;

    public static void startActivityForResult(Activity activity, int type, int requestCode) {
        startActivityForResult(activity, type, LoginApis.LoginOperation.LOGIN, requestCode);
    }

    public static void startActivityForResult(Activity activity, int type, LoginApis.LoginOperation operation,
            int requestCode) {
        Intent intent = new Intent(activity, ThirdpartyLoginActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("operation", operation);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * QQ answers with a JSONObject holding openid, access_token and expires_in.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                finishWithFailure("QQ登录失败");
                return;
            }
            JSONObject json = (JSONObject) response;
            sendToServer(json.optString("access_token"), json.optString("openid"), json.optString("expires_in"));
        }

        @Override
        public void onError(UiError error) {
            finishWithFailure("QQ登录失败");
        }

        @Override
        public void onCancel() {
            finishWithFailure(null);
        }
    };

    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Only QQ's helper offers a sign-in; the Weibo and WeChat helpers only share, so those
     * platforms end here as unavailable.
     */
    private void signIn() {
        if (type == TYPE_QQ) {
            showLoadingProgress();
            QQUtility.getInstance().login(this, ThirdConstant.QQ_SCOPE, qqListener, ThirdConstant.QQ_APPID);
        } else {
            finishWithFailure(getString(type == TYPE_SINA ? R.string.weibo_not_install_notify
                    : R.string.Weixin_not_install_notify));
        }
    }

    private void sendToServer(String token, String openId, String expires) {
        showLoadingProgress();
        // LoginApis stores the returned user, token and private key before this callback runs.
        LoginApis.loginToPlatform(type, token, openId, expires, null, operation,
                new ResponseCallbackImpl<LoginUserResult>() {
                    @Override
                    public Object getContextOrFragment() {
                        return ThirdpartyLoginActivity.this;
                    }

                    @Override
                    public void onSuccess(LoginUserResult result) {
                        hideLoadingProgress();
                        if (result != null && result.isSucceeded()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            finishWithFailure(result == null ? null : result.getServerMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e, int errorType) {
                        finishWithFailure(getString(R.string.network_error));
                    }
                });
    }

    /**
     * A null message closes the screen without a toast (the user cancelled).
     */
    private void finishWithFailure(String message) {
        hideLoadingProgress();
        if (message != null) {
            showToast(message);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdparty_login);
        type = getIntent().getIntExtra("type", TYPE_QQ);
        operation = (LoginApis.LoginOperation) getIntent().getSerializableExtra("operation");
        if (operation == null) {
            operation = LoginApis.LoginOperation.LOGIN;
        }
        Injector.inject(this);
        initTitleBar();
        signIn();
    }
}
