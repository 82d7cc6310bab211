/*
 * Checks the product page's buying rules: a spec must be chosen before adding to the cart, a
 * logged-out add first asks for login, sellers are refused on their own product, a sold-out
 * product shows no buy buttons, and an unknown one closes. Each test starts logged out, because
 * ProductTestCase's @Before clears the shared user. It opens products the way the app does, then
 * checks views, the latest toast and what the backend received or stored.
 */
package com.bravero.ymctoc.product;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the product page's buying rests on. */
public class ProductRulesTest extends ProductTestCase {

    @Test
    public void aSpecMustBeChosenAndAProductWithoutSpecsGoesInOneAtATime() {
        // Confirming the spec dialog with nothing chosen must show the toast and leave the dialog
        // open.
        loginAsBuyer();
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.btn_add_to_shopping_cart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.select_detail_sure_btn));
        assertEquals("请选择 尺码 颜色 ", lastToast());
        assertTrue(dialog.isShowing());
        // Checking the request names shows that the refusal happens in the page, before any cart
        // request is sent.
        assertFalse(backend.received().contains("add_shoppingcart_item"));

        // no specs: added at once, the badge follows the animation
        detail = openProduct("p4");
        click(detail, R.id.btn_add_to_shopping_cart);
        // The 800 ms step lets the animation finish before the badge is read.
        advance(800);
        assertEquals("+1", ((TextView) detail.findViewById(R.id.tv_grand_total)).getText().toString());
        // Exactly one cart row for p4 shows that the single click added the item once.
        assertEquals(1, backend.state().where("cartItems", "productId", "p4").size());
    }

    @Test
    public void loggedOutAddingAsksToLogInAndThenGoesOn() {
        // Nobody is logged in here, so adding starts LogonActivity for a result instead of opening
        // the spec dialog.
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.btn_add_to_shopping_cart);
        ShadowActivity.IntentForResult logon = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LogonActivity.class.getName(), logon.intent.getComponent().getClassName());

        // Logging in before handing back RESULT_OK plays the logon screen's success; the page then
        // goes on and shows the spec dialog, with its sku_container.
        loginAsBuyer();
        shadowOf(detail).receiveResult(logon.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sku_container) != null);
    }

    @Test
    public void theSellerCannotBuyAddOrFavouriteTheirOwnProduct() {
        // Logs in as p1's seller, whose cart rows carry userId 2 below; the contact button is
        // already disabled on opening.
        Accounts.login("13800000002", "pass1234");
        ProductDetailActivity detail = openProduct("p1");
        assertFalse(detail.findViewById(R.id.btn_contact_seller).isEnabled());

        click(detail, R.id.btn_add_to_shopping_cart);
        assertEquals("不能购买自己的商品", lastToast());
        // Both refusals show the same text, so the toasts are reset in between; otherwise the
        // second check could pass on the first click's toast.
        ShadowToast.reset();
        click(detail, R.id.btn_buy_at_once);
        assertEquals("不能购买自己的商品", lastToast());
        click(detail, R.id.collect_product_iv);
        assertEquals("不能收藏自己的商品", lastToast());
        assertFalse(backend.received().contains("add_myfavorite"));
        assertTrue(backend.state().where("cartItems", "userId", "2").isEmpty());
    }

    @Test
    public void aSoldOutProductOffersNeitherCartNorBuyAndAMissingOneCloses() {
        // Stock is zeroed in the backend before opening, since the page reads it when it loads.
        backend.state().find("products", "p4").put("stockCount", 0L);
        ProductDetailActivity detail = openProduct("p4");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_sold_out).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_add_to_shopping_cart).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_buy_at_once).getVisibility());

        // For an id with no product, the page finishes itself.
        detail = openProduct("p404");
        assertTrue(detail.isFinishing());
    }
}
