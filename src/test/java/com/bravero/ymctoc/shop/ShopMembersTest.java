/*
 * Logs in as the seller, goes from the shop screen to the member screen, and checks the total and
 * each member row's texts. Rows come from ShopTestCase.rows, which builds each adapter view
 * directly, so the check does not depend on which rows are laid out on screen.
 */
package com.bravero.ymctoc.shop;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.MemberManagerActivity;
import com.bravero.ymctoc.ui.activity.MyShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The shop's members (成员管理): the users the seller referred, each with how many they referred.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopMembersTest extends ShopTestCase {

    @Test
    public void theMembersAreListed() {
        loginAsSeller();
        MyShopActivity shop = launch(MyShopActivity.class);
        click(shop, R.id.rl_member_manager);
        MemberManagerActivity members = follow(MemberManagerActivity.class);
        screenshot(members, "shop-members");

        assertEquals("成员总数：2", text(members, R.id.tv_member_total_count));
        // Each inner list holds a row's texts in view order, name then referral count, and the
        // rows are in the adapter's order.
        assertEquals(Arrays.asList(Arrays.asList("小会员阿青", "1"), Arrays.asList("会员老周", "0")),
                rowTexts(((PullToRefreshListView) members.findViewById(R.id.list_view)).getRefreshableView()));
    }
}
