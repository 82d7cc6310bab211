/*
 * Exercises the product page under Robolectric's native graphics mode, opening products p1 and p2
 * from the seeded backend and reading the page through its texts, its views and the dialogs it
 * shows. Effects are checked on both sides: on screen, and in the backend state (cart rows,
 * coupons) or in the requests the backend received, such as counting rate-page fetches. The spec
 * dialog is driven by position through option, so the tests depend on the seeded order of
 * attributes and their choices. Helpers at the end walk spec tags, cart rows and the coupon
 * sheet's RecyclerView.
 */
package com.bravero.ymctoc.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.ProductDetailRefreshEvent;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.activity.OrderConfirmActivity;
import com.bravero.ymctoc.ui.activity.PicViewPagerActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.RateDetailActivity;
import com.bravero.ymctoc.ui.widget.BigWebImageViewUtil;
import com.bravero.ymctoc.ui.widget.NumberEditorView;
import com.bravero.ymctoc.utility.UiNavigation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page: what it shows, its pictures, choosing a spec into the cart or to checkout, its
 * coupons and its rates.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailTest extends ProductTestCase {

    @Test
    public void opensWithPicturesPriceSpecsDiscountsAndSeller() {
        // p2 is on a running time-limited sale (seed-browse.json) at ¥39
        ProductDetailActivity detail = openProduct("p2");

        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("纯棉短袖T恤"));
        assertTrue(texts.contains("¥39.00"));
        assertTrue(texts.contains("¥89.00"));
        assertTrue(texts.contains("运费：¥0.00"));
        // discounts: the sale's count-down and the coupons still to be had
        assertTrue(texts.toString(), startsWith(texts, "距结束 01:59:"));
        assertTrue(texts.contains("满199减20"));
        assertTrue(texts.contains("无门槛减5"));
        // seller with the number of goods they sell
        int goods = backend.state().where("products", "sellerId", "2").size();
        assertTrue(texts.contains("好店铺"));
        assertTrue(texts.contains("在售商品" + goods + "件"));
        // pictures: one page and one dot each
        ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.view_dots_layout)).getChildCount());
        screenshot(detail, "product-detail");

        // specs: the choice shows each spec's stock and the sale price
        loginAsBuyer();
        // The add-to-cart button opens the spec dialog, read back as the latest dialog shown.
        click(detail, R.id.btn_add_to_shopping_cart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup skus = (ViewGroup) dialog.findViewById(R.id.sku_container);
        // option(skus, 0, 2) is the third choice of the first attribute row; once both rows have a
        // choice, the hint, stock and price show the matching spec.
        click(option(skus, 0, 2));   // 尺码 L
        click(option(skus, 1, 1));   // 颜色 黑色
        assertEquals("已选：L 黑色 ", ((TextView) dialog.findViewById(R.id.product_select_hint)).getText().toString());
        assertEquals("库存11件", ((TextView) dialog.findViewById(R.id.product_stock_count)).getText().toString());
        // While the sale runs, the dialog shows the same ¥39.00 as the page.
        assertEquals("¥39.00", ((TextView) dialog.findViewById(R.id.select_detail_price)).getText().toString());
    }

    @Test
    public void aRefreshShowsTheDescriptionAndRelatedProductsOnce() {
        ProductDetailActivity detail = openProduct("p1");
        ListView rows = (ListView) detail.findViewById(R.id.lv_product_details);
        int shown = rows.getAdapter().getCount();

        // A refresh event on the default EventBus reloads the page; the details list must keep its
        // row count, so the description and related products are not appended a second time.
        EventBus.getDefault().post(new ProductDetailRefreshEvent());
        settle();
        assertEquals(shown, rows.getAdapter().getCount());
    }

    @Test
    public void aPictureOpensFullScreenAndPages() {
        ProductDetailActivity detail = openProduct("p1");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_viewpager);
        // Tapping the first picture starts the full-screen viewer for a result; Robolectric only
        // records that start, so the intent is read back and the viewer launched by hand.
        click(pager.getChildAt(0).findViewById(R.id.detail_item_view_detail));

        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        PicViewPagerActivity pictures = launch(started, PicViewPagerActivity.class);
        advance(500);
        ViewPager full = (ViewPager) pictures.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(3, full.getAdapter().getCount());
        TextView counter = (TextView) pictures.findViewById(R.id.tv_product_sku);
        // The counter is 1-based: page index 0 of 3 shows 1/3, and setCurrentItem(2) below shows
        // 3/3.
        assertEquals("1/3", counter.getText().toString());

        full.setCurrentItem(2);
        settle();
        assertEquals("3/3", counter.getText().toString());
        // a tap on the page closes it and hands the page back to the product's pager
        full.getChildAt(full.getChildCount() - 1).performClick();
        advance(400);
        assertTrue(pictures.isFinishing());
        // The viewer hands back the zero-based index 2 under extra_result_index; that result is
        // delivered to the product page by hand, which then moves its own pager to page 2.
        assertEquals(2, shadowOf(pictures).getResultIntent().getIntExtra("extra_result_index", -1));
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        settle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tallPicturesWhoseLinksEndAlikeAreEachReadFromTheirOwnFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both paths end in the same file name and differ in their directory and in the w of the
        // query; the first strip of each must have its own width, 100 and 200.
        BigWebImageViewUtil first = loadTallPicture("/img/a/e91e63.png?w=100&h=900", 100);
        BigWebImageViewUtil second = loadTallPicture("/img/b/e91e63.png?w=200&h=900", 200);

        assertEquals(100, first.getRectList().get(0).width());
        assertEquals(200, second.getRectList().get(0).width());
    }

    @Test
    public void aChosenSpecAndCountGoIntoTheCartAndBuyingNowGoesToCheckout() {
        loginAsBuyer();
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.btn_add_to_shopping_cart);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup skus = (ViewGroup) dialog.findViewById(R.id.sku_container);
        // Two attribute rows, size and colour, as the option calls below name them.
        assertEquals(2, skus.getChildCount());
        click(option(skus, 0, 1));   // 尺码 M
        click(option(skus, 1, 0));   // 颜色 红色
        TextView hint = (TextView) dialog.findViewById(R.id.product_select_hint);
        assertEquals("已选：M 红色 ", hint.getText().toString());
        assertEquals("库存8件", ((TextView) dialog.findViewById(R.id.product_stock_count)).getText().toString());
        LinearLayout count = (LinearLayout) dialog.findViewById(R.id.detail_number_edit);
        // Child 2 of the count editor is the plus button, taking the count from 1 to 2.
        click(count.getChildAt(2));  // +
        click(dialog.findViewById(R.id.select_detail_sure_btn));

        assertFalse(dialog.isShowing());
        assertEquals("已加入购物车", lastToast());
        TextView badge = (TextView) detail.findViewById(R.id.tv_grand_total);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the count just added, 2, with a plus sign.
        assertEquals("+2", badge.getText().toString());
        // The backend's cart row for buyer 1 and p1 must hold the chosen spec's id and the count
        // 2.
        Map<String, Object> item = cartItem("1", "p1");
        assertNotNull(item);
        assertEquals("sa2a4", item.get("specId"));
        assertEquals(2, ((Number) item.get("count")).intValue());

        // buying now keeps the choice and goes to checkout with it
        click(detail, R.id.btn_buy_at_once);
        // The dialog reference from the add-to-cart step is reused: its confirm button is tapped
        // again with M, red and 2 still chosen.
        click(dialog.findViewById(R.id.select_detail_sure_btn));
        Intent confirm = nextStarted();
        assertNotNull("checkout was not opened", confirm);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The checkout intent carries a CheckoutResult under order_confirm_obj; the first item of
        // its first order must have the same spec and count.
        CheckoutResult checkout = (CheckoutResult) confirm.getSerializableExtra("order_confirm_obj");
        ShoppingCartItem bought = checkout.getOrders().get(0).getShoppingCartItems().get(0);
        assertEquals(2, bought.count);
        assertEquals("sa2a4", bought.selectSpecId);
    }

    @Test
    public void aQuantityTypedIntoTheCountEditorIsKeptWithinItsBounds() {
        // The editor is built on its own, outside any page, with an upper limit of 5.
        NumberEditorView editor = new NumberEditorView(RuntimeEnvironment.getApplication());
        editor.setMaxNumber(5);
        EditText field = (EditText) editor.getChildAt(1);

        // Typing 9 over a maximum of 5 clamps to 5 and disables the plus button (child 2); typing
        // 0 then clamps up to 1 and disables the minus button (child 0).
        field.setText("9");
        assertEquals(5, editor.getEditTextNumber());
        assertFalse(editor.getChildAt(2).isEnabled());
        field.setText("0");
        assertEquals(1, editor.getEditTextNumber());
        assertFalse(editor.getChildAt(0).isEnabled());
    }

    @Test
    public void aReceivedCouponShowsAsReceived() {
        loginAsBuyer();
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.ll_receive_coupons);

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.recycle_coupons);
        List<String> rows = couponRows(list);
        assertTrue(rows.toString(), rows.contains("可领取|碎花连衣裙、纯棉短袖T恤可用|立即领取"));
        // a coupon none is left of cannot be received
        assertTrue(rows.toString(), rows.contains("不可用|好店铺全店可用|已领完"));
        // Beyond its label, the sold-out coupon's button has no click listener at all.
        assertFalse(actionOf(list, "好店铺全店可用").hasOnClickListeners());
        // Receiving moves the coupon from the receivable section to the received one with a new
        // button label, and the backend gets a coupon from template ct1 owned by user 1.
        click(actionOf(list, "碎花连衣裙、纯棉短袖T恤可用"));

        assertEquals("领取成功", lastToast());
        rows = couponRows(list);
        assertTrue(rows.toString(), rows.contains("已领取|碎花连衣裙、纯棉短袖T恤可用|查看适用商品"));
        assertFalse(rows.toString(), rows.contains("可领取|碎花连衣裙、纯棉短袖T恤可用|立即领取"));
        Map<String, Object> coupon = backend.state().findBy("coupons", "templateId", "ct1");
        assertEquals("1", coupon.get("userId"));
    }

    @Test
    public void ratesListAndOneOpensInDetail() {
        ProductDetailActivity detail = openProduct("p1");
        // The more-rates button shows the rates on the same page, so the texts are read from the
        // product activity itself.
        click(detail, R.id.btn_more_appraisal);

        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("面料舒服，版型很好，M码正合适。"));
        assertTrue(texts.contains("颜色比图片深一点。"));
        assertTrue(texts.contains("已好评"));
        assertTrue(texts.contains("已中评"));

        // a rate's notification opens it in detail
        UiNavigation.handlUri(detail, "ymctoc://evaluate_detail?id=o1&product_id=p1");
        // handlUri starts the rate detail for order o1 and product p1, and follow returns that
        // started screen.
        RateDetailActivity rate = follow(RateDetailActivity.class);
        texts = texts(rate);
        assertTrue(texts.toString(), texts.contains("已好评  碎花连衣裙"));
        assertTrue(texts.contains("面料舒服，版型很好，M码正合适。"));
    }

    @Test
    public void scrollingNearTheEndOfTheRatesLoadsTheNextPage() {
        Map<String, Object> rate = backend.state().find("evaluates", "e1");
        // Twenty-five copies of rate e1, each with its own id, are added before the page opens so
        // p1 has many rates to page through.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> more = new HashMap<String, Object>(rate);
            more.put("id", "more" + i);
            backend.state().insert("evaluates", more);
        }
        ProductDetailActivity detail = openProduct("p1");
        click(detail, R.id.btn_more_appraisal);
        // Opening the rates makes exactly one rate fetch.
        assertEquals(1, Collections.frequency(backend.received(), "get_evaluates_by_product_id"));

        ((PullToRefreshListView) detail.findViewById(R.id.ptr_container)).getRefreshableView().setSelection(15);
        // Selecting row 15 brings the list near its end; once pending work has run, a second fetch
        // for the next page must have been made.
        settle();
        assertEquals(2, Collections.frequency(backend.received(), "get_evaluates_by_product_id"));
    }

    // ---- helpers

    private static boolean startsWith(List<String> texts, String start) {
        // True if any text begins with the prefix; used where the rest of a text changes while the
        // test runs.
        for (String text : texts) {
            if (text.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The value'th choice of the attribute'th row of the spec dialog. */
    private static View option(ViewGroup skus, int attribute, int value) {
        // Each attribute row keeps its choices inside a tagview group, indexed in display order.
        ViewGroup group = (ViewGroup) skus.getChildAt(attribute).findViewById(R.id.tagview);
        return group.getChildAt(value);
    }

    /** A tall picture of the given width, cut into strips as the description list does. */
    private BigWebImageViewUtil loadTallPicture(String path, int width) {
        // The picture is fetched from the backend's base URL, so settleUntil keeps running pending
        // work until isLoadFinsh reports true before the strips are read.
        final BigWebImageViewUtil util = new BigWebImageViewUtil(RuntimeEnvironment.getApplication());
        util.setHeight(2000, width, 900);
        util.setImageUrl(backend.baseUrl() + path);
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return util.isLoadFinsh();
            }
        });
        return util;
    }

    private static Map<String, Object> cartItem(String userId, String productId) {
        // Scans the user's cart rows for the product and returns the first match, or null when the
        // user has no row for it.
        for (Map<String, Object> row : backend.state().where("cartItems", "userId", userId)) {
            if (productId.equals(row.get("productId"))) {
                return row;
            }
        }
        return null;
    }

    /** Each coupon row as "section|description|button" (the section is the title above it). */
    private List<String> couponRows(RecyclerView list) {
        // The sheet is measured and laid out at 720 pixels wide and at most 4000 tall so that its
        // rows exist as children; only laid-out rows are read.
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        List<String> rows = new ArrayList<String>();
        // A header row has a tv_title but no tv_desc and sets the section for the coupon rows
        // after it; rows before any header get an empty section.
        String section = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.tv_title);
            TextView desc = (TextView) row.findViewById(R.id.tv_desc);
            if (title != null && desc == null) {
                section = title.getText().toString();
            } else if (desc != null) {
                rows.add(section + "|" + desc.getText() + "|"
                        + ((TextView) row.findViewById(R.id.btn_action)).getText());
            }
        }
        return rows;
    }

    /**
     * Finds the action button of the row whose description matches exactly, searching only
     * laid-out rows, as couponRows leaves them; when none matches it throws AssertionError naming
     * the coupon, failing the test there.
     */
    private static View actionOf(RecyclerView list, String desc) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_desc);
            if (text != null && desc.equals(text.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.btn_action);
            }
        }
        throw new AssertionError("no coupon " + desc);
    }
}
