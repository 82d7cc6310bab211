package com.bravero.ymctoc.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Shared steps of the account tests: every test starts logged out; typing, clicking, the SMS code
 * the stand-in sent, the last toast and the buttons of the app's YmDialog.
 */
public abstract class AccountTestCase extends AppTestCase {

    /**
     * LoginUserManager is a process-wide singleton: a user left from another test would stay
     * logged in (and the next test's first request would meet a stale token).
     */
    @Before
    @After
    public void logOut() {
        LoginUserManager.getInstance().clear();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    /** Clicks the right-hand button of the screen's YmTitleBar. */
    protected void clickTitleRight(Activity activity) {
        click(((YmTitleBar) activity.findViewById(R.id.title_bar)).getRightButton());
    }

    /** The code the stand-in sent to this phone by its last SMS. */
    protected static String smsCode(String phone) {
        return (String) backend.state().values.get("sms:" + phone);
    }

    protected static Map<String, Object> userWithMobile(String mobile) {
        return backend.state().findBy("users", "mobile", mobile);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Whether a toast showed this text. A refusal's message may be followed by the screen's own
     * failure toast (ResponseCallbackBR hands a refusal to onFailed too).
     */
    protected static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Clicks the right (confirming) button of the dialog shown last. */
    protected void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ymdialog_right_button));
    }

    protected static boolean loggedIn() {
        return LoginUserManager.getInstance().isLogin();
    }
}
