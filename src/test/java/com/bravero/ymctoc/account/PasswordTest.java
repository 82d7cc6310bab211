/*
 * Checks that both ways of replacing a password take effect on the backend. The forgotten-password
 * flow takes the phone, the code and the new password over three screens, and the change screen
 * needs the right old password. In each case Accounts.login then refuses the old password and
 * accepts the new one. A phone with no account gets no reset code and no next screen.
 */
package com.bravero.ymctoc.account;

import android.app.Activity;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.ChangePasswordActivity;
import com.bravero.ymctoc.ui.activity.ForgetPasswordActivity1;
import com.bravero.ymctoc.ui.activity.ForgetPasswordActivity2;
import com.bravero.ymctoc.ui.activity.ForgetPasswordActivity3;
import com.bravero.ymctoc.ui.activity.LogonActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forgotten password reset in three steps, and a password changed by its owner; either way only
 * the new password logs in.
 */
public class PasswordTest extends AccountTestCase {

    /**
     * Passes only when Accounts.login throws with the wrong-credentials message; a log-in that
     * succeeds fails the test, and a refusal for any other reason fails the inner assertion.
     */
    private static void assertLogInRefused(String mobile, String password) {
        try {
            Accounts.login(mobile, password);
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("账号或密码错误"));
            return;
        }
        fail("logged in with " + password);
    }

    @Test
    public void aForgottenPasswordIsResetInThreeStepsAndTheNewOneWorks() {
        LogonActivity logon = launch(LogonActivity.class);
        click(logon, R.id.forget_pwd_button);
        ForgetPasswordActivity1 phoneStep = follow(ForgetPasswordActivity1.class);
        type(phoneStep, R.id.edt_phone_number, "13800000001");
        click(phoneStep, R.id.tv_next);
        ForgetPasswordActivity2 codeStep = follow(ForgetPasswordActivity2.class);
        type(codeStep, R.id.edt_verify_code, smsCode("13800000001"));
        click(codeStep, R.id.tv_next);
        ForgetPasswordActivity3 passwordStep = follow(ForgetPasswordActivity3.class);
        type(passwordStep, R.id.edt_login_pwd, "newpass99");
        click(passwordStep, R.id.tv_finish);
        assertTrue(passwordStep.isFinishing());
        // A successful reset both finishes the last step and sets RESULT_OK for the screen that
        // started it.
        assertEquals(Activity.RESULT_OK, shadowOf(passwordStep).getResultCode());

        assertLogInRefused("13800000001", "pass1234");
        // User 1 logs in under the new password; its id comes back as a string.
        assertEquals("1", Accounts.login("13800000001", "newpass99").getId());
    }

    @Test
    public void anUnregisteredPhoneGetsNoResetCode() {
        ForgetPasswordActivity1 phoneStep = launch(ForgetPasswordActivity1.class);
        type(phoneStep, R.id.edt_phone_number, "13911112222");
        click(phoneStep, R.id.tv_next);
        assertTrue(toastShown("该手机号未注册"));
        assertEquals(null, smsCode("13911112222"));
        assertEquals(null, shadowOf(phoneStep).getNextStartedActivity());
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheRightOldOne() {
        // The change screen is opened with user 2 already logged in through the app's API.
        Accounts.login("13800000002", "pass1234");
        ChangePasswordActivity change = launch(ChangePasswordActivity.class);
        type(change, R.id.text_setting_old_pwd, "wrong123");
        type(change, R.id.text_setting_new_pwd, "seller777");
        type(change, R.id.text_setting_repwd, "seller777");
        // The save button sits on the title bar, so the test uses clickTitleRight rather than a
        // view id.
        clickTitleRight(change);
        assertTrue(toastShown("原密码错误"));
        assertFalse(change.isFinishing());

        // Only the old password is retyped; both new-password fields keep their text from the
        // refused attempt.
        type(change, R.id.text_setting_old_pwd, "pass1234");
        clickTitleRight(change);
        assertEquals("密码修改成功！", lastToast());
        assertTrue(change.isFinishing());

        assertLogInRefused("13800000002", "pass1234");
        assertEquals("2", Accounts.login("13800000002", "seller777").getId());
    }
}
