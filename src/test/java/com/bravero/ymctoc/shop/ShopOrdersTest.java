/*
 * Drives the order-detail screen as the seller and reads each page from the fragment manager
 * rather than from what is visible. openOrders is the shared entry. tab searches every descendant
 * of the tab layout for a title and clicks it. list picks the ShopOrderListFragment whose "title"
 * argument equals the page type. lines turns that page's adapter rows into "product state"
 * strings. list reads fragment.getView(), so a page's view must already exist when it is asked
 * for.
 */
package com.bravero.ymctoc.shop;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.DistributionOrderManageActivity;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.fragment.ShopOrderListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The shop's orders (订单明细): the seller's paid orders from the stand-in's orders, newest first,
 * each item with the state of its order; the tabs paid, settled and no longer valid.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopOrdersTest extends ShopTestCase {

    @Test
    public void theShopsOrdersListEachItemWithItsState() {
        DistributionOrderManageActivity orders = openOrders();
        screenshot(orders, "shop-orders");

        // 9001 is not paid, so it is not listed
        assertEquals(Arrays.asList(
                "轻薄运动T恤 已付款", "降噪蓝牙耳机 已付款", "速干运动T恤 已退款",
                "条纹宽松T恤 已取消", "夜间修护面霜 已结算", "运动蓝牙耳机 已结算"), lines(orders, 1));
        // a settled item shows what was settled and what it earned: 2 x 189.00, 10% of it
        View settled = rows(list(orders, 1)).get(4);
        // The expected values are in view order: tv_1 is the settled amount, tv_2 the earning and
        // tv_3 the quantity.
        assertEquals(Arrays.asList("378.00", "37.80", "2"),
                Arrays.asList(text(settled, R.id.tv_1), text(settled, R.id.tv_2), text(settled, R.id.tv_3)));
    }

    @Test
    public void eachTabListsTheOrdersInItsState() {
        DistributionOrderManageActivity orders = openOrders();

        // Each tab is checked against its own page type, 2, 3 or 4. Together the three pages hold
        // exactly the six rows of page 1.
        tab(orders, "已付款");
        assertEquals(Arrays.asList("轻薄运动T恤 已付款", "降噪蓝牙耳机 已付款"), lines(orders, 2));
        tab(orders, "已结算");
        assertEquals(Arrays.asList("夜间修护面霜 已结算", "运动蓝牙耳机 已结算"), lines(orders, 3));
        tab(orders, "已失效");
        assertEquals(Arrays.asList("速干运动T恤 已退款", "条纹宽松T恤 已取消"), lines(orders, 4));
    }

    private DistributionOrderManageActivity openOrders() {
        loginAsSeller();
        MyShopActivity shop = launch(MyShopActivity.class);
        click(shop, R.id.rl_order_detail);
        return follow(DistributionOrderManageActivity.class);
    }

    /** Clicks the tab with that title. */
    private void tab(DistributionOrderManageActivity orders, String title) {
        View tabs = orders.findViewById(R.id.tab_layout);
        for (View view : all(tabs)) {
            // Titles must match exactly. The first matching TextView in depth-first order is
            // clicked, and the method returns so only one click happens.
            if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
                click(view);
                return;
            }
        }
        // Reached only when no TextView under the tab layout has that title, so a misnamed tab
        // fails the test instead of leaving the wrong page selected.
        fail("no tab " + title);
    }

    /** The list of the page of that order type (1 all, 2 paid, 3 settled, 4 no longer valid). */
    private static ListView list(DistributionOrderManageActivity orders, int type) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            // The page type is the fragment's int argument under the key "title", and the first
            // fragment that matches it wins.
            if (fragment instanceof ShopOrderListFragment && fragment.getArguments().getInt("title") == type) {
                PullToRefreshListView list = (PullToRefreshListView) fragment.getView().findViewById(R.id.list_view);
                return list.getRefreshableView();
            }
        }
        // Throwing here reports the page type that was asked for, instead of a later
        // NullPointerException.
        throw new AssertionError("no page of type " + type);
    }

    /** Each row as "product state". */
    private static List<String> lines(DistributionOrderManageActivity orders, int type) {
        List<String> lines = new ArrayList<String>();
        for (View row : rows(list(orders, type))) {
            // The product name comes from tv_shop_name and the state from tv_order_type, joined by
            // one space.
            lines.add(text(row, R.id.tv_shop_name) + " " + text(row, R.id.tv_order_type));
        }
        return lines;
    }

    /**
     * This is the same lookup as ShopTestCase.text, but it starts from any view, so it can read
     * inside a single list row.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Preorder traversal: the view itself comes first, then each child's subtree in child order. A
     * view that is not a group yields a one-element list.
     */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(all(group.getChildAt(i)));
            }
        }
        return views;
    }
}
