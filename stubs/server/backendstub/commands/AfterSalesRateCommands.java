/*
 * Part of the backend stand-in (helper "aftersales"): rating an order. The buyer rates each item
 * of a completed order once and may add to each rate once later (rate_seller); the seller replies
 * to the rate, and then to the added one (reply_rate). Rates are rows of the "evaluates" table
 * (helper "product", seed-product.json), read back with ProductCommands' get_evaluates_by_order_id
 * and shown by ProductCommands.evaluate. Rows written here also carry rateImageKeys /
 * moreImageKeys: the pictures uploaded to the Qiniu stand-in.
 *
 * The order's rateState (BuyCommands) follows: 1 to rate, 3 once rated (rate again), 0 when the
 * rates were added to.
 */
package backendstub.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class AfterSalesRateCommands implements CommandGroup {

    /** The longest rate or reply the screens let through. */
    static final int CONTENT_MAX = 140;
    /** The most pictures a rate takes (ImageCommitLayout's five slots). */
    static final int PICTURES_MAX = 5;

    @Override
    public void register(Backend backend) {
        backend.on("rate_seller", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return rate(request, state);
            }
        });
        backend.on("reply_rate", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return reply(request, state);
            }
        });
    }

    private static Map<String, Object> rate(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> order = state.find("orders", request.str("order_id"));
        if (order == null || !State.str(order.get("buyerId")).equals(user.get("id"))) {
            return State.refuse(request, "订单不存在");
        }
        if (!"ORDER_COMPLETE".equals(order.get("state"))) {
            return State.refuse(request, "确认收货后才能评价");
        }
        List<Map<String, Object>> posted = BuyCommands.jsonList(request.str("rate_content"));
        if (posted.isEmpty()) {
            return State.refuse(request, "请填写评价");
        }
        boolean again = posted.get(0).get("evaluateId") != null;
        int rateState = BuyCommands.intOf(order.get("rateState"));
        if (!again && rateState != 1 || again && rateState != 3) {
            return State.refuse(request, again ? "该订单不能追加评价" : "该订单已评价");
        }
        // every entry is checked before any is written
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> entry : posted) {
            Map<String, Object> item = item(order, State.str(entry.get("productId")), State.str(entry.get("specId")));
            if (item == null) {
                return State.refuse(request, "订单中没有这件商品");
            }
            String content = entry.get("content") == null ? "" : State.str(entry.get("content")).trim();
            if (content.length() > CONTENT_MAX) {
                return State.refuse(request, "评价最多" + CONTENT_MAX + "字");
            }
            List<String> keys = BuyCommands.strings(entry.get("images"));
            if (keys.size() > PICTURES_MAX) {
                return State.refuse(request, "最多上传" + PICTURES_MAX + "张图片");
            }
            for (String key : keys) {
                if (!state.uploads.containsKey(key)) {
                    return State.refuse(request, "图片上传失败，请重新上传");
                }
            }
            if (again) {
                Map<String, Object> row = state.find("evaluates", State.str(entry.get("evaluateId")));
                if (row == null || !State.str(row.get("orderId")).equals(order.get("id"))
                        || !State.str(row.get("productId")).equals(item.get("productId"))) {
                    return State.refuse(request, "没有找到该评价");
                }
                if (row.get("moreContentTime") != null) {
                    return State.refuse(request, "已追加过评价");
                }
                if (content.isEmpty() && keys.isEmpty()) {
                    return State.refuse(request, "请至少填写追加评价或上传一张图片");
                }
                rows.add(row);
            } else {
                int rate = BuyCommands.intOf(entry.get("rate"));
                if (rate < 1 || rate > 3) {
                    return State.refuse(request, "请选择好评、中评或差评");
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("productId", item.get("productId"));
                row.put("orderId", order.get("id"));
                row.put("specId", item.get("specId"));
                row.put("userId", user.get("id"));
                row.put("rateType", rate);
                rows.add(row);
            }
        }
        String now = now();
        for (int i = 0; i < posted.size(); i++) {
            Map<String, Object> entry = posted.get(i);
            Map<String, Object> row = rows.get(i);
            String content = entry.get("content") == null ? "" : State.str(entry.get("content")).trim();
            List<String> keys = BuyCommands.strings(entry.get("images"));
            if (again) {
                row.put("moreContent", content);
                row.put("moreContentTime", now);
                row.put("moreImageKeys", keys);
                row.put("status", "BUYER_REPLIED");
            } else {
                row.put("status", "BUYER_RATED");
                row.put("content", content);
                row.put("createTime", now);
                row.put("rateImageKeys", keys);
                state.insert("evaluates", row);
            }
        }
        order.put("rateState", again ? 0 : 3);
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", again ? "追加评价成功" : "评价成功");
        return answer;
    }

    /**
     * The seller's reply: to the rate while it has none, then to what the buyer added to it.
     */
    private static Map<String, Object> reply(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> row = state.find("evaluates", request.str("evaluate_id"));
        if (row == null || !user.get("id").equals(sellerOf(state, row))) {
            return State.refuse(request, "没有找到该评价");
        }
        if (!"seller_reply".equals(request.str("action"))) {
            return State.refuse(request, "只有卖家可以回复评价");
        }
        String content = request.str("content", "").trim();
        if (content.isEmpty()) {
            return State.refuse(request, "回复内容不能为空");
        }
        if (content.length() > CONTENT_MAX) {
            return State.refuse(request, "回复最多" + CONTENT_MAX + "字");
        }
        if (row.get("reply") == null || State.str(row.get("reply")).isEmpty()) {
            row.put("reply", content);
            row.put("replyTime", now());
            row.put("status", row.get("moreContentTime") == null ? "SELLER_REPLIED" : "BUYER_REPLIED");
        } else if (row.get("moreContentTime") != null && row.get("moreReply") == null) {
            row.put("moreReply", content);
            row.put("moreReplyTime", now());
            row.put("status", "SELLER_REPLIED_MORE");
        } else {
            return State.refuse(request, "您已回复过该评价");
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", "回复成功");
        answer.put("evaluate", ProductCommands.evaluate(state, row));
        return answer;
    }

    /**
     * The order item a rate names. The rate screens send the order item's id as productId; a
     * product id (with its spec) names the item too.
     */
    private static Map<String, Object> item(Map<String, Object> order, String productId, String specId) {
        for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
            if (State.str(item.get("id")).equals(productId)) {
                return item;
            }
        }
        for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
            if (State.str(item.get("productId")).equals(productId)
                    && BuyCommands.eq(State.str(item.get("specId")), specId)) {
                return item;
            }
        }
        return null;
    }

    private static Object sellerOf(State state, Map<String, Object> row) {
        Map<String, Object> order = state.find("orders", State.str(row.get("orderId")));
        if (order != null) {
            return order.get("sellerId");
        }
        Map<String, Object> product = state.find("products", State.str(row.get("productId")));
        return product == null ? null : product.get("sellerId");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(new Date());
    }
}
