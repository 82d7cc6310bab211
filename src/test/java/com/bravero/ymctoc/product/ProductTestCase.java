package com.bravero.ymctoc.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the product tests: every test starts logged out; opening a product as the app
 * does, clicks spaced past NoDoubleClickListener's 800 ms window, the last toast.
 */
public abstract class ProductTestCase extends AppTestCase {

    private long lastClick;

    @Before
    public void startLoggedOut() {
        // LoginUserManager is a process-wide singleton: a user from an earlier test would stay.
        LoginUserManager.getInstance().clear();
        ShadowToast.reset();
    }

    protected static void loginAsBuyer() {
        Accounts.login("13800000001", "pass1234");
    }

    /** Opens a product's page the way the app does (ProductDetailActivity.startActivity). */
    protected ProductDetailActivity openProduct(String productId) {
        ProductDetailActivity.startActivity(RuntimeEnvironment.getApplication(), productId, null, null);
        return follow(ProductDetailActivity.class);
    }

    /** The intent of the activity started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static List<Map<String, Object>> rows(String table) {
        return backend.state().table(table);
    }
}
