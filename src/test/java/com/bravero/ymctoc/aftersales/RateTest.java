/*
 * Follows one completed order's rate through each screen that touches it. After each step it
 * checks both the backend's stored rows and what the next screen shows. The single test is a
 * strict sequence: the buyer rates from the order's detail, returns to the same detail controller
 * to add to the rate, the seller replies on a screen fed with the Evaluate the app's own API
 * returns, and finally the buyer opens the rate's detail by URI and then the product's rates.
 * Logins switch buyer, seller, buyer, so each step runs as the user it belongs to.
 */
package com.bravero.ymctoc.aftersales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderRateApis;
import com.bravero.ymctoc.net.http.response.EvaluatesResult;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.RateCommitActivity;
import com.bravero.ymctoc.ui.activity.RateCommitAgainActivity;
import com.bravero.ymctoc.ui.activity.RateDetailActivity;
import com.bravero.ymctoc.ui.activity.RateSellerReplyActivity;
import com.bravero.ymctoc.utility.UiNavigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rating the completed order 9701 (a mug from 小杂货铺): the buyer rates it (中评, words and a
 * picture from the gallery), later adds to the rate, the seller replies; the rate's detail shows
 * the rate and the reply, the product's rates show them with what was added.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateTest extends AfterSalesTestCase {

    @Test
    public void theBuyerRatesAndRatesAgainTheSellerRepliesAndTheDetailShowsIt() {
        loginAsBuyer();
        ActivityController<OrderDetailActivity> order = openOrderToRate();
        OrderDetailActivity detail = order.get();
        // The bottom action reads 评价 while the order has no rate; once rated it must read 追加评价, as
        // checked further down.
        assertEquals("评价", text(detail, R.id.btn_bottom_action));
        click(detail, R.id.btn_bottom_action);

        RateCommitActivity rate = follow(RateCommitActivity.class);
        clickText(rate, "中评");
        ((TextView) rate.findViewById(R.id.edt_rate_content)).setText("杯子很好看，就是比想象的小一点");
        addPicture(rate, 0x43a047);
        screenshot(rate, "rate-commit");
        click(rate, R.id.btn_commit);
        assertEquals("评价成功", lastToast());
        assertTrue(rate.isFinishing());
        List<Map<String, Object>> rates = rows("evaluates", "orderId", "9701");
        assertEquals(1, rates.size());
        Map<String, Object> rated = rates.get(0);
        assertEquals("pb1", rated.get("productId"));
        // The 中评 chosen above is stored as rateType 2.
        assertEquals(2, ((Number) rated.get("rateType")).intValue());
        assertEquals("杯子很好看，就是比想象的小一点", rated.get("content"));
        // The key of the rate's first picture; the next check requires that this same key was
        // actually uploaded.
        String picture = String.valueOf(((List<?>) rated.get("rateImageKeys")).get(0));
        assertTrue(backend.state().uploads.containsKey(picture));

        // later, from the order again: the rate shown, and what is added to it
        comeBack(order);
        assertEquals("追加评价", text(detail, R.id.btn_bottom_action));
        click(detail, R.id.btn_bottom_action);
        RateCommitAgainActivity again = follow(RateCommitAgainActivity.class);
        assertEquals("杯子很好看，就是比想象的小一点", text(again, R.id.rate_content));
        click(again, R.id.btn_commit); // nothing added yet: refused on the screen
        assertEquals("请至少填写追加评价或上传一张图片", lastToast());
        // The refused commit sent nothing: the count of rate_seller requests is still the one from
        // the first rate.
        assertEquals(1, java.util.Collections.frequency(backend.received(), "rate_seller"));
        ((TextView) again.findViewById(R.id.edt_reply_content)).setText("用了一周，杯柄很结实");
        addPicture(again, 0x1e88e5);
        click(again, R.id.btn_commit);
        assertEquals("追加评价成功", lastToast());
        // rated is the row map read before the addition; the test expects it to hold the added
        // words and picture key afterwards.
        assertEquals("用了一周，杯柄很结实", rated.get("moreContent"));
        assertEquals(1, ((List<?>) rated.get("moreImageKeys")).size());
        // Once the rate has been added to, the order's rateState is 0.
        assertEquals(0, ((Number) row("orders", "9701").get("rateState")).intValue());

        // the seller's reply, on the rate as the app reads it
        loginAsTheirSeller();
        Intent replyIntent = new Intent(RuntimeEnvironment.getApplication(), RateSellerReplyActivity.class);
        Bundle extras = new Bundle();
        // The Evaluate comes from the app's own request (ratesOfOrder), so the reply screen gets
        // it as the app parses it rather than a hand-built object.
        extras.putSerializable("evaluate", ratesOfOrder("9701").get(0));
        replyIntent.putExtras(extras);
        RateSellerReplyActivity reply = launch(replyIntent, RateSellerReplyActivity.class);
        assertEquals("小买家", text(reply, R.id.rate_user_name));
        assertEquals("杯子很好看，就是比想象的小一点", text(reply, R.id.rateConten));
        ((TextView) reply.findViewById(R.id.ev_reply_content)).setText("谢谢亲的支持，欢迎再来！");
        click(reply, R.id.tv_reply_commit);
        assertEquals("回复成功", lastToast());
        assertTrue(reply.isFinishing());
        // The reply screen hands back, as its result, the Evaluate with the reply set.
        Evaluate answered = (Evaluate) shadowOf(reply).getResultIntent().getSerializableExtra("evaluate");
        assertEquals("谢谢亲的支持，欢迎再来！", answered.getReply());

        // the rate's detail, as a push's evaluate_detail page opens it
        loginAsBuyer();
        // detail serves only as the context; the URI names the order and the product whose rate is
        // shown.
        UiNavigation.handlUri(detail, "ymctoc://evaluate_detail?id=9701&product_id=pb1");
        RateDetailActivity shown = follow(RateDetailActivity.class);
        // Level and product name share one view, joined by two spaces.
        assertEquals("已中评  手工陶瓷马克杯", text(shown, R.id.tv_rate_level_and_product_name));
        assertEquals("杯子很好看，就是比想象的小一点", text(shown, R.id.tv_rate_content));
        assertEquals("卖家回复：谢谢亲的支持，欢迎再来！", text(shown, R.id.tv_rate_seller_content));
        ViewGroup ratePictures = (ViewGroup) shown.findViewById(R.id.layout_rate_images);
        assertEquals(View.VISIBLE, ratePictures.getVisibility());
        // Only the rate's first picture fills a slot and the second slot stays hidden, so the
        // picture added later is not among these.
        assertEquals(View.VISIBLE, ratePictures.getChildAt(0).getVisibility());
        assertEquals(View.GONE, ratePictures.getChildAt(1).getVisibility());
        screenshot(shown, "rate-detail");

        // and the product's rates: the rate, the reply and what was added, in one row
        ProductDetailActivity.startActivity(RuntimeEnvironment.getApplication(), "pb1", null, null);
        ProductDetailActivity product = follow(ProductDetailActivity.class);
        click(product, R.id.btn_more_appraisal);
        List<String> texts = texts(product);
        // texts.toString() is the failure message, listing every text the screen showed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已中评", "杯子很好看，就是比想象的小一点",
                "卖家回复：谢谢亲的支持，欢迎再来！", "用了一周，杯柄很结实")));
    }

    /** 9701's detail, from its row in the tab of orders to rate. */
    private ActivityController<OrderDetailActivity> openOrderToRate() {
        // Index 4 opens the order list on the tab of orders to rate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("index", 4);
        OrderListActivity orders = launch(intent, OrderListActivity.class);
        // withText finds the product name's view; the loop climbs to the ListView's direct child,
        // the row whose click the list handles. The name must sit inside a ListView, or the climb
        // runs out of parents.
        View row = withText(orders.getWindow().getDecorView(), "手工陶瓷马克杯");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        click(row);
        // The row click must start OrderDetailActivity; its controller is returned so the test can
        // come back to the same detail later.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        return start(next, OrderDetailActivity.class);
    }

    /** A picture from the gallery in the screen's (only) rate card: its empty slot, 从相册中选取. */
    private void addPicture(android.app.Activity screen, int rgb) {
        // The card's last child is its empty slot. With one empty slot, before is 1: child 0 is
        // clicked, and the wait ends when the added picture makes the count 2.
        final ViewGroup slots = (ViewGroup) screen.findViewById(R.id.ll_container_1);
        final int before = slots.getChildCount();
        click(slots.getChildAt(before - 1).findViewById(R.id.img_commit));
        clickInDialog("从相册中选取");
        pickFromGallery(screen, galleryPicture(rgb));
        // The picked picture is not in place at once, so the wait polls the slot count instead of
        // checking it once.
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slots.getChildCount() == before + 1;
            }
        });
    }

    /** The rates of an order, as the app reads them (get_evaluates_by_order_id). */
    private static List<Evaluate> ratesOfOrder(String orderId) {
        // Answer receives the API's callback; await waits for it and yields the result, whose
        // evaluates list is returned.
        Answer<EvaluatesResult> answer = new Answer<EvaluatesResult>();
        OrderRateApis.getRateListByOrder(orderId, answer);
        return answer.await().getEvaluates();
    }
}
