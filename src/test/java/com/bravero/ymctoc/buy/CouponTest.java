/*
 * Checks the buyer's coupon list, the resale screen and a coupon's goods page against the
 * backend's coupon rows. Rows are read top to bottom through quotas, which collects each row's
 * amount label, and a row is found by that label. Reselling ticks a coupon, reads the discounted
 * total and confirms. The list is then resumed by hand so it shows the new order. The third test
 * changes a coupon row directly in the backend and pulls the resale list down to reload it.
 */
package com.bravero.ymctoc.buy;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.browse.Gestures;
import com.bravero.ymctoc.ui.activity.CommonPageOfGoodsActivity;
import com.bravero.ymctoc.ui.activity.MyCouponsActivity;
import com.bravero.ymctoc.ui.activity.ResellCouponsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buyer's coupons: listed available first, then used, then unavailable below a line; one is
 * resold at the resale discount and leaves the available ones; a coupon for some goods lists them.
 */
public class CouponTest extends BuyTestCase {

    @Test
    public void couponsListByStateAndOneIsResold() {
        loginAsBuyer();
        MyCouponsActivity coupons = launch(MyCouponsActivity.class);
        ListView list = list(coupons);
        // The available coupons come first (10, 30, 5), then the used 20, then the unavailable 15.
        assertEquals(Arrays.asList("¥ 10", "¥ 30", "¥ 5", "¥ 20", "¥ 15"), quotas(list));
        // the line under the available ones, and the status mark, from the used one on
        View used = rowWith(list, "¥ 20");
        // The first used row carries the line that divides it from the available ones, and also
        // the status mark; available rows carry neither.
        assertEquals(View.VISIBLE, used.findViewById(R.id.coupon_available_line).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.iv_coupon_status).getVisibility());
        assertEquals(View.GONE, rowWith(list, "¥ 5").findViewById(R.id.coupon_available_line).getVisibility());
        assertEquals(View.GONE, rowWith(list, "¥ 5").findViewById(R.id.iv_coupon_status).getVisibility());

        click(coupons, R.id.btn_coupon_resell);
        ResellCouponsActivity resell = follow(ResellCouponsActivity.class);
        assertEquals("商城回收折扣：8折", text(resell, R.id.tv_coupon_discount));
        ListView resellList = ((PullToRefreshListView) resell.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Only two of the three available coupons are offered for resale.
        assertEquals(Arrays.asList("¥ 30", "¥ 5"), quotas(resellList));
        click(rowWith(resellList, "¥ 30").findViewById(R.id.cb_coupon));
        // At the 8折 discount, the ¥ 30 coupon resells for 30 × 0.8 = 24.00.
        assertEquals("¥ 24.00", text(resell, R.id.tv_count_money));
        click(resell, R.id.tv_confirm_resell);

        // Confirming closes the resale screen, sends a view intent out of the app and marks the
        // coupon resold in the backend.
        assertTrue(resell.isFinishing());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Boolean.TRUE, row("coupons", "cp2").get("resold"));

        // back on the list the resold coupon is no longer available
        new Instrumentation().callActivityOnResume(coupons);
        settle();
        // The resold ¥ 30 now sits after the used ¥ 20, leaving ¥ 10 and ¥ 5 as the only available
        // coupons.
        assertEquals(Arrays.asList("¥ 10", "¥ 5", "¥ 20", "¥ 30", "¥ 15"), quotas(list));
    }

    @Test
    public void aCouponsRelatedGoodsAreTheGoodsItAppliesTo() {
        loginAsBuyer();
        MyCouponsActivity coupons = launch(MyCouponsActivity.class);
        // 满200减30 is for six dresses only
        View limited = rowWith(list(coupons), "¥ 30");
        // A coupon limited to some goods shows this action. Its page must list the goods it covers
        // and leave out others.
        assertEquals("查看适用商品", text(limited, R.id.btn_action));
        click(limited.findViewById(R.id.btn_action));

        CommonPageOfGoodsActivity goods = follow(CommonPageOfGoodsActivity.class);
        List<String> shown = texts(goods);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("满200减30", "碎花连衣裙", "真丝长裙",
                "法式茶歇连衣裙", "针织长袖连衣裙", "雪纺印花连衣裙", "牛仔背带连衣裙")));
        assertFalse(shown.contains("纯棉短袖T恤"));
    }

    @Test
    public void pullingTheResaleListDownClearsTheTotalOfTheTickedCoupons() {
        loginAsBuyer();
        MyCouponsActivity coupons = launch(MyCouponsActivity.class);
        click(coupons, R.id.btn_coupon_resell);
        ResellCouponsActivity resell = follow(ResellCouponsActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) resell.findViewById(R.id.pull_refresh_list);
        click(rowWith(pull.getRefreshableView(), "¥ 5").findViewById(R.id.cb_coupon));
        // Only the ¥ 5 coupon is ticked: 5 × 0.8 = 4.00.
        assertEquals("¥ 4.00", text(resell, R.id.tv_count_money));

        row("coupons", "cp3").put("resold", true);  // meanwhile resold elsewhere: the reload lists only ¥ 30
        Gestures.dragDown(pull);
        advance(1000);
        // After the reload the ticked coupon is gone. The total and the select-all box reset
        // instead of keeping its 4.00.
        assertEquals(Arrays.asList("¥ 30"), quotas(pull.getRefreshableView()));
        assertEquals("¥ 0.00", text(resell, R.id.tv_count_money));
        assertFalse(((CheckBox) resell.findViewById(R.id.cb_select_all)).isChecked());
    }

    private static ListView list(MyCouponsActivity coupons) {
        return ((PullToRefreshListView) coupons.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The amounts of the coupon rows shown, top to bottom. */
    private static List<String> quotas(ViewGroup list) {
        List<String> quotas = new ArrayList<String>();
        // Counts only the child views the list has laid out, and skips any that lack an amount
        // label.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView quota = (TextView) list.getChildAt(i).findViewById(R.id.tv_quota);
            if (quota != null) {
                quotas.add(quota.getText().toString());
            }
        }
        return quotas;
    }
}
