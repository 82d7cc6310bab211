/*
 * From p1's page, the shop button opens the seller's UserProfileActivity. Its texts must include
 * the shop name and two product titles, and a screenshot is taken under native graphics.
 */
package com.bravero.ymctoc.product;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The seller's profile, opened from a product, lists the seller's goods. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerProfileTest extends ProductTestCase {

    @Test
    public void theSellersProfileListsTheirGoods() {
        // Opened logged out, so viewing a seller's shop needs no login.
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.btn_view_the_shop);
        UserProfileActivity profile = follow(UserProfileActivity.class);

        List<String> texts = texts(profile);
        // The full text list is the failure message, so a missing shop name shows what was found.
        assertTrue(texts.toString(), texts.contains("好店铺"));
        assertTrue(texts.contains("碎花连衣裙"));
        assertTrue(texts.contains("纯棉短袖T恤"));
        screenshot(profile, "seller-profile");
    }
}
