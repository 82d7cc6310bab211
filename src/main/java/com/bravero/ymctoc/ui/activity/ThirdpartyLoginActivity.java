/*
 * Manages one sign-in per screen. onCreate reads the platform type and operation from the extras;
 * they default to QQ and LOGIN when absent. signIn then hands control to that platform. Any type
 * other than QQ or Sina goes to WeChat. Each platform answers through its own path: qqListener,
 * weiboListener (reached through onActivityResult and the SsoHandler), or weixinReceiver. All of
 * them end in either sendToServer or finishWithFailure. Both of those finish the screen, so every
 * path sets a result and closes.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs in with a third-party platform, then sends that platform's token to the app's server
 * (LoginApis.loginToPlatform), which logs in (LOGIN) or binds the platform to the current account
 * (BIND). Returns RESULT_OK when the server accepts it, RESULT_CANCELED otherwise. The type is the
 * server's platform type: 1 QQ, 2 Sina Weibo, 6 WeChat. WeChat answers a sign-in through
 * com.bravero.lc.wxapi.WXEntryActivity, which hands it on here as the local broadcast
 * ACTION_WEIXIN_LOGIN.
 */
public class ThirdpartyLoginActivity extends BaseActivity {

    /**
     * Sent to the server unchanged and compared in signIn. They must match the values callers such
     * as ThirdAccountBindActivity pass in.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_SINA = 2;
    public static final int TYPE_WEIXIN = 6;

    /**
     * The receiver below listens for this action and reads the extras code and errCode, so the
     * sender must use the same names.
     */
    public static final String ACTION_WEIXIN_LOGIN = "wxlogin";

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    /**
     * Both are set in onCreate before signIn and read later by sendToServer.
     */
    private int type;
    private LoginApis.LoginOperation operation;

    /**
     * Kept as a field because onActivityResult must pass Weibo's answer to the same handler that
     * started the authorization. It stays null for QQ and WeChat.
     */
    private SsoHandler weiboSsoHandler;

    public static void startActivityForResult(Activity activity, int type, int requestCode) {
        startActivityForResult(activity, type, LoginApis.LoginOperation.LOGIN, requestCode);
    }

    /**
     * The extra keys "type" and "operation" are the ones onCreate reads. The operation travels as
     * a Serializable, which every Java enum is.
     */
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
            // Any answer that isn't a JSONObject counts as a failed sign-in.
            if (!(response instanceof JSONObject)) {
                finishWithFailure("QQ登录失败");
                return;
            }
            JSONObject json = (JSONObject) response;
            // optString returns an empty string for a missing key, so missing fields reach the
            // server as "" rather than null.
            sendToServer(json.optString("access_token"), json.optString("openid"), json.optString("expires_in"));
        }

        @Override
        public void onError(UiError error) {
            finishWithFailure("QQ登录失败");
        }

        @Override
        public void onCancel() {
            // A cancel closes the screen with no toast, through the null message.
            finishWithFailure(null);
        }
    };

    /**
     * Weibo answers with a Bundle holding uid, access_token and expires_in.
     */
    private WeiboAuthListener weiboListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            // A null bundle or empty token fails here, before uid and expires_in are read. Those
            // two may still be null when sent.
            String token = values == null ? null : values.getString("access_token");
            if (TextUtils.isEmpty(token)) {
                finishWithFailure("微博登录失败");
                return;
            }
            // The Weibo uid goes where QQ's openid goes.
            sendToServer(token, values.getString("uid"), values.getString("expires_in"));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            finishWithFailure("微博登录失败");
        }

        @Override
        public void onCancel() {
            finishWithFailure(null);
        }
    };

    /**
     * WeChat gives only an authorization code ("code", present when signed in); the server
     * exchanges it with WeChat for the account, so no openid or expiry goes with it.
     */
    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One answer per sign-in; a later one belongs to another sign-in.
            LocalBroadcastManager.getInstance(ThirdpartyLoginActivity.this).unregisterReceiver(this);
            // An empty code means no sign-in. errCode then decides whether to close silently or
            // with a toast.
            String code = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(code)) {
                sendToServer(code, null, null);
            } else if (intent.getIntExtra("errCode", BaseResp.ERR_COMM) == BaseResp.ERR_USER_CANCEL) {
                finishWithFailure(null);
            } else {
                finishWithFailure("微信登录失败");
            }
        }
    };

    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Sets RESULT_CANCELED explicitly so the caller sees a back press as a cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void signIn() {
        if (type == TYPE_QQ) {
            // QQ and Weibo show the progress before handing over. WeChat shows it only after its
            // install check.
            showLoadingProgress();
            QQUtility.getInstance().login(this, ThirdConstant.QQ_SCOPE, qqListener, ThirdConstant.QQ_APPID);
        } else if (type == TYPE_SINA) {
            showLoadingProgress();
            AuthInfo authInfo = new AuthInfo(this, ThirdConstant.SINAWEIBO_APPKEY,
                    ThirdConstant.SINAWEIBO_REDIRECT_URI, ThirdConstant.SINAWEIBO_SCOPE);
            weiboSsoHandler = new SsoHandler(this, authInfo);
            weiboSsoHandler.authorize(weiboListener);
        } else {
            signInWithWeixin();
        }
    }

    /**
     * Registers the app with WeChat, checks that the WeChat app is installed, listens for the
     * answer, and then sends the auth request.
     */
    private void signInWithWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, ThirdConstant.WEIXINAPPID);
        api.registerApp(ThirdConstant.WEIXINAPPID);
        if (!api.isWXAppInstalled()) {
            finishWithFailure(getString(R.string.Weixin_not_install_notify));
            return;
        }
        showLoadingProgress();
        // Registered before sendReq so that an answer cannot arrive before anything listens for
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(weixinReceiver,
                new IntentFilter(ACTION_WEIXIN_LOGIN));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // When the request cannot be sent, the screen closes at once. onDestroy then removes the
        // receiver that was just registered.
        if (!api.sendReq(req)) {
            finishWithFailure("微信登录失败");
        }
    }

    /**
     * Weibo's client answers a sign-in through this activity's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a Weibo sign-in sets the handler, so other results pass through untouched.
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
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
                            // A refusal shows the server's message. A null result closes the
                            // screen without a toast.
                            finishWithFailure(result == null ? null : result.getServerMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e, int errorType) {
                        // Transport failures get the generic network error toast.
                        finishWithFailure(getString(R.string.network_error));
                    }
                });
    }

    /**
     * A null message closes the screen without a toast (the user cancelled).
     */
    private void finishWithFailure(String message) {
        // Hides the progress first, so no spinner is left over whichever path ends here.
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
        // Both extras fall back when missing: a bare intent signs in with QQ to log in.
        type = getIntent().getIntExtra("type", TYPE_QQ);
        operation = (LoginApis.LoginOperation) getIntent().getSerializableExtra("operation");
        if (operation == null) {
            operation = LoginApis.LoginOperation.LOGIN;
        }
        Injector.inject(this);
        initTitleBar();
        signIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager returns without effect for a receiver that isn't registered. This
        // single call therefore covers QQ, Weibo, and a WeChat receiver that already removed
        // itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weixinReceiver);
    }
}
