/*
 * Drives the account screens end to end against the test backend. A new number goes from the me
 * tab through the three registration screens, using the SMS code the backend recorded. It then
 * logs out from the settings and logs back in with its password. The other tests check that a
 * wrong password, a wrong code and an already registered number each stop the flow with the
 * backend's message and start no next screen.
 */
package com.bravero.ymctoc.account;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.RegisterAccountActivity;
import com.bravero.ymctoc.ui.activity.RegisterActivity;
import com.bravero.ymctoc.ui.activity.RegisterVerifyActivity;
import com.bravero.ymctoc.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, log out and log in with a password; the stand-in's refusals.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogInTest extends AccountTestCase {

    /**
     * The backend must not know this number yet, or registration would be refused as in
     * aRegisteredNumberCannotRegisterAgain.
     */
    private static final String NEW_PHONE = "13912345678";

    @Test
    public void aNewNumberRegistersWithTheSentCodeThenLogsOutAndInAgain() {
        MainActivity main = launch(MainActivity.class);
        // While the user is logged out, the me tab leads to LogonActivity, which follow asserts.
        main.findViewById(R.id.tab_me).performClick();
        settle();
        LogonActivity logon = follow(LogonActivity.class);
        click(logon, R.id.register_button);

        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.register_phone_textview, NEW_PHONE);
        click(register, R.id.register_next_button);
        RegisterVerifyActivity verify = follow(RegisterVerifyActivity.class);
        // smsCode reads the code that the backend stored for this phone when the next button
        // requested it.
        type(verify, R.id.verify_code_editText, smsCode(NEW_PHONE));
        click(verify, R.id.verify_next_button);
        RegisterAccountActivity account = follow(RegisterAccountActivity.class);
        type(account, R.id.register_account_pwd, "secret88");
        click(account, R.id.register_account_finish);

        assertTrue(account.isFinishing());
        assertTrue(loggedIn());
        Map<String, Object> row = userWithMobile(NEW_PHONE);
        // The id the app holds must match the user row that the backend created for this phone.
        assertEquals(row.get("id"), LoginUserManager.getInstance().getCurrentUserId());

        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.setting_logout);
        confirmDialog();
        assertFalse(loggedIn());
        // Logging out also empties the token on the backend's row, not only in the app.
        assertEquals("", row.get("token"));

        logon = launch(LogonActivity.class);
        click(logon, R.id.gotologon);
        // Lets delayed work queued by the gotologon click run before the fields are typed into.
        advance(400);
        type(logon, R.id.logon_account_textview, NEW_PHONE);
        type(logon, R.id.logon_password_textview, "secret88");
        screenshot(logon, "account-logon");
        click(logon, R.id.logon_button);
        assertTrue(logon.isFinishing());
        assertEquals(row.get("id"), LoginUserManager.getInstance().getCurrentUserId());
        // After the log-in, the app's token must be the one the backend now stores for this row.
        assertEquals(row.get("token"), LoginUserManager.getInstance().getUserToken());
    }

    @Test
    public void aWrongPasswordAndAWrongCodeAreRefusedWithTheStandInsMessage() {
        LogonActivity logon = launch(LogonActivity.class);
        type(logon, R.id.logon_account_textview, "13800000001");
        // The account exists, but this password has one character more than the seeded pass1234.
        type(logon, R.id.logon_password_textview, "pass12345");
        click(logon, R.id.logon_button);
        assertEquals("账号或密码错误", lastToast());
        assertFalse(logon.isFinishing());
        assertFalse(loggedIn());

        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.register_phone_textview, NEW_PHONE);
        click(register, R.id.register_next_button);
        RegisterVerifyActivity verify = follow(RegisterVerifyActivity.class);
        // Picks a code that is sure to differ from the one sent: 1111 if the sent code is 0000,
        // otherwise 0000.
        String wrong = smsCode(NEW_PHONE).equals("0000") ? "1111" : "0000";
        type(verify, R.id.verify_code_editText, wrong);
        click(verify, R.id.verify_next_button);
        // The test uses toastShown rather than lastToast, because the screen's own failure toast
        // may follow the refusal message.
        assertTrue(toastShown("验证码错误"));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void aRegisteredNumberCannotRegisterAgain() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.register_phone_textview, "13800000001");
        click(register, R.id.register_next_button);
        assertTrue(toastShown("该手机号已注册"));
        // No code is recorded for a number the backend refused, so none was sent.
        assertNull(smsCode("13800000001"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
