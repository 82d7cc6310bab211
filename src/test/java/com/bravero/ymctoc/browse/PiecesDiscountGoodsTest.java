/*
 * Follows a product's pieces discount from the home tab: floor 男装, then the product's detail, then
 * the discount picked in the dialog that ll_pieces_folding opens, into CommonPageOfGoodsActivity.
 * It takes a screenshot of that screen with native graphics and checks the two goods listed. A
 * pull-up then asks for a second page, which must be requested but must add no duplicates.
 */
package com.bravero.ymctoc.browse;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.ui.activity.CommonPageOfGoodsActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An "x pieces" discount of a product opens the list of that discount's goods. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiecesDiscountGoodsTest extends AppTestCase {

    @Test
    public void aProductsDiscountListsTheDiscountsGoodsAndPagesOnPullUp() {
        MainActivity main = launch(MainActivity.class);
        Screens.tap(main, "男装");
        Screens.tap(follow(ProductResultActivity.class), "商务长袖衬衫");
        ProductDetailActivity detail = follow(ProductDetailActivity.class);
        detail.findViewById(R.id.ll_pieces_folding).performClick();
        // The dialog is a window of its own, so the tap searches its decor view rather than the
        // activity's.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "满2件打9折");
        CommonPageOfGoodsActivity goods = follow(CommonPageOfGoodsActivity.class);
        screenshot(goods, "pieces-discount-goods");

        assertTrue(texts(goods).contains("满2件打9折"));
        assertEquals(Arrays.asList("商务长袖衬衫", "亚麻休闲衬衫"), Screens.productNames(texts(goods)));
        // a pull-up asks for the goods after those two: there are none, nothing is listed twice
        PullToRefreshListView list = (PullToRefreshListView) goods.findViewById(R.id.lv_products);
        Gestures.scrollToEnd(list);
        settle();
        Gestures.dragUp(list);
        advance(1000);
        // advance runs the pull's timers, and the further settle lets the second
        // get_activity_goods reply be applied before the list is read.
        settle();
        assertEquals(2, Collections.frequency(backend.received(), "get_activity_goods"));
        assertEquals(Arrays.asList("商务长袖衬衫", "亚麻休闲衬衫"), Screens.productNames(texts(goods)));
    }
}
