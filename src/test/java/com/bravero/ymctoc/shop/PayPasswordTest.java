/*
 * Sets the seller's withdrawal password on WithDrawSetPayPassword: the phone is shown masked, the
 * SMS code is sent, a wrong code is refused and the stored password stays, then the right code
 * saves the new one and closes the page.
 */
package com.bravero.ymctoc.shop;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.WithDrawSetPayPassword;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The withdrawal password (设置提现密码) is set with the SMS code sent to the seller's phone; a wrong
 * code is refused by the stand-in and changes nothing.
 */
public class PayPasswordTest extends ShopTestCase {

    @Test
    public void aPayPasswordIsSetWithTheSmsCode() {
        loginAsSeller();
        WithDrawSetPayPassword page = launch(WithDrawSetPayPassword.class);
        assertEquals("138****0002", text(page, R.id.tv_phone));

        click(page, R.id.tv_send_verify_code);
        // After sending, the code is read from the backend's values under "sms:" plus the seller's
        // number.
        String code = (String) backend.state().values.get("sms:" + SELLER);
        type(page, R.id.et_input_password, "246810");
        // With a password but no code, the next button stays disabled.
        assertFalse(page.findViewById(R.id.tv_next).isEnabled());

        // The wrong code is picked so that it always differs from the real one: 1111 if the sent
        // code is 0000, otherwise 0000.
        type(page, R.id.et_input_verify_code, code.equals("0000") ? "1111" : "0000");
        click(page, R.id.tv_next);
        assertTrue(toastShown("验证码错误"));
        assertFalse(page.isFinishing());
        // 135790 is the password stored before the change, so the refusal left the row untouched.
        assertEquals("135790", row("payPasswords", "2").get("password"));

        type(page, R.id.et_input_verify_code, code);
        click(page, R.id.tv_next);
        assertTrue(page.isFinishing());
        assertTrue(toastShown("设置成功"));
        assertEquals("246810", row("payPasswords", "2").get("password"));
    }
}
