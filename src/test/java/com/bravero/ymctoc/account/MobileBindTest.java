/*
 * Rebinds user 1's phone from the settings screen in two rounds on the same MobileBindActivity.
 * First the code sent to the currently bound number is submitted, then a new number is typed and
 * its own code is submitted. The backend row, the app's current user and a fresh settings screen
 * must all show the new number.
 */
package com.bravero.ymctoc.account;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.MobileBindActivity;
import com.bravero.ymctoc.ui.activity.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Re-binding the phone from the settings: the code sent to the bound phone, then the one sent to
 * the new phone.
 */
public class MobileBindTest extends AccountTestCase {

    @Test
    public void thePhoneIsReboundWithTheCodesOfTheOldAndTheNewPhone() {
        Accounts.login("13800000001", "pass1234");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.setting_bind_mobile);
        MobileBindActivity bind = follow(MobileBindActivity.class);
        assertTrue(texts(bind).contains("13800000001"));

        click(bind, R.id.bind_mobile_get_code);
        // The first round verifies the number already bound, whose code the backend recorded under
        // its sms key.
        type(bind, R.id.bind_mobile_verifycode, smsCode("13800000001"));
        click(bind, R.id.bind_mobile_submit);
        type(bind, R.id.bind_mobile_num, "13655556666");
        click(bind, R.id.bind_mobile_get_code);
        type(bind, R.id.bind_mobile_verifycode, smsCode("13655556666"));
        click(bind, R.id.bind_mobile_submit);

        assertTrue(bind.isFinishing());
        assertEquals("13655556666", backend.state().find("users", "1").get("mobile"));
        assertEquals("13655556666", LoginUserManager.getInstance().getCurrentUser().mobile);
        assertTrue(texts(launch(SettingActivity.class)).contains("13655556666"));
    }
}
