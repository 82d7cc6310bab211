/*
 * Plays both sides of a price change on order 9001. The seller's price screen is opened with the
 * order as the seller's own request loads it; the price and freight are changed and confirmed, and
 * then the buyer loads the same order. loadOrder makes the app's order request and pumps the main
 * looper until the callback fills its holder, so the screens get a real order object. The second
 * test shows that the buyer's order list row keeps the item's price from before the change.
 */
package com.bravero.ymctoc.buy;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.OrderDetailResult;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.OrderModifyPriceActivity;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller lowers an unpaid order's price and sets its freight; the buyer's order then asks for
 * the new sum.
 */
public class ModifyPriceTest extends BuyTestCase {

    @Test
    public void theSellerLowersThePriceAndTheBuyerPaysTheNewSum() {
        OrderModifyPriceActivity modify = openAsSeller();
        EditText price = (EditText) modify.findViewById(R.id.favorable_price_edit);
        // The screen starts from the item's current price, 129.00.
        assertEquals("129.00", price.getText().toString());

        // the seller clears the price and types 99, then a freight of 8
        price.getText().clear();
        price.append("99");
        // The difference shown is the new price minus the old: 99.00 − 129.00 = −30.00.
        assertEquals("(-30.00)", text(modify, R.id.discount_amount_sum));
        ((EditText) modify.findViewById(R.id.freight_edit)).setText("8");
        // The freight counts back in: −30.00 + 8.00 = −22.00. The new sum is 99.00 + 8.00 =
        // 107.00.
        assertEquals("(-22.00)", text(modify, R.id.discount_amount_sum));
        assertEquals("¥ 107.00", text(modify, R.id.order_modified_sum));

        click(modify, R.id.btn_order_confirm);
        assertTrue(dialogTexts().contains("修改价格"));
        clickInDialog("确定");
        assertEquals("操作成功", lastToast());
        assertTrue(modify.isFinishing());
        // The backend stores the new price on the order's first item and the freight on the order
        // itself.
        Map<String, Object> order = row("orders", "9001");
        List<?> items = (List<?>) order.get("items");
        assertEquals(99.0, ((Number) ((Map<?, ?>) items.get(0)).get("price")).doubleValue(), 0.001);
        assertEquals(8.0, ((Number) order.get("freight")).doubleValue(), 0.001);

        loginAsBuyer();
        // The order is loaded again as the buyer, so the detail screen receives the changed order.
        OrderDetailActivity.startActivity(RuntimeEnvironment.getApplication(), loadOrder("9001"));
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        assertEquals("¥ 107.00", text(detail, R.id.order_pay_sum));
    }

    @Test
    public void theBuyersOrderRowKeepsShowingTheOriginalPriceAfterTheSellerLowersIt() {
        OrderModifyPriceActivity modify = openAsSeller();
        EditText price = (EditText) modify.findViewById(R.id.favorable_price_edit);
        price.getText().clear();
        price.append("99");
        click(modify, R.id.btn_order_confirm);
        clickInDialog("确定");
        assertEquals("操作成功", lastToast());

        loginAsBuyer();
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        orders.putExtra("index", 1);
        OrderListActivity list = launch(orders, OrderListActivity.class);
        // The list is opened with index 1 and includes this order. Its row still shows 129.00, not
        // 99.00.
        assertEquals("¥ 129.00", text(OrderTest.orderRow(list, "保湿修护面霜"), R.id.product_price));
    }

    /** The order as the app's own request loads it for the user logged in. */
    static Order loadOrder(String id) {
        // A one-slot array, so the anonymous callback can set the result that the waiting loop
        // reads.
        final Order[] loaded = new Order[1];
        OrderApis.getOrderInfo(id, new ResponseCallbackImpl<OrderDetailResult>() {
            @Override
            public void onSuccess(OrderDetailResult result) {
                loaded[0] = result.order;
            }

            @Override
            public void onFailed(Throwable error, int code) {
            }

            @Override
            public Object getContextOrFragment() {
                return null;
            }
        });
        // Idles the main looper every 10 ms until the callback has filled the slot or 10 s have
        // passed. A failed request leaves the slot empty, so the assertion below fails only after
        // the full wait.
        long end = System.currentTimeMillis() + 10000;
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("order " + id + " did not load", loaded[0]);
        return loaded[0];
    }

    /** Order 9001's price screen, opened by the seller (nothing in the app opens it: as its own starter does). */
    private OrderModifyPriceActivity openAsSeller() {
        loginAsSeller();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderModifyPriceActivity.class);
        // The order extra is loaded while the seller is logged in, so it carries what the seller
        // sees.
        intent.putExtra("order_payment_obj", loadOrder("9001"));
        return launch(intent, OrderModifyPriceActivity.class);
    }
}
