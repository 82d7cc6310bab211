/*
 * Logs in as the buyer, taps the collect icon on product p1's page twice and checks each outcome
 * three ways: the toast, the favorites row in the backend state, and the favourites screen,
 * launched anew after each change. The same icon adds on the first tap and removes on the second.
 */
package com.bravero.ymctoc.product;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.MyFavoritesActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favourites: added from the product page, listed, removed. */
public class FavoritesTest extends ProductTestCase {

    @Test
    public void aProductIsAddedToAndRemovedFromFavouritesAndListed() {
        loginAsBuyer();
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.collect_product_iv);
        assertEquals("添加收藏成功", lastToast());
        assertNotNull(backend.state().findBy("favorites", "productId", "p1"));

        MyFavoritesActivity favorites = launch(MyFavoritesActivity.class);
        assertTrue(texts(favorites).toString(), texts(favorites).contains("碎花连衣裙"));
        favorites.finish();

        // Tapping the same icon again on the still-open product page reverses the add.
        click(detail, R.id.collect_product_iv);
        assertEquals("取消收藏成功", lastToast());
        assertNull(backend.state().findBy("favorites", "productId", "p1"));
        favorites = launch(MyFavoritesActivity.class);
        assertFalse(texts(favorites).contains("碎花连衣裙"));
        assertTrue(texts(favorites).contains("您还没有收藏任何商品"));
    }
}
