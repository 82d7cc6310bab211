/*
 * Covers log-in by SMS code, reached from the log-in screen's anonymous button. Helpers open that
 * screen, type a phone, request a code, type the code smsCode reads for that phone and press next;
 * the tests then read LoginUserManager's current user for a registered phone, a new phone, and a
 * wrong or reused code.
 */
package com.bravero.ymctoc.account;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.activity.AnonymousLoginActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Log in with a phone and the SMS code the stand-in sent (AnonymousLoginActivity, opened from the
 * log-in screen): a registered phone logs in to its account, a new phone gets an account.
 */
public class SmsLogInTest extends AccountTestCase {

    private AnonymousLoginActivity openSmsLogIn() {
        LogonActivity logon = launch(LogonActivity.class);
        click(logon, R.id.btn_anonymous_login);
        return follow(AnonymousLoginActivity.class);
    }

    /**
     * Typing phone and code must enable the next button; the assertion comes before the click so a
     * disabled button fails here rather than as a missing login.
     */
    private void logInWithCode(AnonymousLoginActivity sms, String phone) {
        type(sms, R.id.edt_phone_number, phone);
        click(sms, R.id.btn_verify_reget);
        type(sms, R.id.edt_verify_code, smsCode(phone));
        assertTrue(sms.findViewById(R.id.tv_next).isEnabled());
        click(sms, R.id.tv_next);
    }

    @Test
    public void aRegisteredPhoneLogsInWithTheSmsCode() {
        AnonymousLoginActivity sms = openSmsLogIn();
        logInWithCode(sms, "13800000001");

        assertTrue(sms.isFinishing());
        // Phone 13800000001 belongs to user 1, whose name is 小买家.
        assertEquals("1", LoginUserManager.getInstance().getCurrentUserId());
        assertEquals("小买家", LoginUserManager.getInstance().getCurrentUserName());
    }

    @Test
    public void anUnknownPhoneLogsInAnonymouslyToANewAccountWithoutPassword() {
        AnonymousLoginActivity sms = openSmsLogIn();
        logInWithCode(sms, "13700001234");

        assertTrue(sms.isFinishing());
        Map<String, Object> row = userWithMobile("13700001234");
        User user = LoginUserManager.getInstance().getCurrentUser();
        assertEquals(row.get("id"), user.getId());
        // The new account's nickname is 用户 plus the phone's last four digits: 1234 for
        // 13700001234.
        assertEquals("用户1234", user.nickname);
        // An account made by SMS log-in has no password set.
        assertFalse(user.isSetPassword());
    }

    @Test
    public void aWrongOrReusedCodeIsRefused() {
        AnonymousLoginActivity sms = openSmsLogIn();
        type(sms, R.id.edt_phone_number, "13800000001");
        click(sms, R.id.btn_verify_reget);
        String code = smsCode("13800000001");
        // Picks a wrong code that can never equal the real one: 1111 if the real code is 0000,
        // else 0000.
        type(sms, R.id.edt_verify_code, code.equals("0000") ? "1111" : "0000");
        click(sms, R.id.tv_next);
        assertTrue(toastShown("验证码错误"));
        assertFalse(loggedIn());

        type(sms, R.id.edt_verify_code, code);
        click(sms, R.id.tv_next);
        assertTrue(loggedIn());
        // After clearing only the local login, pressing next again with the same code fails, so a
        // code logs in once.
        LoginUserManager.getInstance().clear();
        click(sms, R.id.tv_next);
        assertFalse(loggedIn());
    }
}
