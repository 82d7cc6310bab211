/*
 * Walks the message list as the buyer or the seller sees it. Unread counts are checked in three
 * places: the home screen badge, each row's badge or dot, and the counts the backend holds for
 * user 1. openMessageList logs in, starts MainActivity, taps the title bar's right button and
 * opens MessageActivity over it. It keeps both controllers in fields that homeBadge and the later
 * back calls use, so every test calls it first. Each further screen is opened from the intent the
 * app last started, and left with back, which restarts the screen underneath.
 */
package com.bravero.ymctoc.messages;

import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.activity.MessageRemindActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The message list (from the home screen's title bar): reminder heads and conversations with their
 * unread counts, the reminder lists behind the heads, and how reading clears the counts; the
 * seller's trade reminder opens the order it is about.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListTest extends MessagesTestCase {

    /**
     * Set by openMessageList and null until then; homeBadge and every open or back call rely on
     * these two controllers.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<MessageActivity> messages;

    /** Logged in as the buyer, from the main screen to the message list. */
    private View openMessageList() {
        return openMessageList(BUYER);
    }

    /** Logged in with the mobile, from the main screen to the message list. */
    private View openMessageList(String mobile) {
        logIn(mobile);
        main = start(MainActivity.class);
        YmTitleBar titleBar = main.get().findViewById(R.id.title_bar);
        // The list is reached through the title bar as a user reaches it; open below fails unless
        // this tap started MessageActivity.
        click(titleBar.getRightButton());
        messages = open(main, MessageActivity.class);
        // The returned list view is what titles, rows and row read from.
        return messages.get().findViewById(R.id.lv_message);
    }

    private String homeBadge() {
        TextView badge = main.get().findViewById(R.id.tv_unread_count);
        // A hidden badge reads as "", so "" means no count is shown rather than a shown zero.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static String rowBadge(View row) {
        TextView count = row.findViewById(R.id.tv_unread_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void listShowsConversationsAndRemindersAndReadingOneClearsItsCount() {
        View list = openMessageList();
        // The home badge shows every unread item: 2 private messages and 5 reminders.
        assertEquals("7", homeBadge());
        // The heads keep this fixed order: the four reminder heads, then the conversation.
        assertEquals(Arrays.asList("商品留言", "交易提醒", "通知", "议价提醒", "好店铺"), titles(list));
        // Of the unread reminders, the trade head holds 2 and the bargain head 1.
        assertEquals("2", rowBadge(row(list, "交易提醒")));
        assertEquals("1", rowBadge(row(list, "议价提醒")));
        // The conversation marks itself unread with a dot, not a number.
        assertEquals(View.VISIBLE, row(list, "好店铺").findViewById(R.id.iv_unread_symbol).getVisibility());
        assertTrue(textsOf(row(list, "好店铺")).contains("有问题随时联系我哦"));
        screenshot(messages.get(), "messages-list");

        click(row(list, "交易提醒"));
        // The trade head's count clears as soon as it is tapped, before its reminder screen is
        // opened.
        assertEquals("", rowBadge(row(list, "交易提醒")));
        // open fails unless the tap started MessageRemindActivity, and it stops the message list
        // underneath.
        ActivityController<MessageRemindActivity> reminds = open(messages, MessageRemindActivity.class);
        assertTrue(texts(reminds.get()).contains("您购买的降噪蓝牙耳机已发货"));
        back(reminds, messages);
        // Coming back reloads the heads quietly: each once, the read one without a count.
        assertEquals(Arrays.asList("商品留言", "交易提醒", "通知", "议价提醒", "好店铺"), titles(list));
        assertEquals("", rowBadge(row(list, "交易提醒")));
        // Only the tapped head was cleared; the bargain head keeps its 1.
        assertEquals("1", rowBadge(row(list, "议价提醒")));

        // Reading the conversation clears its dot and its 2 messages.
        click(row(list, "好店铺"));
        // The dot clears at the tap, before the chat screen is opened.
        assertEquals(View.GONE, row(list, "好店铺").findViewById(R.id.iv_unread_symbol).getVisibility());
        back(open(messages, PrivateMsgTalkingActivity.class), messages);

        back(messages, main);
        // 7 unread, less the 2 trade reminders and the 2 conversation messages, leaves 3 on the
        // home badge.
        assertEquals("3", homeBadge());
        // The backend agrees: tradeWithoutBargain and msg, the counts read here, are both 0.
        assertEquals(0, ((Number) unread().get("tradeWithoutBargain")).intValue());
        assertEquals(0, ((Number) unread().get("msg")).intValue());
    }

    @Test
    public void eachReminderHeadListsItsOwnType() {
        View list = openMessageList();
        // Holds one list of contents per head, in the order visited, and is compared once after
        // the loop so a failure shows every head's list.
        List<List<String>> shown = new ArrayList<List<String>>();
        for (String head : Arrays.asList("商品留言", "交易提醒", "通知", "议价提醒")) {
            // Each head is tapped from the same message list, which back restores between heads.
            click(row(list, head));
            ActivityController<MessageRemindActivity> reminds = open(messages, MessageRemindActivity.class);
            View remindList = reminds.get().findViewById(R.id.lv_message);
            List<String> contents = new ArrayList<String>();
            for (View row : rows(remindList)) {
                contents.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
            }
            shown.add(contents);
            // The reminder screen's title must be the head that was tapped.
            assertEquals(head, ((YmTitleBar) reminds.get().findViewById(R.id.title_bar)).getTitleTv().getText().toString());
            back(reminds, messages);
        }
        // Each head lists only its own entries: one apiece, except the trade head's two, which
        // match its count of 2.
        assertEquals(Arrays.asList(
                Arrays.asList("回复了您的评论：谢谢支持！"),
                Arrays.asList("您的账户已开通交易提醒，点击查看说明", "您购买的降噪蓝牙耳机已发货"),
                Arrays.asList("春季上新活动开始了，点击查看"),
                Arrays.asList("卖家同意了您的议价：¥180.00")), shown);
        // Listing a type read it: only the private messages are left unread.
        assertEquals(2, totalOf(unread()));
    }

    @Test
    public void theSellersTradeReminderOpensItsOrder() {
        // The same flow, but logged in with SELLER's number.
        View list = openMessageList(SELLER);
        click(row(list, "交易提醒"));
        ActivityController<MessageRemindActivity> reminds = open(messages, MessageRemindActivity.class);
        click(row(reminds.get().findViewById(R.id.lv_message), "买家小买家已付款，请尽快发货"));
        // The reminder row must start the order's detail; open fails if any other screen was
        // started.
        ActivityController<OrderDetailActivity> order = open(reminds, OrderDetailActivity.class);
        List<String> shown = texts(order.get());
        // Status, product and order number must all be shown, and the detail's texts are the
        // failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("买家已付款，等待卖家发货", "轻薄运动T恤", "9003")));
        back(order, reminds);
        back(reminds, messages);
    }

    @Test
    public void allReadClearsEveryCountIncludingTheHomeBadge() {
        View list = openMessageList();
        // The all-read control is visible while counts remain.
        TextView allRead = messages.get().findViewById(R.id.tv_have_been_read);
        assertEquals(View.VISIBLE, allRead.getVisibility());
        click(allRead);
        // Once clicked, it turns INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, allRead.getVisibility());
        // Every laid-out row, head or conversation, must show neither a count nor a dot.
        for (View row : rows(list)) {
            assertEquals("", rowBadge(row));
            assertFalse(row.findViewById(R.id.iv_unread_symbol).getVisibility() == View.VISIBLE);
        }
        // The backend's five counts sum to 0.
        assertEquals(0, totalOf(unread()));

        back(messages, main);
        // Back on the main screen, the badge is hidden too.
        assertEquals("", homeBadge());
    }

    @Test
    public void aSystemReminderAboutGoodsWithoutAPictureIsListed() {
        // Removes the "color" entry of product p1 before the reminder about it is added.
        backend.state().find("products", "p1").remove("color");
        Map<String, Object> remind = new HashMap<String, Object>();
        // User "1" is the buyer whose list is opened below; the keys are used as the backend row
        // names them.
        remind.put("userId", "1");
        remind.put("type", "SYSTEM");
        remind.put("titile", "系统通知");
        remind.put("content", "您关注的碎花连衣裙降价了");
        remind.put("goodsId", "p1");
        remind.put("unRead", true);
        // Inserted before the list opens, so the first load already counts and lists it.
        backend.state().insert("notifications", remind);

        View list = openMessageList();
        click(row(list, "通知"));
        ActivityController<MessageRemindActivity> reminds = open(messages, MessageRemindActivity.class);
        View remindList = reminds.get().findViewById(R.id.lv_message);
        // The reminder's row shows the product's name alongside its content.
        assertTrue(textsOf(row(remindList, "您关注的碎花连衣裙降价了")).contains("碎花连衣裙"));
    }

    private static List<String> titles(View list) {
        // Collects each laid-out row's nickname text, in list order.
        List<String> titles = new ArrayList<String>();
        for (View row : rows(list)) {
            titles.add(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        }
        return titles;
    }

    /** The buyer's unread counts as the stand-in holds them. */
    private static Map<String, Object> unread() {
        // Asks the backend's message commands for user "1"'s counts directly, without going
        // through the app.
        return backendstub.commands.MessageCommands.unreadCount(backend.state(), "1");
    }

    private static int totalOf(Map<String, Object> count) {
        int total = 0;
        // Sums the five count keys. Each must be present, since a missing key casts null and fails
        // on intValue.
        for (String key : new String[]{"msg", "comment", "tradeWithoutBargain", "notiWithoutComment", "bargain"}) {
            total += ((Number) count.get(key)).intValue();
        }
        return total;
    }
}
