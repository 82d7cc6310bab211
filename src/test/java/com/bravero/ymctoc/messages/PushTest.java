package com.bravero.ymctoc.messages;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravero.ymctoc.net.model.Order;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.ui.activity.CommonPageOfGoodsActivity;
import com.bravero.ymctoc.ui.activity.LaunchActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.activity.MessageRemindActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.adapter.MessageAdapter;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a message delivered through the Xiaomi push stand-in shows a notification, and tapping it
 * opens the screen the message names.
 */
public class PushTest extends MessagesTestCase {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a notification message and taps the notification it shows; the screen it opened. */
    private Intent pushAndTap(String title, String payload) throws PendingIntent.CanceledException {
        assertEquals(1, MiPushClient.deliver(app(), new MiPushMessage(payload, false, title, "点击查看")));
        settle();
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(title, shadowOf(shown.get(0)).getContentTitle().toString());
        shown.get(0).contentIntent.send();
        settle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        Intent opened = nextStarted();
        assertNull("a second screen opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return opened;
    }

    /** The seller writes to the buyer, and the push service announces it with the new counts. */
    private void sellerWrites(String text, int unreadMessages) {
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("fromId", "2");
        message.put("toId", "1");
        message.put("content", text);
        message.put("sentAt", System.currentTimeMillis());
        message.put("unread", true);
        backend.state().insert("chatMessages", message);
        MiPushClient.deliver(app(), new MiPushMessage("{\"cmd\":2,\"friendId\":\"2\",\"friendName\":\"好店铺\","
                + "\"messageId\":\"chat-1-2\",\"unRead\":{\"msg\":" + unreadMessages + "}}", false, "好店铺", text));
        settle();
    }

    @Test
    public void anArrivingChatMessageRefreshesTheOpenListAndConversation() {
        logIn(BUYER);
        start(LaunchActivity.class);
        ActivityController<MessageActivity> messages = start(MessageActivity.class);
        View list = messages.get().findViewById(R.id.lv_message);

        sellerWrites("M码已经给您留好了", 3);
        assertTrue(textsOf(row(list, "好店铺")).contains("M码已经给您留好了"));
        assertEquals(3, YmApp.getInstance().getUnReadMsgCount().getMsg());

        click(row(list, "好店铺"));
        ActivityController<PrivateMsgTalkingActivity> chat = open(messages, PrivateMsgTalkingActivity.class);
        sellerWrites("今天下午发货", 1);
        assertTrue(texts(chat.get()).contains("今天下午发货"));
    }

    @Test
    public void tappedNotificationOpensTheScreenItsMessageNames() throws Exception {
        logIn(BUYER);
        // The start registers the app with the push service.
        start(LaunchActivity.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened is not what this test looks at
        }

        // A product, by its URI.
        Intent product = pushAndTap("碎花连衣裙降价了", "{\"cmd\":0,\"target\":\"bainianaolai://product_detail?id=p1\"}");
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p1", product.getStringExtra("common_unique_id"));

        // An order: the app routes it by the message's cmd (its URI handling leaves orders to that).
        Intent order = pushAndTap("您的订单已发货", "{\"cmd\":6,\"oid\":\"o100\"}");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o100", ((Order) order.getSerializableExtra("order")).getId());

        String page = backend.baseUrl() + "/page/event";
        // A web page, by its URI.
        Intent web = pushAndTap("春季上新", "{\"cmd\":9,\"target\":\"bainianaolai://web?name=春季上新&url=" + Uri.encode(page) + "\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        // A chat, by its URI: one screen, the conversation with that user.
        Intent chat = pushAndTap("好店铺：有新消息", "{\"cmd\":2,\"friendId\":\"2\",\"friendName\":\"好店铺\","
                + "\"messageId\":\"chat-1-2\",\"target\":\"bainianaolai://private_message_session?id=2&name=好店铺\"}");
        assertEquals(PrivateMsgTalkingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", ((BaseUser) chat.getSerializableExtra("user")).getId());
        // The opened chat loads that conversation from the stand-in.
        PrivateMsgTalkingActivity talking = start(chat, PrivateMsgTalkingActivity.class).get();
        assertTrue(texts(talking).contains("有问题随时联系我哦"));

        // A coupon's goods, by its URI: that page alone.
        Intent goods = pushAndTap("优惠券可用商品", "{\"cmd\":0,\"target\":\"bainianaolai://activity_product_gather?id=c1&title=满减\"}");
        assertEquals(CommonPageOfGoodsActivity.class.getName(), goods.getComponent().getClassName());

        // A trade remind while no main screen exists: the start opens the main screen, and it the
        // trade remind list.
        Intent remind = pushAndTap("新的交易提醒", "{\"cmd\":1}");
        assertEquals(LaunchActivity.class.getName(), remind.getComponent().getClassName());
        ActivityController<LaunchActivity> launch = start(remind, LaunchActivity.class);
        advance(1200);
        ActivityController<MainActivity> main = open(launch, MainActivity.class);
        Intent list = nextStarted();
        assertEquals(MessageRemindActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(MessageAdapter.MyMessageType.MY_TRANSACTION_REMIND, list.getSerializableExtra(MessageRemindActivity.REMIND_TYPE));
        main.pause().stop().destroy();
    }
}
