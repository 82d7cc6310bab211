/*
 * Checks the shopping cart screen against the backend's cart rows for the buyer. It covers the
 * grouping and order of lines, and the money total and settle count as lines are ticked. It also
 * covers counts raised in edit mode, deletion through the confirm dialog, and the stock limit on a
 * count. Rows are found by their text with rowWith, and buttons are found inside a row by id.
 * assertInOrder, also used by the address tests, checks that texts appear in a given order without
 * needing to be adjacent.
 */
package com.bravero.ymctoc.buy;

import android.widget.ExpandableListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.ShoppingCartActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cart: the buyer's lines grouped by shop; choosing lines, changing a count and deleting a
 * line, with the total and the number to settle following.
 */
public class CartTest extends BuyTestCase {

    @Test
    public void linesGroupByShopAndTheTotalFollowsChoiceCountAndDeletion() {
        loginAsBuyer();
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandable_list);

        // the shop of the newest line first, each shop's lines under it
        List<String> texts = texts(cart);
        assertInOrder(texts, "小杂货铺", "手工陶瓷马克杯", "好店铺", "保湿修护面霜", "商务长袖衬衫", "尺码:M 颜色:黑色");
        assertEquals("¥ 0.00", text(cart, R.id.tv_count_money));
        assertEquals("结算（0）", text(cart, R.id.tv_settle));

        click(rowWith(list, "手工陶瓷马克杯").findViewById(R.id.tv_invalid_tag));
        // Nothing is ticked when the cart opens. Ticking the mug alone gives 39.00 and one line to
        // settle.
        assertEquals("¥ 39.00", text(cart, R.id.tv_count_money));
        assertEquals("结算（1）", text(cart, R.id.tv_settle));

        // in edit mode a count goes up by one, on the server too
        clickText(cart, "编辑");
        click(rowWith(list, "保湿修护面霜").findViewById(R.id.iv_add));
        assertEquals("3", text(rowWith(list, "保湿修护面霜"), R.id.et_num));
        assertEquals(3, ((Number) row("cartItems", "c2").get("count")).intValue());
        click(rowWith(list, "保湿修护面霜").findViewById(R.id.tv_invalid_tag));
        // The cream now counts 3. Ticked beside the mug, the total is 39.00 + 3 × 129.00 = 426.00,
        // with two lines to settle.
        assertEquals("¥ 426.00", text(cart, R.id.tv_count_money));
        assertEquals("结算（2）", text(cart, R.id.tv_settle));

        // deleting the mug takes its shop away and its price off the total
        click(rowWith(list, "手工陶瓷马克杯").findViewById(R.id.tv_del));
        assertTrue(dialogTexts().contains("确定要删除这件商品吗？"));
        clickInDialog("确定");
        assertEquals("删除成功", lastToast());
        assertNull(row("cartItems", "c3"));
        texts = texts(cart);
        assertFalse(texts.contains("小杂货铺"));
        assertFalse(texts.contains("手工陶瓷马克杯"));
        // Only the cream stays ticked, so the total drops to 426.00 − 39.00 = 387.00 with one
        // line.
        assertEquals("¥ 387.00", text(cart, R.id.tv_count_money));
        assertEquals("结算（1）", text(cart, R.id.tv_settle));
    }

    @Test
    public void aCountStopsAtTheStock() {
        loginAsBuyer();
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandable_list);
        clickText(cart, "编辑");
        // three mugs are left
        click(rowWith(list, "手工陶瓷马克杯").findViewById(R.id.iv_add));
        click(rowWith(list, "手工陶瓷马克杯").findViewById(R.id.iv_add));
        assertEquals("3", text(rowWith(list, "手工陶瓷马克杯"), R.id.et_num));
        // Two presses took the count from 1 to the stock of 3, so this third press must be
        // refused.
        click(rowWith(list, "手工陶瓷马克杯").findViewById(R.id.iv_add));

        assertEquals("该商品暂不能购买", lastToast());
        assertEquals("3", text(rowWith(list, "手工陶瓷马克杯"), R.id.et_num));
        assertEquals(3, ((Number) row("cartItems", "c3").get("count")).intValue());
        // Counts the modify commands the backend received. Exactly two means one per accepted
        // press, so the refused press sent no request.
        int modified = 0;
        for (String command : backend.received()) {
            modified += "modify_shoppingcart_items".equals(command) ? 1 : 0;
        }
        assertEquals(2, modified);
    }

    static void assertInOrder(List<String> texts, String... expected) {
        // at is the index of the last match, and each expected text is searched only after it.
        // Example: with texts [x, y, x] and expected x, x, the first x is found at 0. The second
        // is searched in [y, x] and found at offset 1, so at becomes 0 + 1 + 1 = 2. A text that
        // appears only before the last match fails.
        int at = -1;
        for (String text : expected) {
            int next = texts.subList(at + 1, texts.size()).indexOf(text);
            assertTrue("\"" + text + "\" not in order in " + texts, next >= 0);
            at += next + 1;
        }
    }
}
