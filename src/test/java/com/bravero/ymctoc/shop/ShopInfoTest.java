package com.bravero.ymctoc.shop;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymctoc.ui.activity.DistributionProductManageActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The seller's shop, opened from the my tab: the seller's info, balance and estimated income as
 * the stand-in computes them from the seller's orders; the shop shared from its products screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopInfoTest extends ShopTestCase {

    @Test
    public void theShopShowsTheSellersInfoBalanceAndEstimatedIncome() {
        // the buyer's order 9001 (one 保湿修护面霜 at 129.00) is paid now, as the pay platform's
        // notice leaves it: it earns the shop 10%, 12.90, today
        Map<String, Object> order = row("orders", "9001");
        order.put("state", "READY_TO_SEND_GOODS");
        order.put("paidAt", System.currentTimeMillis());
        loginAsSeller();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.tab_me);
        click(main, R.id.view_my_shop);
        MyShopActivity shop = follow(MyShopActivity.class);
        screenshot(shop, "shop-my-shop");

        List<String> texts = texts(shop);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("好店铺", "金牌店主", "会员编号：VIP000002",
                "HDP2K8")));
        assertEquals("3", text(shop, R.id.tv_seller_product_count));
        assertEquals("500.00", text(shop, R.id.tv_withdraw));
        // not settled yet: 9001, 9002 (399.00) and 9003 (2 x 79.00) earn 12.90 + 39.90 + 15.80
        assertEquals("68.60", text(shop, R.id.tv_wait_settle));
        assertEquals("12.90", text(shop, R.id.tv_today_estimate));
        assertEquals("0.00", text(shop, R.id.tv_yesterday_estimate));
        assertEquals("12.90", text(shop, R.id.tv_month_estimate));
        assertEquals("1", text(shop, R.id.tv_sale_product_count));
    }

    @Test
    public void theShopIsSharedFromItsProductsScreen() {
        loginAsSeller();
        MyShopActivity shop = launch(MyShopActivity.class);
        click(shop, R.id.rl_product_manager);
        DistributionProductManageActivity products = follow(DistributionProductManageActivity.class);
        click(products, R.id.btn_share_shop);
        ShareActivity share = follow(ShareActivity.class);

        ShareInfo shared = (ShareInfo) share.getIntent().getSerializableExtra("shareInfo");
        assertEquals("好店铺的小店", shared.getTitle());
        assertEquals("店里3件好物，等你来逛", shared.getContent());
        assertEquals(backend.baseUrl() + "/page/shop/2", shared.getUrl());
    }
}
