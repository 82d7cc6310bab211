/*
 * Exercises the discount sale screens against the backend's state: the stage tabs with their goods
 * and count-down, the pull-up that moves from the running stage's page to the next, and setting,
 * listing and cancelling a reminder. Reminders are checked both in the shown texts and straight in
 * the backend's discount_reminds table through reminded; the tests expect the login 13800000001 to
 * be stored as user 1, reminding of p1 in stage ds2. Logging in before the tap, after it (through
 * the login's result) and too late, once the stage has begun, are separate cases.
 */
package com.bravero.ymctoc.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.account.Accounts;
import com.bravero.ymctoc.ui.activity.DiscountStageActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MyDiscountRemindActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discount sale: its stages (10:00场 running, 20:00场 to come) as tabs, each listing its goods
 * under a count-down; reminders of goods to come, listed in MyDiscountRemindActivity.
 */
public class DiscountTest extends AppTestCase {

    @Test
    public void theDiscountTabListsTheRunningStageUnderACountDown() {
        MainActivity main = launch(MainActivity.class);
        Screens.tap(main, "查看更多");
        DiscountStageActivity stages = follow(DiscountStageActivity.class);
        List<String> texts = texts(stages);
        // Both stage tabs show together: the running one with 抢购中 and 距结束, the coming one with
        // 即将开始.
        assertTrue(texts.containsAll(Arrays.asList("限时抢购", "10:00场", "抢购中", "20:00场", "即将开始", "距结束")));
        // Only the first three names are compared, since the stage may list more goods below them.
        assertEquals(Arrays.asList("纯棉短袖T恤", "降噪蓝牙耳机", "基础圆领T恤"),
                Screens.productNames(texts).subList(0, 3));
        // 马上抢, a sold count and 已抢光 must all appear, so the running list mixes goods still on sale
        // with one sold out.
        assertTrue(texts.containsAll(Arrays.asList("马上抢", "已抢20件", "已抢光")));

        TextView seconds = (TextView) stages.findViewById(R.id.tv_seconds);
        String before = seconds.getText().toString();
        // Two seconds of clock time must change the seconds field, so it has to tick rather than
        // be set once.
        advance(2000);
        assertNotEquals(before, seconds.getText().toString());
    }

    @Test
    public void aStageToComeListsItsGoodsAndPullingUpTheRunningOneMovesToIt() {
        DiscountStageActivity stages = launch(DiscountStageActivity.class);
        ViewPager pager = (ViewPager) stages.findViewById(R.id.view_pager);
        // The pager's first child is taken as the running stage's page, and its pull-to-refresh
        // list is the one dragged.
        PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.pull_refresh_list);
        Gestures.scrollToEnd(list);
        settle();
        // Dragging up at the list's end switches the pager to the next stage; the one-second
        // advance lets the pull's timers and the page change finish.
        Gestures.dragUp(list);
        advance(1000);

        // Page 1 is the 20:00 stage, whose list shows 距开始 and a reminder button for each good.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(stages).containsAll(Arrays.asList("距开始", "晚场新品抢先看，设置提醒不错过",
                "碎花连衣裙", "全面屏智能手机", "法式茶歇连衣裙", "提醒我", "1人已设置提醒")));
    }

    @Test
    public void aReminderIsSetAndThenListedInMyReminders() {
        Accounts.login("13800000001", "pass1234");
        DiscountStageActivity stages = launch(DiscountStageActivity.class);
        // The 20:00场 tab is opened first, because only goods of a coming stage carry 提醒我.
        Screens.tap(stages, "20:00场");
        settle();
        Screens.tap(stages, "提醒我");
        settle();
        assertTrue(texts(stages).containsAll(Arrays.asList("取消提醒", "1人已设置提醒")));
        // The reminder is checked in the backend's table as well as on screen, so a change made
        // only on screen would fail here.
        assertTrue(reminded("1", "p1", "ds2"));

        // iv_remind opens the list of this user's reminders.
        stages.findViewById(R.id.iv_remind).performClick();
        MyDiscountRemindActivity reminds = follow(MyDiscountRemindActivity.class);
        // texts(reminds).get(1) is taken as the stage heading of the single reminder, so the
        // layout order of that screen matters here.
        assertEquals(Arrays.asList("20:00场", "碎花连衣裙"),
                Arrays.asList(texts(reminds).get(1), Screens.productNames(texts(reminds)).get(0)));
        assertEquals(1, Screens.productNames(texts(reminds)).size());

        // Cancelling from the reminders list must delete the table row and turn its button back to
        // 提醒我 on the same screen.
        Screens.tap(reminds, "取消提醒");
        settle();
        assertTrue(texts(reminds).contains("提醒我"));
        assertFalse(reminded("1", "p1", "ds2"));
    }

    @Test
    public void aReminderAskedForLoggedOutIsSetOnceLoggedIn() {
        DiscountStageActivity stages = launch(DiscountStageActivity.class);
        Screens.tap(stages, "20:00场");
        settle();
        Screens.tap(stages, "提醒我");
        // Logged out, the tap starts LogonActivity instead of storing a reminder; that intent is
        // kept so that it can be answered below.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(reminded("1", "p1", "ds2"));

        Accounts.login("13800000001", "pass1234");
        // The login is done outside the app, then RESULT_OK is delivered to the stage screen as
        // the reply to that intent, so the asked-for reminder must be remembered across the login
        // and set on its return.
        shadowOf(stages).receiveResult(login, Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(reminded("1", "p1", "ds2"));
        assertTrue(texts(stages).contains("取消提醒"));
    }

    @Test
    public void aReminderOfAStageThatHasBegunIsRefused() {
        Accounts.login("13800000001", "pass1234");
        DiscountStageActivity stages = launch(DiscountStageActivity.class);
        Screens.tap(stages, "20:00场");
        settle();
        // Two hours on (the stand-in's stages are timed from its epoch), the 20:00 stage has begun.
        Map<String, Object> values = backend.state().values;
        // Subtracting 2 * 3600 * 1000 = 7,200,000 ms from the stored epoch after the page has
        // loaded leaves 提醒我 on screen to tap, while the stage by then counts as begun.
        values.put("browse.discountEpoch", (Long) values.get("browse.discountEpoch") - 2 * 3600 * 1000L);
        Screens.tap(stages, "提醒我");
        settle();

        // The refusal shows only as a toast: no row is stored and the button keeps its label.
        assertEquals("抢购已开始，无需提醒", ShadowToast.getTextOfLatestToast());
        assertFalse(reminded("1", "p1", "ds2"));
        assertFalse(texts(stages).contains("取消提醒"));
    }

    /**
     * Scans every row of discount_reminds and returns true only when user, product and stage all
     * match, so a reminder of the same product in another stage does not count; equals is called
     * on the arguments, so a row lacking a field simply fails to match.
     */
    private boolean reminded(String userId, String productId, String stageId) {
        for (Map<String, Object> remind : backend.state().table("discount_reminds")) {
            if (userId.equals(remind.get("userId")) && productId.equals(remind.get("productId"))
                    && stageId.equals(remind.get("stageId"))) {
                return true;
            }
        }
        return false;
    }
}
