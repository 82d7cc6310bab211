/*
 * Exercises the product-management screen and the product detail page as the seller, checking both
 * what the screens show and the backend rows they change. openProducts only navigates from the
 * shop screen, so each test logs in before calling it. list unwraps the pull-to-refresh view, and
 * names reads tv_product_name from each adapter row in order.
 */
package com.bravero.ymctoc.shop;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.ui.activity.DistributionProductManageActivity;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shop's products (商品管理): listed newest first with what each earns, one removed from the
 * list; a product added to the shop from its page (加入小店) is listed afterwards; a session that
 * ended meanwhile.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopProductsTest extends ShopTestCase {

    @Test
    public void theShopsProductsAreListedAndOneIsRemoved() {
        loginAsSeller();
        DistributionProductManageActivity products = openProducts();
        screenshot(products, "shop-products");

        assertEquals("好店铺", text(products, R.id.tv_shop_name));
        assertEquals("共3件商品", text(products, R.id.tv_product_count));
        assertEquals(Arrays.asList("降噪蓝牙耳机", "保湿修护面霜", "入门智能手机"), names(products));
        // 10% of the price it sells for now (299.00 in the running sale) is earned by selling the first one
        assertTrue(textsOf(rows(list(products)).get(0)).containsAll(Arrays.asList("赚¥29.90", "库存50")));

        // Row 1 is 保湿修护面霜. After its delete icon is clicked, the names and the count are read
        // again from the updated adapter.
        click(rows(list(products)).get(1).findViewById(R.id.iv_delete));
        assertTrue(toastShown("已从小店移除"));
        assertEquals(Arrays.asList("降噪蓝牙耳机", "入门智能手机"), names(products));
        assertEquals("共2件商品", text(products, R.id.tv_product_count));
        // The removal reaches the backend: the distributionProducts row dp2 no longer exists.
        assertNull(row("distributionProducts", "dp2"));
    }

    @Test
    public void aProductAddedToTheShopIsListed() {
        loginAsSeller();
        // another seller's distribution product: its page offers to add it to the shop
        ProductDetailActivity.startActivity(RuntimeEnvironment.getApplication(), "p26", null, null);
        ProductDetailActivity detail = follow(ProductDetailActivity.class);
        screenshot(detail, "shop-add-product");
        assertTrue(textsOf(detail.findViewById(R.id.btn_add_into_shop)).contains("加入小店"));
        click(detail, R.id.btn_add_into_shop);
        assertTrue(toastShown("已加入小店"));
        // Adding the same product again is refused, so only one row is added and the count later
        // goes from 3 to 4.
        click(detail, R.id.btn_add_into_shop);
        assertTrue(toastShown("该商品已在小店中"));

        DistributionProductManageActivity products = openProducts();
        assertEquals("共4件商品", text(products, R.id.tv_product_count));
        assertEquals("格子法兰绒衬衫", names(products).get(0));
    }

    @Test
    public void anEndedSessionOnTheProductsScreenAsksToLogInAgain() {
        loginAsSeller();
        MyShopActivity shop = launch(MyShopActivity.class);
        // Only the backend's copy of user 2's token is blanked. The app still believes it is
        // logged in until the next screen asks the backend.
        row("users", "2").put("token", "");  // the session ended meanwhile
        click(shop, R.id.rl_product_manager);
        follow(DistributionProductManageActivity.class);

        // textsOf on the decor view collects every text of the latest dialog.
        assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        assertFalse(LoginUserManager.getInstance().isLogin());
    }

    private DistributionProductManageActivity openProducts() {
        MyShopActivity shop = launch(MyShopActivity.class);
        click(shop, R.id.rl_product_manager);
        return follow(DistributionProductManageActivity.class);
    }

    private static ListView list(DistributionProductManageActivity products) {
        // The PullToRefreshListView wraps the real ListView, which holds the adapter that rows
        // reads.
        return ((PullToRefreshListView) products.findViewById(R.id.ptr_list_products)).getRefreshableView();
    }

    private static List<String> names(DistributionProductManageActivity products) {
        List<String> names = new ArrayList<String>();
        for (View row : rows(list(products))) {
            names.add(String.valueOf(((TextView) row.findViewById(R.id.tv_product_name)).getText()));
        }
        return names;
    }
}
