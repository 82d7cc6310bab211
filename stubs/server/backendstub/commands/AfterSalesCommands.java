/*
 * Part of the backend stand-in: refunds (helper "aftersales"). The buyer applies for a refund on
 * one item of a paid order (get_init_refund_info, apply_refund), lists and reads it
 * (get_buyer_refund_list, get_refund_detail) and modifies it (edit_refund_instant,
 * edit_refund); the seller lists the refunds of the goods sold
 * (get_seller_refund_list) and agrees (accept_refund_v33) or rejects with a reason
 * (reject_refund_v33). The return's logistics are in AfterSalesReturnCommands, rates in
 * AfterSalesRateCommands. Seed: seed-aftersales.json.
 *
 * Tables:
 *   refunds  {id, orderId, itemId (the order item's id), buyerId, sellerId, state (a
 *            BaseRefund.RefundState name), refundType (REFUND_WITH_GOODS, REFUND_ONLY),
 *            refundSource (NORMAL_REFUND, REFUSE_CHECK_REPORT), sum, reason, explain, imageKeys
 *            (pictures uploaded to the Qiniu stand-in), createdAt (ms), rejectReason, address
 *            (the return address the seller gave, a snapshot of an "addresses" row), logistic
 *            (the return's parcel: null or {companyName, courierId, sentAt, steps: [{content,
 *            time}] newest first}, as an order's parcel)}
 *            The order item keeps the refund's state and id in its refundState / refundId (the
 *            orders table of BuyCommands), which the order screens read.
 *   refundReasons {id, whenSent (reasons offered once the goods were sent), title}
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class AfterSalesCommands implements CommandGroup {

    /** The longest refund explanation the apply screen lets through. */
    static final int EXPLAIN_MAX = 200;
    /** The most pictures a refund takes (the apply screen stops at 3). */
    static final int PICTURES_MAX = 3;

    /** The states a buyer may still change the refund in. */
    private static final List<String> OPEN = java.util.Arrays.asList("WAIT_SELLER_DEAL", "REJECT");

    @Override
    public void register(Backend backend) {
        backend.on("get_init_refund_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return initInfo(request, state);
            }
        });
        backend.on("apply_refund", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return apply(request, state);
            }
        });
        backend.on("get_buyer_refund_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return list(request, state, "buyerId");
            }
        });
        backend.on("get_seller_refund_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return list(request, state, "sellerId");
            }
        });
        backend.on("get_refund_detail", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> refund = visibleRefund(state, user, request.str("refund_id"));
                if (refund == null) {
                    return State.refuse(request, "退款单不存在");
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("refundDetail", detailView(state, refund));
                return answer;
            }
        });
        backend.on("edit_refund_instant", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> refund = buyersRefund(request, state);
                if (refund == null) {
                    return answerFor(request, state);
                }
                boolean changed = !OPEN.contains(State.str(refund.get("state")));
                Map<String, Object> answer = State.ok(request);
                answer.put("refundStateChange", changed);
                answer.put("promptMessage", changed ? "退款状态已变化，当前为：" + stateStr(refund) : null);
                return answer;
            }
        });
        backend.on("edit_refund", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return edit(request, state);
            }
        });
        backend.on("accept_refund_v33", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return accept(request, state);
            }
        });
        backend.on("reject_refund_v33", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> refund = sellersRefund(request, state);
                if (refund == null) {
                    return answerFor(request, state);
                }
                String refusal = sellerMayDeal(request, refund);
                if (refusal != null) {
                    return State.refuse(request, refusal);
                }
                String reason = request.str("reason", "").trim();
                if (reason.isEmpty()) {
                    return State.refuse(request, "拒绝原因不能为空");
                }
                if (reason.length() > EXPLAIN_MAX) {
                    return State.refuse(request, "拒绝原因最多" + EXPLAIN_MAX + "字");
                }
                refund.put("rejectReason", reason);
                setState(state, refund, "REJECT");
                return State.ok(request);
            }
        });
    }

    // ---------------------------------------------------------------- applying

    /** The item of the order that a refund request names by product and spec. */
    private static Map<String, Object> item(Map<String, Object> order, String productId, String specId) {
        for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
            if (State.str(item.get("productId")).equals(productId)
                    && BuyCommands.eq(State.str(item.get("specId")), specId)) {
                return item;
            }
        }
        return null;
    }

    /** What may be refunded for an item: what was paid for it, less its share of the coupons. */
    static double maxAmount(Map<String, Object> order, Map<String, Object> item) {
        double productSum = BuyCommands.productSum(order);
        double discount = BuyCommands.num(order.get("storeCouponValue")) + BuyCommands.num(order.get("couponValue"));
        double paid = BuyCommands.num(item.get("price")) * BuyCommands.intOf(item.get("count"));
        double share = productSum == 0 ? 0 : BuyCommands.round(discount * paid / productSum);
        return Math.max(0, BuyCommands.round(paid - share));
    }

    private static boolean paid(Map<String, Object> order) {
        return order.get("paidAt") != null && !"ORDER_CANCELED".equals(order.get("state"))
                && !"READY_TO_PAY".equals(order.get("state"));
    }

    private static boolean sent(Map<String, Object> order) {
        String orderState = State.str(order.get("state"));
        return "WAITING_TO_RECEIVE_GOODS".equals(orderState) || "ORDER_COMPLETE".equals(orderState);
    }

    /** The buyer's paid order and the item named, or the refusal. */
    private static Object[] buyersItem(Request request, State state, Map<String, Object> user) {
        Map<String, Object> order = state.find("orders", request.str("order_id"));
        if (order == null || !State.str(order.get("buyerId")).equals(user.get("id"))) {
            return new Object[]{null, null, "订单不存在"};
        }
        if (!paid(order)) {
            return new Object[]{order, null, "订单未付款，不能申请退款"};
        }
        Map<String, Object> item = item(order, request.str("product_id"), request.str("spec_id"));
        if (item == null) {
            return new Object[]{order, null, "订单中没有这件商品"};
        }
        return new Object[]{order, item, null};
    }

    private static Map<String, Object> initInfo(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Object[] found = buyersItem(request, state, user);
        if (found[2] != null) {
            return State.refuse(request, (String) found[2]);
        }
        Map<String, Object> order = BuyCommands.mapOf(found[0]);
        List<String> reasons = new ArrayList<String>();
        for (Map<String, Object> reason : state.table("refundReasons")) {
            if (Boolean.TRUE.equals(reason.get("whenSent")) == sent(order)) {
                reasons.add(State.str(reason.get("title")));
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("maxAmount", maxAmount(order, BuyCommands.mapOf(found[1])));
        answer.put("reasons", reasons);
        answer.put("canModifyAmount", true);
        return answer;
    }

    /** The refund's pictures: the keys of the uploads named in {"tokens":[...]}, or the refusal. */
    private static Object pictureKeys(Request request, State state) {
        Map<String, Object> tokens = BuyCommands.jsonMap(request.str("tokens"));
        List<String> keys = tokens == null ? new ArrayList<String>() : BuyCommands.strings(tokens.get("tokens"));
        if (keys.size() > PICTURES_MAX) {
            return "最多上传" + PICTURES_MAX + "张凭证";
        }
        for (String key : keys) {
            if (!state.uploads.containsKey(key)) {
                return "凭证图片上传失败，请重新上传";
            }
        }
        return keys;
    }

    /** RefundType as the app sends it (its toString: 0 with goods, 1 money only). */
    private static String refundType(String code) {
        if ("0".equals(code)) {
            return "REFUND_WITH_GOODS";
        }
        if ("1".equals(code)) {
            return "REFUND_ONLY";
        }
        return null;
    }

    /** The amount and type of a refund form, checked; the refusal, or null. */
    private static String formRefusal(Request request, Map<String, Object> order, Map<String, Object> item,
                                      String typeKey) {
        double max = maxAmount(order, item);
        double sum = request.doubleValue("price", -1);
        if (sum <= 0) {
            return "请填写退款金额";
        }
        if (BuyCommands.round(sum) > max) {
            return "退款金额不能超过¥" + String.format("%.2f", max);
        }
        String type = refundType(request.str(typeKey));
        if (type == null) {
            return "请选择退款类型";
        }
        return null;
    }

    private static Map<String, Object> apply(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Object[] found = buyersItem(request, state, user);
        if (found[2] != null) {
            return State.refuse(request, (String) found[2]);
        }
        Map<String, Object> order = BuyCommands.mapOf(found[0]);
        Map<String, Object> item = BuyCommands.mapOf(found[1]);
        String itemRefund = State.str(item.get("refundState"));
        if (itemRefund != null && !"UN_REQUEST_REFUND".equals(itemRefund) && !"CLOSE".equals(itemRefund)) {
            return State.refuse(request, "这件商品已在退款中");
        }
        String reason = request.str("reason", "").trim();
        if (reason.isEmpty()) {
            return State.refuse(request, "请选择退款原因");
        }
        String refusal = formRefusal(request, order, item, "refundType");
        if (refusal != null) {
            return State.refuse(request, refusal);
        }
        String explain = request.str("desc", "");
        if (explain.length() > EXPLAIN_MAX) {
            return State.refuse(request, "退款说明最多" + EXPLAIN_MAX + "字");
        }
        Object keys = pictureKeys(request, state);
        if (keys instanceof String) {
            return State.refuse(request, (String) keys);
        }
        Map<String, Object> refund = new LinkedHashMap<String, Object>();
        refund.put("orderId", order.get("id"));
        refund.put("itemId", item.get("id"));
        refund.put("buyerId", order.get("buyerId"));
        refund.put("sellerId", order.get("sellerId"));
        refund.put("state", "WAIT_SELLER_DEAL");
        refund.put("refundType", refundType(request.str("refundType")));
        refund.put("refundSource", "200".equals(request.str("refund_source")) ? "REFUSE_CHECK_REPORT" : "NORMAL_REFUND");
        refund.put("sum", BuyCommands.round(request.doubleValue("price", 0)));
        refund.put("reason", reason);
        refund.put("explain", explain);
        refund.put("imageKeys", keys);
        refund.put("createdAt", System.currentTimeMillis());
        refund.put("rejectReason", null);
        refund.put("address", null);
        refund.put("logistic", null);
        state.insert("refunds", refund);
        item.put("refundId", refund.get("id"));
        setState(state, refund, "WAIT_SELLER_DEAL");
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", "退款申请已提交");
        return answer;
    }

    /** Changes amount, type and (when sent) reason of a refund still open; it waits for the seller again. */
    private static Map<String, Object> edit(Request request, State state) {
        Map<String, Object> refund = buyersRefund(request, state);
        if (refund == null) {
            return answerFor(request, state);
        }
        if (!OPEN.contains(State.str(refund.get("state")))) {
            return State.refuse(request, "退款状态已变化，不能修改");
        }
        Map<String, Object> order = state.find("orders", State.str(refund.get("orderId")));
        Map<String, Object> item = item(state, refund);
        String refusal = formRefusal(request, order, item, "refund_type");
        if (refusal != null) {
            return State.refuse(request, refusal);
        }
        refund.put("sum", BuyCommands.round(request.doubleValue("price", 0)));
        refund.put("refundType", refundType(request.str("refund_type")));
        if (request.has("reason")) {
            refund.put("reason", request.str("reason").trim());
        }
        refund.put("rejectReason", null);
        setState(state, refund, "WAIT_SELLER_DEAL");
        return State.ok(request);
    }

    // ---------------------------------------------------------------- the seller

    /** The refusal when the seller's request does not meet the refund waiting for the seller. */
    private static String sellerMayDeal(Request request, Map<String, Object> refund) {
        String current = State.str(refund.get("state"));
        if (!current.equals(request.str("refund_state"))) {
            return "退款状态已变化，请刷新后再处理";
        }
        if (!"WAIT_SELLER_DEAL".equals(current)) {
            return "退款不在待处理状态";
        }
        return null;
    }

    /**
     * The seller agrees: money only is refunded at once; with goods the buyer is asked to send them
     * back to the address the seller chose from the seller's own addresses.
     */
    private static Map<String, Object> accept(Request request, State state) {
        Map<String, Object> refund = sellersRefund(request, state);
        if (refund == null) {
            return answerFor(request, state);
        }
        String refusal = sellerMayDeal(request, refund);
        if (refusal != null) {
            return State.refuse(request, refusal);
        }
        if (request.has("refund_sum")
                && Math.abs(request.doubleValue("refund_sum", 0) - BuyCommands.num(refund.get("sum"))) > 0.005) {
            return State.refuse(request, "退款金额已变化，请刷新后再处理");
        }
        if ("REFUND_WITH_GOODS".equals(refund.get("refundType"))) {
            Map<String, Object> posted = BuyCommands.jsonMap(request.str("address"));
            Map<String, Object> address = posted == null ? null
                    : state.find("addresses", State.str(posted.get("id")));
            if (address == null || !State.str(address.get("userId")).equals(refund.get("sellerId"))) {
                return State.refuse(request, "请选择退货地址");
            }
            refund.put("address", new LinkedHashMap<String, Object>(address));
            setState(state, refund, "WAIT_BUYER_RETRUN");
        } else {
            setState(state, refund, "SUCCESS");
        }
        return State.ok(request);
    }

    // ---------------------------------------------------------------- lists and views

    private static Map<String, Object> list(Request request, State state, String side) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(state.where("refunds", side, user.get("id")));
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(BuyCommands.num(b.get("createdAt")), BuyCommands.num(a.get("createdAt")));
            }
        });
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : ProductCommands.page(rows, request)) {
            views.add(refundView(state, row));
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("refundList", views);
        return answer;
    }

    private static final String[][] STATE_TEXTS = {
            {"WAIT_SELLER_DEAL", "等待卖家处理", "卖家同意或超时未处理，系统将退款给您"},
            {"REJECT", "卖家拒绝退款", null},
            {"WAIT_BUYER_RETRUN", "卖家同意退货", "请将商品寄回卖家的退货地址，并填写退货物流单号"},
            {"WAIT_PLATFORM_RETRUN", "等待平台退款", "平台将尽快退款给您"},
            {"WAIT_SELLER_TAKE", "等待卖家收货", "您已退货，卖家确认收货后将退款给您"},
            {"SUCCESS", "退款成功", null},
            {"CLOSE", "退款关闭", "退款申请已撤销"},
            {"CUSTOMER_SERVICE", "客服介入中", "客服将在3个工作日内处理"},
    };

    static String stateStr(Map<String, Object> refund) {
        for (String[] texts : STATE_TEXTS) {
            if (texts[0].equals(refund.get("state"))) {
                return texts[1];
            }
        }
        return State.str(refund.get("state"));
    }

    private static String detailText(Map<String, Object> refund) {
        String current = State.str(refund.get("state"));
        if ("REJECT".equals(current)) {
            return "拒绝原因：" + refund.get("rejectReason");
        }
        if ("SUCCESS".equals(current)) {
            return "¥" + String.format("%.2f", BuyCommands.num(refund.get("sum"))) + "已退回您的付款账户";
        }
        for (String[] texts : STATE_TEXTS) {
            if (texts[0].equals(current)) {
                return texts[2];
            }
        }
        return "";
    }

    /** A refund as the app's BaseRefund reads it (the lists). */
    static Map<String, Object> refundView(State state, Map<String, Object> refund) {
        Map<String, Object> order = state.find("orders", State.str(refund.get("orderId")));
        Map<String, Object> item = item(state, refund);
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", refund.get("id"));
        view.put("state", refund.get("state"));
        view.put("stateStr", stateStr(refund));
        view.put("refundSum", BuyCommands.num(refund.get("sum")));
        view.put("time", refund.get("createdAt"));
        view.put("buyer", BuyCommands.sellerView(state, State.str(refund.get("buyerId"))));
        view.put("seller", BuyCommands.sellerView(state, State.str(refund.get("sellerId"))));
        Map<String, Object> product = state.find("products", State.str(item.get("productId")));
        Map<String, Object> spec = BuyCommands.spec(product, State.str(item.get("specId")));
        view.put("refundProduct", product == null ? null : BuyCommands.itemProduct(state, product, spec,
                BuyCommands.num(item.get("price")), BuyCommands.num(item.get("oriPrice"))));
        view.put("count", BuyCommands.intOf(item.get("count")));
        view.put("canModifyRefundType", sent(order));
        return view;
    }

    /** A refund as the app's RefundDetail reads it (the detail and the modify screen). */
    static Map<String, Object> detailView(State state, Map<String, Object> refund) {
        Map<String, Object> view = refundView(state, refund);
        Map<String, Object> order = state.find("orders", State.str(refund.get("orderId")));
        Map<String, Object> orderView = BuyCommands.orderView(state, order);
        view.put("order", orderView);
        for (Map<String, Object> itemView : BuyCommands.listOf(orderView.get("shoppingCartItems"))) {
            if (State.str(itemView.get("id")).equals(refund.get("itemId"))) {
                view.put("refundShoppingCartItem", itemView);
            }
        }
        Map<String, Object> address = BuyCommands.mapOf(refund.get("address"));
        view.put("address", address == null ? null : BuyAddressCommands.addressView(state, address));
        List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        for (String key : BuyCommands.strings(refund.get("imageKeys"))) {
            images.add(Users.uploadedImage(state, key));
        }
        view.put("images", images);
        Map<String, Object> logistic = BuyCommands.mapOf(refund.get("logistic"));
        view.put("logistic", logistic == null ? null : BuyCommands.logisticView(logistic));
        view.put("refundDetail", detailText(refund));
        view.put("refundDetailRed", null);
        view.put("refundExplain", refund.get("explain") == null ? "" : refund.get("explain"));
        view.put("refundReason", refund.get("reason"));
        view.put("refundSource", refund.get("refundSource"));
        view.put("refundType", refund.get("refundType"));
        return view;
    }

    // ---------------------------------------------------------------- rows

    static Map<String, Object> item(State state, Map<String, Object> refund) {
        Map<String, Object> order = state.find("orders", State.str(refund.get("orderId")));
        for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
            if (State.str(item.get("id")).equals(refund.get("itemId"))) {
                return item;
            }
        }
        throw new IllegalStateException("refund " + refund.get("id") + " names no order item");
    }

    /** Moves the refund to a state; the order item shows the same state. */
    static void setState(State state, Map<String, Object> refund, String refundState) {
        refund.put("state", refundState);
        item(state, refund).put("refundState", refundState);
    }

    static Map<String, Object> visibleRefund(State state, Map<String, Object> user, String id) {
        Map<String, Object> refund = state.find("refunds", id);
        if (refund == null) {
            return null;
        }
        Object me = user.get("id");
        return me.equals(refund.get("buyerId")) || me.equals(refund.get("sellerId")) ? refund : null;
    }

    /** The logged-in buyer's refund named by refund_id, or null (answerFor says why). */
    static Map<String, Object> buyersRefund(Request request, State state) {
        return ownRefund(request, state, "buyerId");
    }

    /** The logged-in seller's refund named by refund_id, or null (answerFor says why). */
    static Map<String, Object> sellersRefund(Request request, State state) {
        return ownRefund(request, state, "sellerId");
    }

    private static Map<String, Object> ownRefund(Request request, State state, String side) {
        Map<String, Object> user = state.user(request);
        Map<String, Object> refund = state.find("refunds", request.str("refund_id"));
        if (user == null || refund == null || !user.get("id").equals(refund.get(side))) {
            return null;
        }
        return refund;
    }

    /** Why buyersRefund or sellersRefund found nothing: logged out, or no such refund of the user's. */
    static Map<String, Object> answerFor(Request request, State state) {
        if (state.user(request) == null) {
            return State.loggedOut(request);
        }
        return State.refuse(request, "退款单不存在");
    }
}
