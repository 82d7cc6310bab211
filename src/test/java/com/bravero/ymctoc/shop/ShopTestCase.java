package com.bravero.ymctoc.shop;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

/**
 * Shared steps of the shop tests: the seller (user 2, whose shop the stand-in's seed-shop.json
 * holds) logged in; clicks spaced past the app's double-click guard; the texts of a view and of
 * every row of a list; the stand-in's rows.
 */
public abstract class ShopTestCase extends AppTestCase {

    protected static final String SELLER = "13800000002";

    @Before
    @After
    public void loggedOutWithNoToast() {
        LoginUserManager.getInstance().clear();
        ShadowToast.reset();
    }

    protected static void loginAsSeller() {
        Accounts.login(SELLER, "pass1234");
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }


    /** Each row of the list's adapter (headers and footers left out) as the list builds it. */
    protected static List<View> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The texts of each row of the list. */
    protected static List<List<String>> rowTexts(ListView list) {
        List<List<String>> texts = new ArrayList<List<String>>();
        for (View row : rows(list)) {
            texts.add(textsOf(row));
        }
        return texts;
    }

    protected static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static Map<String, Object> row(String table, String id) {
        return backend.state().find(table, id);
    }

    protected static double balanceOfSeller() {
        return ((Number) row("users", "2").get("account")).doubleValue();
    }

}
