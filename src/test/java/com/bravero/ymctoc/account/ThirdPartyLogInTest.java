package com.bravero.ymctoc.account;

import android.app.Activity;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.ThirdpartyLoginActivity;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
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
 * QQ / Weibo log-in through ThirdpartyLoginActivity and the SDK stand-ins: not signed in unless the
 * test signs an account in to the QQ stand-in.
 */
public class ThirdPartyLogInTest extends AccountTestCase {

    @After
    public void signOutOfQq() throws Exception {
        Tencent.setSignedInAccount(null);
        QQUtility.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    private ThirdpartyLoginActivity tapPlatform(int viewId) {
        LogonActivity logon = launch(LogonActivity.class);
        click(logon, viewId);
        return follow(ThirdpartyLoginActivity.class);
    }

    private static JSONObject qqAccount(String openId) throws Exception {
        return new JSONObject().put("openid", openId).put("access_token", "qq-token-" + openId)
                .put("expires_in", "7776000");
    }

    @Test
    public void withoutASignedInAccountQqAndWeiboEndNotLoggedIn() {
        ThirdpartyLoginActivity qq = tapPlatform(R.id.login_qq);
        assertTrue(qq.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qq).getResultCode());
        assertEquals("QQ登录失败", lastToast());

        ThirdpartyLoginActivity weibo = tapPlatform(R.id.login_sina);
        assertTrue(weibo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(weibo).getResultCode());
        assertEquals("您还未安装微博客户端", lastToast());
        assertFalse(loggedIn());
        assertFalse(backend.received().contains("login_from_other_platform"));
    }

    @Test
    public void aQqAccountSignedInByTheTestLogsInToANewUserAndAgainToTheSameOne() throws Exception {
        Tencent.setSignedInAccount(qqAccount("QQ0001"));
        ThirdpartyLoginActivity qq = tapPlatform(R.id.login_qq);

        assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
        User user = LoginUserManager.getInstance().getCurrentUser();
        assertEquals(User.LoginPlatform.QQ, user.loginPlatform);
        assertTrue(user.isBindQq());
        Map<String, Object> row = backend.state().findBy("users", "qqOpenId", "QQ0001");
        assertEquals(row.get("id"), user.getId());

        LoginUserManager.getInstance().clear();
        QQUtility.getInstance().logout(RuntimeEnvironment.getApplication());
        tapPlatform(R.id.login_qq);
        assertEquals(row.get("id"), LoginUserManager.getInstance().getCurrentUserId());
    }
}
