package com.bravero.ymctoc.shop;

import android.view.View;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.SettlementDetailActivity;
import com.bravero.ymctoc.ui.fragment.SettlementFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The settlement list (SettlementFragment; no screen of the app holds it, so a bare BaseActivity
 * does here): the sum settled and the account's deals, newest first; a settled order opens in
 * detail with what each of its products earned.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettlementTest extends ShopTestCase {

    @Test
    public void theSettlementsAreListedAndOneOpensInDetail() {
        loginAsSeller();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettlementFragment()).commitNow();
        settle();

        ListView list = ((PullToRefreshListView) host.findViewById(R.id.list_view)).getRefreshableView();
        List<View> rows = rows(list);
        // orders 9101 and 9102 were settled for 19.90 and 37.80; the withdrawal of 100.00 follows
        assertEquals(Arrays.asList("结算金额（元）", "57", ".70"), textsOf(rows.get(0)));
        assertTrue(textsOf(rows.get(1)).containsAll(Arrays.asList("9102", "夜间修护面霜", "¥37.8")));
        assertTrue(textsOf(rows.get(2)).containsAll(Arrays.asList("9101", "运动蓝牙耳机", "¥19.9")));
        assertTrue(textsOf(rows.get(3)).contains("¥100.0"));

        click(rows.get(1));
        SettlementDetailActivity detail = follow(SettlementDetailActivity.class);
        screenshot(detail, "shop-settlement-detail");
        assertEquals("9102", text(detail, R.id.order_number_value));
        assertEquals("¥378.00", text(detail, R.id.order_sum_value));
        assertEquals("¥37.80", text(detail, R.id.order_settlement_value));
        View product = ((android.view.ViewGroup) detail.findViewById(R.id.settlements)).getChildAt(0);
        assertTrue(textsOf(product).toString(),
                textsOf(product).containsAll(Arrays.asList("夜间修护面霜", "¥378.00（10.0%佣金）", "¥37.80")));
    }
}
