/*
 * Checks the home tab of MainActivity against the backend: the labels and floors shown, goods
 * paged in as the list nears its end, a floor and each kind of banner opening its target, and a
 * floor link leading a logged-in seller to a share screen. shownList finds the home page on screen
 * by comparing each pager child's left edge with the pager's scroll. tapBanner turns the banner
 * pager before clicking, so the click opens the banner at that position. Counts of request names
 * in backend.received() show when a page of goods is fetched.
 */
package com.bravero.ymctoc.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymctoc.ui.activity.BannerIntentActivity;
import com.bravero.ymctoc.ui.activity.BannerProductActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.activity.ShareActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.widget.BannerView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: its labels, floors and banners, and the goods paged in below the floors; a share
 * activity a floor links to.
 */
public class HomeFeedTest extends AppTestCase {

    @Test
    public void theFeedScrollsThroughItsFloorsAndPagesInMoreGoods() {
        MainActivity main = launch(MainActivity.class);
        assertTrue(texts(main).containsAll(Arrays.asList("精选", "女装", "分类精选", "限时抢购")));
        // Launch fetches exactly one page of idle goods; the count is taken again below to see the
        // next page asked for.
        assertEquals(1, Collections.frequency(backend.received(), "get_idle_goods_list"));

        ListView list = shownList(main);
        // Selecting the fourth row from the end comes near enough to the bottom for the list to
        // ask for a second page; selecting the last row afterwards brings the newly added goods
        // into view.
        list.setSelection(list.getCount() - 4);
        settle();
        assertEquals(2, Collections.frequency(backend.received(), "get_idle_goods_list"));
        list.setSelection(list.getCount() - 1);
        settle();
        assertTrue(Screens.productNames(texts(main)).contains("短袖休闲衬衫"));
    }

    @Test
    public void aFloorOpensItsProductList() {
        MainActivity main = launch(MainActivity.class);
        // 男装 is a floor's entry, so the result list must hold its shirts and no goods of other
        // floors such as 碎花连衣裙.
        Screens.tap(main, "男装");
        ProductResultActivity result = follow(ProductResultActivity.class);

        List<String> names = Screens.productNames(texts(result));
        assertTrue(texts(result).contains("男装"));
        assertTrue(names.containsAll(Arrays.asList("商务长袖衬衫", "亚麻休闲衬衫")));
        assertFalse(names.contains("碎花连衣裙"));
    }

    @Test
    public void aProductBannerOpensItsListWhichPagesOnPullUp() {
        MainActivity main = launch(MainActivity.class);
        // Banner 0 is a product banner and opens BannerProductActivity; banner 1, used below,
        // opens a web page.
        tapBanner(main, 0);
        BannerProductActivity products = follow(BannerProductActivity.class);
        assertTrue(texts(products).containsAll(Arrays.asList("春季新品", "碎花连衣裙")));

        PullToRefreshListView list = (PullToRefreshListView) products.findViewById(R.id.list_view);
        Gestures.scrollToEnd(list);
        settle();
        // Scrolling to the end alone fetches nothing more here: there is one banner_products
        // request and 短袖休闲衬衫 is not yet listed, so the second page comes from the pull-up.
        assertEquals(1, Collections.frequency(backend.received(), "banner_products"));
        assertFalse(Screens.productNames(texts(products)).contains("短袖休闲衬衫"));
        Gestures.dragUp(list);
        advance(1000);
        Gestures.scrollToEnd(list);
        settle();
        assertEquals(2, Collections.frequency(backend.received(), "banner_products"));
        assertTrue(Screens.productNames(texts(products)).contains("短袖休闲衬衫"));
    }

    @Test
    public void aWebBannerOpensItsPage() {
        MainActivity main = launch(MainActivity.class);
        tapBanner(main, 1);

        // The web banner's screen is not followed; its intent is read instead, carrying the Banner
        // as a serializable extra named banner, with an H5 address built on the backend's base
        // URL.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        Banner banner = (Banner) started.getSerializableExtra("banner");
        assertEquals("品牌故事", banner.getBannerName());
        assertEquals(backend.baseUrl() + "/page/brand-story", banner.getH5Url());
    }

    @Test
    public void anAddedPageListenerOfTheBannersHearsTheBannerPositions() {
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) shownList(main).findViewById(R.id.view_banner);
        final List<Integer> selected = new ArrayList<Integer>();
        // A listener added from outside the widget must be told of page changes: turning to
        // position 1 without animation must reach it exactly once, with 1.
        banner.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        banner.viewPager.setCurrentItem(1, false);
        assertEquals(Collections.singletonList(1), selected);
    }

    @Test
    public void aShareActivityLinkOpensTheActivityWhichAShopOwnerSharesWithTheirOwnLink() {
        Accounts.login("13800000002", "pass1234");  // the seller, who has a shop
        MainActivity main = launch(MainActivity.class);
        // scrolled down to the floor 分享有礼, whose link opens the share activity
        ListView list = shownList(main);
        // Rows are selected one at a time, settling after each, until 去看看 is among the list's
        // texts; the row count bounds the loop. The texts are read from the list because
        // Screens.tap below searches within it.
        for (int i = 0; i < list.getCount() && !textsOf(list).contains("去看看"); i++) {
            list.setSelection(i);
            settle();
        }
        Screens.tap(list, "去看看");
        settle();
        // The link first opens BannerIntentActivity, which in turn starts BannerProductActivity;
        // both are followed in that order.
        follow(BannerIntentActivity.class);
        BannerProductActivity activity = follow(BannerProductActivity.class);
        assertTrue(texts(activity).containsAll(Arrays.asList("分享有礼", "商务长袖衬衫")));

        ((YmTitleBar) activity.findViewById(R.id.title_bar_banner)).getRightButton().performClick();
        settle();
        ShareActivity share = follow(ShareActivity.class);
        ShareInfo shared = (ShareInfo) share.getIntent().getSerializableExtra("shareInfo");
        assertEquals("分享有礼", shared.getTitle());
        assertEquals("男装好物限时优惠，快来看看", shared.getContent());
        assertEquals(backend.baseUrl() + "/page/share-gift?from=2", shared.getUrl());
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_activity).getVisibility());
    }

    /** The list of the home page shown (the first label's). */
    static ListView shownList(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each pager child lies at its own left offset; the shown one is the child whose left
            // edge equals the pager's horizontal scroll, which need not be child 0.
            if (page.getLeft() == pager.getScrollX()) {
                return (ListView) page.findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no home page shown");
    }

    /**
     * Turns the shown page's banner header to a position and taps its picture (a tap opens the
     * banner at the pager's current position).
     */
    private void tapBanner(Activity activity, int position) {
        BannerView banner = (BannerView) shownList(activity).findViewById(R.id.view_banner);
        // The position is set at once, without smooth scrolling. Child 0 is then clicked whatever
        // the position, because the click opens the banner at the current item; settle lets the
        // started screen or request run.
        banner.viewPager.setCurrentItem(position, false);
        banner.viewPager.getChildAt(0).performClick();
        settle();
    }
}
