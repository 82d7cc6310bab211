/*
 * Part of the backend stand-in: messages. Private chats (chatMessages), the reminders of the
 * message list (transactionReminds: trade and bargain; notifications: comments and the rest),
 * and their unread counts. Pictures and voice notes are uploaded to the Qiniu stand-in first and
 * sent by their keys. Reading a list or a chat marks what it showed as read.
 */
package backendstub.commands;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class MessageCommands implements CommandGroup {

    /** The reminder heads at the top of the message list, as PrivateMessage.MessageType names them. */
    private static final String[] HEADS = {"COMMENT", "TRANSACTION_REMIND", "NOTIFICATION", "TRADE_BARGAIN"};

    @Override
    public void register(Backend backend) {
        backend.on("get_unread_msg", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("newMsgCount", unreadCount(state, id(user)));
                return answer;
            }
        });
        backend.on("get_private_message_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                return messageList(request, state, id(user));
            }
        });
        backend.on("set_messages_read", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                String me = id(user);
                for (Map<String, Object> row : state.where("chatMessages", "toId", me)) {
                    row.put("unread", false);
                }
                markRead(state.where("transactionReminds", "userId", me));
                markRead(state.where("notifications", "userId", me));
                Map<String, Object> answer = State.ok(request);
                answer.put("unReadMsgCount", unreadCount(state, me));
                return answer;
            }
        });
        backend.on("get_private_message_talk", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                return talk(request, state, user);
            }
        });
        backend.on("send_message", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                return send(request, state, user);
            }
        });
        backend.on("get_transaction_remind_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return reminds(request, state, "trade");
            }
        });
        backend.on("get_trade_bargain", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return reminds(request, state, "bargain");
            }
        });
        backend.on("get_notification_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return notifications(request, state, false);
            }
        });
        backend.on("get_comment_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return notifications(request, state, true);
            }
        });
    }

    // ---- counts ----

    /** UnReadMsgCount: msg for private messages, the four reminder counts, commentSession. */
    public static Map<String, Object> unreadCount(State state, String me) {
        int msg = 0;
        for (Map<String, Object> row : state.where("chatMessages", "toId", me)) {
            if (Boolean.TRUE.equals(row.get("unread"))) {
                msg++;
            }
        }
        int trade = 0;
        int bargain = 0;
        for (Map<String, Object> row : state.where("transactionReminds", "userId", me)) {
            if (Boolean.TRUE.equals(row.get("unRead"))) {
                if ("bargain".equals(row.get("kind"))) {
                    bargain++;
                } else {
                    trade++;
                }
            }
        }
        int comment = 0;
        int noti = 0;
        Set<Object> commentedGoods = new LinkedHashSet<Object>();
        for (Map<String, Object> row : state.where("notifications", "userId", me)) {
            if (Boolean.TRUE.equals(row.get("unRead"))) {
                if ("COMMENT".equals(row.get("type"))) {
                    comment++;
                    commentedGoods.add(row.get("goodsId"));
                } else {
                    noti++;
                }
            }
        }
        Map<String, Object> count = new LinkedHashMap<String, Object>();
        count.put("msg", msg);
        count.put("comment", comment);
        count.put("commentSession", commentedGoods.size());
        count.put("tradeWithoutBargain", trade);
        count.put("notiWithoutComment", noti);
        count.put("bargain", bargain);
        return count;
    }

    // ---- the message list ----

    private static Map<String, Object> messageList(Request request, State state, String me) {
        Map<String, Object> answer = State.ok(request);
        List<Map<String, Object>> heads = new ArrayList<Map<String, Object>>();
        for (String type : HEADS) {
            Map<String, Object> latest = latestRemind(state, me, type);
            if (latest != null) {
                Map<String, Object> head = new LinkedHashMap<String, Object>();
                head.put("id", "remind-" + type);
                head.put("msgType", type);
                head.put("content", latest.get("content"));
                head.put("time", time(latest));
                head.put("unRead", false);
                heads.add(head);
            }
        }

        // One row per conversation, newest first, showing its last message.
        Map<String, List<Map<String, Object>>> sessions = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> row : sortedByTime(state.table("chatMessages"))) {
            String other = me.equals(row.get("fromId")) ? State.str(row.get("toId"))
                    : me.equals(row.get("toId")) ? State.str(row.get("fromId")) : null;
            if (other == null) {
                continue;
            }
            if (!sessions.containsKey(other)) {
                sessions.put(other, new ArrayList<Map<String, Object>>());
            }
            sessions.get(other).add(row);
        }
        List<Map<String, Object>> conversations = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> session : sessions.entrySet()) {
            List<Map<String, Object>> rows = session.getValue();
            Map<String, Object> last = rows.get(rows.size() - 1);
            boolean unread = false;
            for (Map<String, Object> row : rows) {
                unread |= me.equals(row.get("toId")) && Boolean.TRUE.equals(row.get("unread"));
            }
            Map<String, Object> friend = state.find("users", session.getKey());
            Map<String, Object> conversation = new LinkedHashMap<String, Object>();
            conversation.put("id", sessionId(me, session.getKey()));
            conversation.put("msgType", "PRIVATE_MESSAGE");
            conversation.put("content", preview(last));
            conversation.put("time", time(last));
            conversation.put("unRead", unread);
            conversation.put("user", friend == null ? null : Users.publicView(state, friend));
            conversations.add(conversation);
        }
        Collections.sort(conversations, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(((Number) b.get("time")).longValue(), ((Number) a.get("time")).longValue());
            }
        });
        answer.put("notiMessages", heads);
        answer.put("privateMessages", page(conversations, request));
        answer.put("unReadMsgCount", unreadCount(state, me));
        return answer;
    }

    private static Map<String, Object> latestRemind(State state, String me, String type) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if ("TRANSACTION_REMIND".equals(type) || "TRADE_BARGAIN".equals(type)) {
            String kind = "TRADE_BARGAIN".equals(type) ? "bargain" : "trade";
            for (Map<String, Object> row : state.where("transactionReminds", "userId", me)) {
                if (kind.equals(row.get("kind"))) {
                    rows.add(row);
                }
            }
        } else {
            boolean comments = "COMMENT".equals(type);
            for (Map<String, Object> row : state.where("notifications", "userId", me)) {
                if (comments == "COMMENT".equals(row.get("type"))) {
                    rows.add(row);
                }
            }
        }
        rows = sortedByTime(rows);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static String preview(Map<String, Object> message) {
        if (message.get("picKey") != null) {
            return "[图片]";
        }
        if (message.get("audioKey") != null) {
            return "[语音]";
        }
        if (message.get("productId") != null && message.get("content") == null) {
            return "[商品]";
        }
        return State.str(message.get("content"));
    }

    // ---- a conversation ----

    private static Map<String, Object> talk(Request request, State state, Map<String, Object> user) {
        String me = id(user);
        String friendId = friendOf(request, me);
        Map<String, Object> friend = state.find("users", friendId);
        if (friend == null) {
            return State.refuse(request, "该用户不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : sortedByTime(state.table("chatMessages"))) {
            if ((me.equals(row.get("fromId")) && friendId.equals(row.get("toId")))
                    || (friendId.equals(row.get("fromId")) && me.equals(row.get("toId")))) {
                rows.add(row);
            }
        }
        // last_id counts back from the newest message: 0 is the newest page, 20 the page before.
        int skip = Math.max(0, request.intValue("last_id", 0));
        int count = Math.max(1, request.intValue("count", 20));
        int end = Math.max(0, rows.size() - skip);
        int start = Math.max(0, end - count);
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows.subList(start, end)) {
            messages.add(chatView(state, row, me));
        }
        // What the reader has now seen is read.
        for (Map<String, Object> row : rows.subList(start, end)) {
            if (me.equals(row.get("toId"))) {
                row.put("unread", false);
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("messagesTalking", messages);
        answer.put("receiver", Users.publicView(state, friend));
        answer.put("sender", Users.publicView(state, user));
        return answer;
    }

    /** A chat message as CTOCMessage reads it. */
    private static Map<String, Object> chatView(State state, Map<String, Object> row, String me) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("sentAt", time(row));
        view.put("content", row.get("content"));
        view.put("sender", userView(state, row.get("fromId")));
        view.put("receiver", userView(state, row.get("toId")));
        if (row.get("productId") != null) {
            Map<String, Object> product = state.find("products", State.str(row.get("productId")));
            view.put("product", product == null ? null : Catalog.product(state, product));
        }
        if (row.get("picKey") != null) {
            String url = uploadUrl(state, row.get("picKey"));
            Map<String, Object> pic = new LinkedHashMap<String, Object>();
            pic.put("url", url);
            pic.put("thumb_url", url);
            pic.put("ori_url", url);
            pic.put("width", row.get("picWidth"));
            pic.put("height", row.get("picHeight"));
            view.put("privateMsgPic", pic);
        }
        if (row.get("audioKey") != null) {
            Map<String, Object> audio = new LinkedHashMap<String, Object>();
            audio.put("audioToken", uploadUrl(state, row.get("audioKey")));
            audio.put("intervalTime", row.get("intervalTime"));
            // 0 shows the receiver's unread dot; a sender has heard their own note.
            boolean heard = me.equals(row.get("fromId")) || !Boolean.TRUE.equals(row.get("unread"));
            audio.put("unRead", heard ? 1 : 0);
            view.put("privateMsgAudio", audio);
        }
        return view;
    }

    private static Map<String, Object> send(Request request, State state, Map<String, Object> user) {
        String me = id(user);
        String friendId = friendOf(request, me);
        if (friendId == null || state.find("users", friendId) == null) {
            return State.refuse(request, "该用户不存在");
        }
        if (me.equals(friendId)) {
            return State.refuse(request, "不能给自己发私信");
        }
        String content = request.str("content", "").trim();
        Map<String, Object> picToken = json(request.str("private_image_token"));
        Map<String, Object> audioToken = json(request.str("audio_token"));
        String picKey = picToken == null ? null : State.str(picToken.get("imageToken"));
        String audioKey = audioToken == null ? null : State.str(audioToken.get("audioToken"));
        if (picKey != null && !state.uploads.containsKey(picKey)) {
            return State.refuse(request, "图片上传失败，请重新发送");
        }
        if (audioKey != null && !state.uploads.containsKey(audioKey)) {
            return State.refuse(request, "语音上传失败，请重新发送");
        }
        Map<String, Object> product = request.has("product_id") ? state.find("products", request.str("product_id")) : null;
        if (content.isEmpty() && picKey == null && audioKey == null && product == null) {
            return State.refuse(request, "内容不能为空");
        }
        long now = System.currentTimeMillis();
        // The product asked about comes first, as a card of its own.
        if (product != null) {
            Map<String, Object> card = newMessage(me, friendId, now);
            card.put("productId", product.get("id"));
            state.insert("chatMessages", card);
        }
        if (!content.isEmpty() || picKey != null || audioKey != null) {
            Map<String, Object> message = newMessage(me, friendId, now);
            message.put("content", content.isEmpty() ? null : content);
            if (picKey != null) {
                message.put("picKey", picKey);
                message.put("picWidth", picToken.get("width"));
                message.put("picHeight", picToken.get("height"));
            }
            if (audioKey != null) {
                message.put("audioKey", audioKey);
                message.put("intervalTime", audioToken.get("intervalTime"));
            }
            state.insert("chatMessages", message);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("messageId", sessionId(me, friendId));
        return answer;
    }

    private static Map<String, Object> newMessage(String from, String to, long now) {
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("fromId", from);
        message.put("toId", to);
        message.put("sentAt", now);
        message.put("unread", true);
        return message;
    }

    /** The other party: friend_id, or the one named by a conversation id when it is empty. */
    private static String friendOf(Request request, String me) {
        if (request.has("friend_id")) {
            return request.str("friend_id");
        }
        String session = request.str("message_id", "");
        if (session.startsWith("chat-")) {
            String[] ids = session.substring("chat-".length()).split("-");
            if (ids.length == 2) {
                return me.equals(ids[0]) ? ids[1] : ids[0];
            }
        }
        return null;
    }

    private static String sessionId(String a, String b) {
        return a.compareTo(b) <= 0 ? "chat-" + a + "-" + b : "chat-" + b + "-" + a;
    }

    // ---- reminder lists ----

    private static Map<String, Object> reminds(Request request, State state, String kind) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String me = id(user);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.where("transactionReminds", "userId", me)) {
            if (kind.equals(row.get("kind"))) {
                rows.add(row);
            }
        }
        rows = newestFirst(rows);
        List<Map<String, Object>> shown = page(rows, request);
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : shown) {
            views.add(remindView(state, row));
        }
        markRead(shown);
        Map<String, Object> answer = State.ok(request);
        answer.put("transactionReminds", views);
        answer.put("unReadMsgCount", unreadCount(state, me));
        return answer;
    }

    /** A TransactionRemind: its product shown through the order or the bargain it is about. */
    private static Map<String, Object> remindView(State state, Map<String, Object> row) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("tradMsgType", row.get("tradMsgType"));
        view.put("unRead", row.get("unRead"));
        view.put("tradeTime", time(row));
        view.put("content", row.get("content"));
        Map<String, Object> product = state.find("products", State.str(row.get("productId")));
        Map<String, Object> productView = product == null ? null : Catalog.product(state, product);
        if (row.get("orderId") != null) {
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("id", row.get("orderId"));
            List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
            if (productView != null) {
                products.add(productView);
            }
            order.put("bargainProducts", products);
            view.put("order", order);
        }
        if ("MSG_TRADE_BARGAIN".equals(row.get("tradMsgType"))) {
            Map<String, Object> bargain = new LinkedHashMap<String, Object>();
            bargain.put("bargainProduct", productView);
            bargain.put("content", row.get("content"));
            view.put("bargainMessage", bargain);
        }
        if (row.get("page") != null) {
            view.put("urlTrade", state.backend.baseUrl() + "/page/" + row.get("page"));
        }
        return view;
    }

    private static Map<String, Object> notifications(Request request, State state, boolean comments) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        String me = id(user);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.where("notifications", "userId", me)) {
            if (comments == "COMMENT".equals(row.get("type"))) {
                rows.add(row);
            }
        }
        rows = newestFirst(rows);
        List<Map<String, Object>> shown = page(rows, request);
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : shown) {
            Map<String, Object> view = new LinkedHashMap<String, Object>();
            view.put("id", row.get("id"));
            view.put("type", row.get("type"));
            view.put("notifyTime", time(row));
            view.put("unRead", row.get("unRead"));
            view.put("content", row.get("content"));
            view.put("titile", row.get("titile"));
            view.put("target", row.get("target"));
            view.put("user", userView(state, row.get("fromId")));
            Map<String, Object> goods = state.find("products", State.str(row.get("goodsId")));
            view.put("goods", goods == null ? null : Catalog.product(state, goods));
            if (row.get("page") != null) {
                view.put("urlNotification", state.backend.baseUrl() + "/page/" + row.get("page"));
            }
            views.add(view);
        }
        markRead(shown);
        Map<String, Object> answer = State.ok(request);
        answer.put("messages", views);
        answer.put("unReadMsgCount", unreadCount(state, me));
        return answer;
    }

    // ---- uploads (sent with AccountCommands' get_qiniu_upload_token; served back by Backend) ----

    private static String uploadUrl(State state, Object key) {
        return state.backend.baseUrl() + "/upload/" + key;
    }

    // ---- helpers ----

    /** A JSON object sent as a form field ("null" when the app had none). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(String text) {
        if (text == null || text.trim().isEmpty() || "null".equals(text.trim())) {
            return null;
        }
        try {
            return new Gson().fromJson(text, LinkedHashMap.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }


    private static String id(Map<String, Object> user) {
        return State.str(user.get("id"));
    }

    private static Map<String, Object> userView(State state, Object id) {
        Map<String, Object> user = state.find("users", State.str(id));
        return user == null ? null : Users.publicView(state, user);
    }

    private static void markRead(List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            row.put("unRead", false);
        }
    }

    /**
     * A row's time in milliseconds: its stored time, or for a seed row "minutesAgo" before now,
     * fixed the first time it is read.
     */
    private static long time(Map<String, Object> row) {
        for (String field : new String[]{"sentAt", "time"}) {
            if (row.get(field) instanceof Number) {
                return ((Number) row.get(field)).longValue();
            }
        }
        long minutes = row.get("minutesAgo") instanceof Number ? ((Number) row.get("minutesAgo")).longValue() : 0;
        long time = System.currentTimeMillis() - minutes * 60000L;
        row.put("time", time);
        return time;
    }

    private static List<Map<String, Object>> sortedByTime(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time(a), time(b));
            }
        });
        return sorted;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = sortedByTime(rows);
        Collections.reverse(sorted);
        return sorted;
    }

    /** The page last_id (an offset) .. last_id + count of a list. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request) {
        int from = Math.min(rows.size(), Math.max(0, request.intValue("last_id", 0)));
        int to = Math.min(rows.size(), from + Math.max(1, request.intValue("count", 20)));
        return new ArrayList<Map<String, Object>>(rows.subList(from, to));
    }
}
