/*
 * Checks the three third-party log-in paths, from the log-in screen and from account binding in
 * the settings. The platform SDK classes hold static signed-in state that each test sets before
 * tapping a platform and that the @After method clears, so one test's account does not carry into
 * the next. tapPlatform opens LogonActivity, asserts the platform's button is visible and follows
 * to ThirdpartyLoginActivity; the WeChat path also goes through WXEntryActivity. Without a
 * signed-in account the log-in screen ends cancelled with a failure toast and no backend log-in
 * request; with one, the account is bound to user 1 or creates a user, and a later log-in returns
 * that user.
 */
package com.bravero.ymctoc.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.lc.wxapi.WXEntryActivity;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.SettingActivity;
import com.bravero.ymctoc.ui.activity.ThirdAccountBindActivity;
import com.bravero.ymctoc.ui.activity.ThirdpartyLoginActivity;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QQ / Weibo / WeChat log-in through ThirdpartyLoginActivity and the SDK stand-ins: not signed in
 * unless the test signs an account in to the platform's stand-in; a platform account bound to a
 * user in the settings logs in to that user.
 */
public class ThirdPartyLogInTest extends AccountTestCase {

    /**
     * Clears each platform's static signed-in account, logs out the app's QQ helper, which may
     * still hold a session from the QQ test, and marks WeChat not installed again.
     */
    @After
    public void signOutOfThePlatforms() throws Exception {
        Tencent.setSignedInAccount(null);
        QQUtility.getInstance().logout(RuntimeEnvironment.getApplication());
        SsoHandler.setSignedInAccount(null);
        WXAPIFactory.setSignedInAccount(null);
        WXAPIFactory.setWXAppInstalled(false);
    }

    private ThirdpartyLoginActivity tapPlatform(int viewId) {
        LogonActivity logon = launch(LogonActivity.class);
        // The platform button must be visible on the log-in screen; the click alone would not
        // prove that.
        assertEquals(View.VISIBLE, logon.findViewById(viewId).getVisibility());
        click(logon, viewId);
        return follow(ThirdpartyLoginActivity.class);
    }

    /** Taps WeChat on the log-in screen; WeChat answers through the app's WXEntryActivity. */
    private ThirdpartyLoginActivity tapWeixin() {
        ThirdpartyLoginActivity login = tapPlatform(R.id.login_weixin);
        follow(WXEntryActivity.class);
        return login;
    }

    /**
     * The token is built from the open id, so each account's token differs; expires_in is a string
     * of seconds, 7776000 being 90 days.
     */
    private static JSONObject qqAccount(String openId) throws Exception {
        return new JSONObject().put("openid", openId).put("access_token", "qq-token-" + openId)
                .put("expires_in", "7776000");
    }

    private static Bundle weiboAccount(String uid) {
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "weibo-token-" + uid);
        // 157679999 seconds is one second under five years of 365 days (5 × 365 × 86400 =
        // 157680000).
        values.putString("expires_in", "157679999");
        return values;
    }

    /**
     * A failed attempt must finish the screen with RESULT_CANCELED, show the platform's failure
     * toast, leave no one logged in and send the backend no login_from_other_platform request.
     */
    private void assertNotLoggedIn(ThirdpartyLoginActivity login, String toast) {
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(toast, lastToast());
        assertFalse(loggedIn());
        assertFalse(backend.received().contains("login_from_other_platform"));
    }

    /**
     * Binds the platform to the buyer in the settings (账号绑定), signing in through the login
     * screen of the platform's row; returns the bind screen.
     */
    private ThirdAccountBindActivity bindToTheBuyer(int rowId, int stateId, boolean throughWeixin) {
        Accounts.login("13800000001", "pass1234");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.setting_bind_third_account);
        ThirdAccountBindActivity bind = follow(ThirdAccountBindActivity.class);
        // The row starts as 未绑定 and must read 已绑定 once the log-in screen's RESULT_OK is passed
        // back.
        assertEquals("未绑定", text(bind, stateId));
        click(bind, rowId);
        ThirdpartyLoginActivity login = follow(ThirdpartyLoginActivity.class);
        // WeChat answers through WXEntryActivity, so that activity is followed before the result
        // code is read.
        if (throughWeixin) {
            follow(WXEntryActivity.class);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result is delivered against the log-in screen's own intent as the request that
        // started it.
        shadowOf(bind).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        settle();
        assertEquals("已绑定", text(bind, stateId));
        return bind;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void qqEndsNotLoggedInUntilAnAccountIsSignedInWhichLogsInToANewUserAndAgainToTheSameOne()
            throws Exception {
        // With no QQ account signed in, tapping QQ fails.
        assertNotLoggedIn(tapPlatform(R.id.login_qq), "QQ登录失败");

        Tencent.setSignedInAccount(qqAccount("QQ0001"));
        ThirdpartyLoginActivity qq = tapPlatform(R.id.login_qq);

        assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
        User user = LoginUserManager.getInstance().getCurrentUser();
        assertEquals(User.LoginPlatform.QQ, user.loginPlatform);
        assertTrue(user.isBindQq());
        // The user row found by the QQ open id is the one now logged in, so the first QQ log-in
        // created it.
        Map<String, Object> row = backend.state().findBy("users", "qqOpenId", "QQ0001");
        assertEquals(row.get("id"), user.getId());

        // Clearing both the app's login and the QQ helper's session forces a full new QQ log-in,
        // which must reach the same user row rather than a new one.
        LoginUserManager.getInstance().clear();
        QQUtility.getInstance().logout(RuntimeEnvironment.getApplication());
        tapPlatform(R.id.login_qq);
        assertEquals(row.get("id"), LoginUserManager.getInstance().getCurrentUserId());
    }

    @Test
    public void weiboEndsNotLoggedInUntilAnAccountIsSignedInWhichIsBoundAndThenLogsIn() {
        assertNotLoggedIn(tapPlatform(R.id.login_sina), "微博登录失败");

        SsoHandler.setSignedInAccount(weiboAccount("WB0001"));
        bindToTheBuyer(R.id.bind_sina_layout, R.id.bind_sina_state, false);
        // Binding stores the Weibo uid on user 1 as sinaOpenId.
        assertEquals("WB0001", backend.state().find("users", "1").get("sinaOpenId"));

        LoginUserManager.getInstance().clear();
        // After the local logout, a Weibo log-in with the bound uid returns user 1.
        ThirdpartyLoginActivity weibo = tapPlatform(R.id.login_sina);
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        assertEquals("1", LoginUserManager.getInstance().getCurrentUserId());
        assertTrue(LoginUserManager.getInstance().getCurrentUser().isBindSina());
    }

    @Test
    public void weChatEndsNotLoggedInUntilAnAccountIsSignedInWhichIsBoundAndThenLogsIn() {
        // WeChat is marked installed before the first tap; the @After method sets it back to not
        // installed.
        WXAPIFactory.setWXAppInstalled(true);
        assertNotLoggedIn(tapWeixin(), "微信登录失败");

        WXAPIFactory.setSignedInAccount("WX0001");
        bindToTheBuyer(R.id.bind_weixin_layout, R.id.bind_weixin_state, true);
        // Binding stores the WeChat account on user 1 as weixinOpenId, and a later WeChat log-in
        // returns user 1.
        assertEquals("WX0001", backend.state().find("users", "1").get("weixinOpenId"));

        LoginUserManager.getInstance().clear();
        ThirdpartyLoginActivity weixin = tapWeixin();
        assertEquals(Activity.RESULT_OK, shadowOf(weixin).getResultCode());
        assertEquals("1", LoginUserManager.getInstance().getCurrentUserId());
        assertTrue(LoginUserManager.getInstance().getCurrentUser().isBindWeixin());
    }
}
