/*
 * Completes a third-party login for a user who must choose a nickname. startActivityForResult
 * packs the login type, token, openId and expires into the intent, and onCreate reads them back,
 * injects the annotated views and wires the field and button. Submitting sends the credentials
 * with the nickname to LoginApis.loginToPlatform. An accepted response ends the screen with
 * RESULT_OK.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.LoginUserResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class ModifyNicknameActivity extends BaseActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.modify_nickname_edittext)
    private EditText nicknameEdit;

    @From(R.id.next_step)
    private View nextStepButton;

    String nickname;

    int loginType;
    String token;
    String openId;
    String expires;
    /**
     * The next button stays disabled until the field holds at least one character. Spaces count,
     * since the text is not trimmed. The closing setEnabled(false) sets that state before any
     * typing.
     */
    private void bindListeners() {
        titleBar.setLeftDrawable(0);
        titleBar.setBackgroundColor(Color.WHITE);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nickname = nicknameEdit.getText().toString();
                nextStepButton.setEnabled(!TextUtils.isEmpty(nickname));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextStepButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitNickname();
            }
        });
        nextStepButton.setEnabled(false);
    }

    /**
     * The progress indicator is hidden by both handleLoginResult and onFailed. A network failure
     * only hides it and shows no message, so the user can tap again.
     */
    private void submitNickname() {
        nickname = nicknameEdit.getText().toString();
        showLoadingProgress();
        LoginApis.loginToPlatform(loginType, token, openId, expires, nickname, LoginApis.LoginOperation.LOGIN, new ResponseCallbackImpl<LoginUserResult>() {
            @Override
            public Object getContextOrFragment() {
                return ModifyNicknameActivity.this;
            }

            @Override
            public void onFailed(Throwable e, int errorType) {
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(LoginUserResult loginUserResult) {
                handleLoginResult(loginUserResult);
            }


            // There are three outcomes. isSucceeded() finishes at once. errorCode 1 first stores
            // the returned token, private key and user in LoginUserManager and registers for push,
            // then finishes. Anything else keeps the screen open and toasts the server's message.
            private void handleLoginResult(LoginUserResult loginUserResult) {
                hideLoadingProgress();
                if (loginUserResult.isSucceeded()) {
                    setResult(RESULT_OK);
                    finish();
                } else if (loginUserResult.errorCode == 1) {
                    LoginUserManager.getInstance().setUserToken(loginUserResult.token);
                    LoginUserManager.getInstance().setPrivateKey(loginUserResult.privateKey);
                    LoginUserManager.getInstance().setCurrentUser(loginUserResult.getUser());
                    //注册push服务
                    MiPushClient.registerPush(ModifyNicknameActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(loginUserResult.serverMsg);
                }
            }
        });
    }

    public static void startActivityForResult(Activity context, int type, String token, String openId, String expires, int requestCode) {
        Intent intent = new Intent(context, ModifyNicknameActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("token", token);
        intent.putExtra("openId", openId);
        intent.putExtra("expires", expires);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        // A missing type extra falls back to ThirdpartyLoginActivity.TYPE_QQ. Missing string
        // extras come back null and are passed to loginToPlatform as null.
        loginType = getIntent().getIntExtra("type", ThirdpartyLoginActivity.TYPE_QQ);
        token = getIntent().getStringExtra("token");
        openId = getIntent().getStringExtra("openId");
        expires = getIntent().getStringExtra("expires");
        // Nothing else assigns the @From fields, so inject must follow setContentView and precede
        // bindListeners, which uses them.
        Injector.inject(this);
        bindListeners();
    }
}
