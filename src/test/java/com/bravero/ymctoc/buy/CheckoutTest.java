/*
 * Walks a purchase from the cart to the pay screen and on to the order list. On the confirm screen
 * it checks each shop's freight and the grand total after every choice, then checks the orders the
 * backend created. The confirm screen holds one child view per shop's order in its products
 * container, and each order is found there by its shop's text. The address picker and the coupon
 * dialogs return into the same confirm screen, so its total is re-read after each one. A second
 * test shows a limited coupon missing until the cart's count lifts the covered goods to its
 * threshold.
 */
package com.bravero.ymctoc.buy;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.AddressesActivity;
import com.bravero.ymctoc.ui.activity.OrderConfirmActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.OrderPayActivity;
import com.bravero.ymctoc.ui.activity.ShoppingCartActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Checkout from the cart: one order per shop, a platform coupon and a shop coupon, freight for
 * the address picked, the total following each; the orders placed show in the order list.
 */
public class CheckoutTest extends BuyTestCase {

    @Test
    public void checkoutPicksCouponsAndAddressAndPlacesOrdersThatTheListShows() {
        loginAsBuyer();
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandable_list);
        click(rowWith(list, "手工陶瓷马克杯").findViewById(R.id.tv_invalid_tag));
        click(rowWith(list, "商务长袖衬衫").findViewById(R.id.tv_invalid_tag));
        click(cart, R.id.tv_settle);
        OrderConfirmActivity confirm = follow(OrderConfirmActivity.class);

        // the default address (上海): the mug's shop charges 6.00 anywhere, 好店铺 nothing there
        assertEquals("收货人：张三", text(confirm, R.id.tv_receiver));
        ViewGroup orders = (ViewGroup) confirm.findViewById(R.id.ll_products_container);
        assertEquals(2, orders.getChildCount());
        assertEquals("¥6.00", text(rowWith(orders, "小杂货铺"), R.id.tv_freight));
        assertEquals("¥0.00", text(rowWith(orders, "好店铺"), R.id.tv_freight));
        // Both lines are ticked: mug 39.00 + shirt 149.00 + freight 6.00 + 0.00 = 194.00.
        assertEquals("¥ 194.00", text(confirm, R.id.tv_confirm_sum));

        // a platform coupon: the used-up and the expired ones are not offered
        click(confirm, R.id.ll_order_coupon);
        List<String> offered = dialogTexts();
        assertTrue(offered.toString(), offered.contains("10元现金券") && offered.contains("不使用优惠券"));
        assertTrue(offered.toString(), !offered.contains("20元现金券") && !offered.contains("15元现金券"));
        clickInDialog("10元现金券");
        assertEquals("10元现金券", text(confirm, R.id.tv_order_coupon_selected));
        // The platform coupon comes off the whole sum: 194.00 − 10.00 = 184.00.
        assertEquals("¥ 184.00", text(confirm, R.id.tv_confirm_sum));

        // 好店铺's own coupon on its order
        click(rowWith(orders, "好店铺").findViewById(R.id.tv_store_coupon));
        clickInDialog("好店铺5元券");
        // The shop coupon comes off that shop's order: 184.00 − 5.00 = 179.00.
        assertEquals("¥ 179.00", text(confirm, R.id.tv_confirm_sum));

        // another address (北京): 好店铺 charges 10.00 there below 299.00
        click(confirm, R.id.rl_address);
        AddressesActivity addresses = follow(AddressesActivity.class);
        clickRow(((com.handmark.pulltorefresh.library.PullToRefreshListView)
                addresses.findViewById(R.id.pull_refresh_list)).getRefreshableView(), "李四  13900000002");
        // The picked address returns to the confirm screen, which recomputes each order's freight
        // for it.
        deliverResult(confirm, addresses);
        assertEquals("收货人：李四", text(confirm, R.id.tv_receiver));
        assertEquals("¥10.00", text(rowWith(orders, "好店铺"), R.id.tv_freight));
        assertEquals("¥6.00", text(rowWith(orders, "小杂货铺"), R.id.tv_freight));
        // The new freight adds 10.00, so 179.00 + 10.00 = 189.00; the mug's shop still charges
        // 6.00.
        assertEquals("¥ 189.00", text(confirm, R.id.tv_confirm_sum));

        click(confirm, R.id.btn_order_confirm);
        OrderPayActivity pay = follow(OrderPayActivity.class);
        // The pay screen must ask for the same 189.00 that the confirm screen showed.
        assertEquals("¥189.00", text(pay, R.id.tv_confirm_sum));

        // the stand-in placed both orders at the same total, spent the coupons, emptied the lines
        List<Map<String, Object>> placed = rows("orders", "buyerId", "1");
        // Takes the buyer's two newest orders: the mug's is second to last and the shirt's is
        // last. The check relies on the shops' orders being created in that order.
        Map<String, Object> mugOrder = placed.get(placed.size() - 2);
        Map<String, Object> shirtOrder = placed.get(placed.size() - 1);
        assertEquals("3", mugOrder.get("sellerId"));
        assertEquals("READY_TO_PAY", shirtOrder.get("state"));
        // The shirt's order carries the address picked last, the freight for that address and the
        // shop coupon. Both coupons must be spent and both cart lines gone.
        assertEquals("a3", ((Map<?, ?>) shirtOrder.get("address")).get("id"));
        assertEquals(10.0, ((Number) shirtOrder.get("freight")).doubleValue(), 0.001);
        assertEquals("cp3", shirtOrder.get("storeCouponId"));
        assertEquals("USED", row("coupons", "cp1").get("status"));
        assertEquals("USED", row("coupons", "cp3").get("status"));
        assertNull(row("cartItems", "c1"));
        assertNull(row("cartItems", "c3"));

        // leaving the pay screen shows the unpaid orders
        pay.onBackPressed();
        settle();
        OrderListActivity orderList = follow(OrderListActivity.class);
        List<String> texts = texts(orderList);
        assertTrue(texts.toString(), texts.contains("手工陶瓷马克杯") && texts.contains("商务长袖衬衫"));
        assertTrue(texts.toString(), texts.contains("等待买家付款"));

        // the shirt's order shows its shop coupon taken off
        click(OrderTest.orderRow(orderList, "商务长袖衬衫"));
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        assertEquals("-¥5.00", text(detail, R.id.tv_store_discount_sum));
    }

    @Test
    public void aCouponWithALimitIsOfferedOnlyOnceTheGoodsItCoversReachIt() {
        loginAsBuyer();
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandable_list);
        click(rowWith(list, "雪纺印花连衣裙").findViewById(R.id.tv_invalid_tag));
        click(cart, R.id.tv_settle);
        OrderConfirmActivity confirm = follow(OrderConfirmActivity.class);
        click(confirm, R.id.ll_order_coupon);
        // one dress (179.00) is below 满200减30's limit
        assertFalse(dialogTexts().toString(), dialogTexts().contains("满200减30"));

        // The cart screen is still open under the confirm screen. Raising the count there and
        // settling again opens a fresh confirm screen.
        clickText(cart, "编辑");
        click(rowWith(list, "雪纺印花连衣裙").findViewById(R.id.iv_add));
        clickText(cart, "完成");
        click(cart, R.id.tv_settle);
        confirm = follow(OrderConfirmActivity.class);
        click(confirm, R.id.ll_order_coupon);
        clickInDialog("满200减30");
        // Two dresses come to 2 × 179.00 = 358.00, which reaches the 200 threshold, so the total
        // is 358.00 − 30.00 = 328.00.
        assertEquals("¥ 328.00", text(confirm, R.id.tv_confirm_sum));
    }
}
