package com.bravero.ymctoc.buy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Shared steps of the buying tests: each starts logged out with the pay stand-ins answering
 * unpaid; finding rows and dialog buttons by their text; clicks spaced past the app's
 * double-click guards; the pay platform's notice to the stand-in.
 */
public abstract class BuyTestCase extends AppTestCase {

    private final Map<View, Long> clicks = new java.util.HashMap<View, Long>();

    @Before
    public void startLoggedOutAndUnpaid() {
        LoginUserManager.getInstance().clear();
        ShadowToast.reset();
        resetPayStandIns();
    }

    @After
    public void leavePayStandInsUnpaid() {
        resetPayStandIns();
    }

    private static void resetPayStandIns() {
        PayTask.setNextResultStatus(null);
        UPPayAssistEx.setNextResult(null);
        WXAPIFactory.setWXAppInstalled(false);
    }

    protected static void loginAsBuyer() {
        Accounts.login("13800000001", "pass1234");
    }

    protected static void loginAsSeller() {
        Accounts.login("13800000002", "pass1234");
    }

    /**
     * Clicks and settles. A view clicked again within a second waits first: NoDoubleClickListener
     * drops a second click inside 800 ms, and ClickUtils' guard is as long.
     */
    protected void click(View view) {
        assertNotNull("nothing to click", view);
        Long last = clicks.get(view);
        long wait = last == null ? 0 : last + 1050 - System.currentTimeMillis();
        if (wait > 0) {
            sleep(wait);
        }
        view.performClick();
        clicks.put(view, System.currentTimeMillis());
        settle();
    }

    /** Clicks the shown view whose text is text, in the activity. */
    protected void clickText(Activity activity, String text) {
        click(withText(activity.getWindow().getDecorView(), text));
    }

    /**
     * Clicks the shown view whose text is text in the dialog shown last; in a list, its row.
     */
    protected void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = withText(dialog.getWindow().getDecorView(), text);
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            settle();
        } else {
            click(view);
        }
    }

    /** The nearest view around view (itself included) that holds a view with the id. */
    protected static View around(View view, int id) {
        View at = view;
        while (at != null && at.findViewById(id) == null) {
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        assertNotNull("nothing around holds the id", at);
        return at.findViewById(id);
    }

    /** The body of a page of the stand-in, as a browser gets it. */
    protected static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (java.io.InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown in the dialog shown last. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return textsOf(dialog.getWindow().getDecorView());
    }


    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    protected static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Map<String, Object> row(String table, String id) {
        return backend.state().find(table, id);
    }

    protected static List<Map<String, Object>> rows(String table, String field, Object value) {
        return backend.state().where(table, field, value);
    }

    /**
     * What a pay platform does once the buyer has paid: it tells the merchant's server (the
     * stand-in's pay_notify) that the trade is paid.
     */
    protected static void platformNotifiesPaid(String tradeNo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/c2c/pay_notify")
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + tradeNo + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            connection.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The trade number of the last trade the stand-in opened. */
    protected static String lastTrade() {
        List<Map<String, Object>> payments = backend.state().table("payments");
        assertNotNull(payments);
        if (payments.isEmpty()) {
            fail("no trade was opened");
        }
        return String.valueOf(payments.get(payments.size() - 1).get("id"));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
