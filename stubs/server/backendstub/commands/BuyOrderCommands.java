/*
 * Part of the backend stand-in (helper "buy"): the buyer's orders (get_buy_order_list,
 * get_order_info, query_relate_order_info, get_cancel_order_reason_list, cancel_order,
 * confirm_received_goods, get_logistic_info) and the seller's price change (modify_price_order).
 * The "orders" table and its view are described in BuyCommands.
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class BuyOrderCommands implements CommandGroup {

    /** Order.OrderState codes, as the order lists send them in "type". */
    private static final String[] STATE_CODES = {"READY_TO_PAY", "READY_TO_SEND_GOODS", "SCENE_TRADE_CONFIRMING",
            "WAITING_TO_RECEIVE_GOODS", "ORDER_COMPLETE", "ORDER_CANCELED", "ORDER_CANCELEDING",
            "WAITING_TO_REVIEW_GOODS"};

    @Override
    public void register(Backend backend) {
        backend.on("get_buy_order_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return buyOrderList(request, state);
            }
        });
        backend.on("get_order_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> order = visibleOrder(state, user, request.str("order_id"));
                if (order == null) {
                    return State.refuse(request, "订单不存在");
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("order", BuyCommands.orderView(state, order));
                return answer;
            }
        });
        backend.on("query_relate_order_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return relatedOrders(request, state);
            }
        });
        backend.on("get_cancel_order_reason_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                List<Map<String, Object>> reasons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> reason : state.table("cancelReasons")) {
                    reasons.add(new LinkedHashMap<String, Object>(reason));
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("orderCancelReasons", reasons);
                return answer;
            }
        });
        backend.on("cancel_order", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return cancelOrders(request, state);
            }
        });
        backend.on("confirm_received_goods", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> order = buyerOrder(state, user, request.str("order_id"));
                if (order == null) {
                    return State.refuse(request, "订单不存在");
                }
                if (!"WAITING_TO_RECEIVE_GOODS".equals(order.get("state"))) {
                    return State.refuse(request, "卖家还未发货，不能确认收货");
                }
                for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
                    if ("WAIT_SELLER_TAKE".equals(item.get("refundState"))) {
                        return State.refuse(request, "有商品正在退货，不能确认收货");
                    }
                }
                order.put("state", "ORDER_COMPLETE");
                order.put("receivedAt", System.currentTimeMillis());
                order.put("rateState", 1);
                return State.ok(request);
            }
        });
        backend.on("get_logistic_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> order = visibleOrder(state, user, request.str("order_id"));
                if (order == null) {
                    return State.refuse(request, "订单不存在");
                }
                return logisticSteps(request, BuyCommands.mapOf(order.get("logistic")));
            }
        });
        backend.on("modify_price_order", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return modifyPrice(request, state);
            }
        });
    }

    private static Map<String, Object> buyOrderList(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        int type = request.intValue("type", -1);
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        int toPay = 0;
        int toSend = 0;
        int toReceive = 0;
        int toRate = 0;
        List<Map<String, Object>> rows = state.where("orders", "buyerId", user.get("id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> order = rows.get(i);
            if (Boolean.TRUE.equals(order.get("deleted"))) {
                continue;
            }
            String orderState = State.str(order.get("state"));
            boolean toBeRated = "ORDER_COMPLETE".equals(orderState) && BuyCommands.intOf(order.get("rateState")) == 1;
            toPay += "READY_TO_PAY".equals(orderState) ? 1 : 0;
            toSend += "READY_TO_SEND_GOODS".equals(orderState) ? 1 : 0;
            toReceive += "WAITING_TO_RECEIVE_GOODS".equals(orderState) ? 1 : 0;
            toRate += toBeRated ? 1 : 0;
            boolean listed;
            if (type < 0) {
                listed = true;
            } else if (type < STATE_CODES.length && "WAITING_TO_REVIEW_GOODS".equals(STATE_CODES[type])) {
                // completed orders not rated yet
                listed = toBeRated;
            } else {
                listed = type < STATE_CODES.length && STATE_CODES[type].equals(orderState);
            }
            if (listed) {
                own.add(order);
            }
        }
        int offset = Math.max(0, request.intValue("last_id", 0));
        int count = Math.max(1, request.intValue("count", 10));
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (int i = offset; i < own.size() && i < offset + count; i++) {
            views.add(BuyCommands.orderView(state, own.get(i)));
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("orders", views);
        answer.put("waitingPayOrderNum", toPay);
        answer.put("waitingSendNum", toSend);
        answer.put("waitingReceiveOrderNum", toReceive);
        answer.put("waitingEvaluateOrderNum", toRate);
        return answer;
    }

    /**
     * The orders to pay or cancel together with the asked ones: unpaid orders that share a
     * platform coupon with them (couponOrders), and the asked orders (commonOrders).
     */
    private static Map<String, Object> relatedOrders(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> asked = new ArrayList<Map<String, Object>>();
        for (String id : request.str("order_id", "").split(",")) {
            Map<String, Object> order = buyerOrder(state, user, id.trim());
            if (order == null) {
                return State.refuse(request, "订单不存在");
            }
            if (!"READY_TO_PAY".equals(order.get("state"))) {
                return State.refuse(request, "订单状态已改变，请刷新");
            }
            asked.add(order);
        }
        List<Map<String, Object>> couponOrders = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : asked) {
            if (order.get("couponId") == null) {
                continue;
            }
            for (Map<String, Object> other : state.where("orders", "couponId", order.get("couponId"))) {
                if (!asked.contains(other) && !couponOrders.contains(other) && "READY_TO_PAY".equals(other.get("state"))) {
                    couponOrders.add(other);
                }
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("couponOrders", views(state, couponOrders));
        answer.put("xyDiscountOrders", new ArrayList<Object>());
        answer.put("commonOrders", views(state, asked));
        return answer;
    }

    /**
     * Cancels the buyer's orders (comma-separated ids) for a reason: an unpaid order closes and
     * gives its coupons back; a paid one not yet sent waits for the seller to accept
     * (accept_cancel_order sets it ORDER_CANCELED).
     */
    private static Map<String, Object> cancelOrders(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        if (!request.has("reason")) {
            return State.refuse(request, "请选择取消订单的原因");
        }
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        for (String id : request.str("order_id", "").split(",")) {
            Map<String, Object> order = buyerOrder(state, user, id.trim());
            if (order == null) {
                return State.refuse(request, "订单不存在");
            }
            String orderState = State.str(order.get("state"));
            if (!"READY_TO_PAY".equals(orderState)
                    && !("READY_TO_SEND_GOODS".equals(orderState) && !Boolean.TRUE.equals(order.get("cancelledByBuyer")))) {
                return State.refuse(request, "该订单不能取消");
            }
            orders.add(order);
        }
        long now = System.currentTimeMillis();
        for (Map<String, Object> order : orders) {
            order.put("cancelReason", request.str("reason"));
            if ("READY_TO_PAY".equals(order.get("state"))) {
                order.put("state", "ORDER_CANCELED");
                order.put("cancelledAt", now);
                order.put("remindDeliveryState", "INVISIBLE");
                giveBack(state, order, "couponId");
                giveBack(state, order, "storeCouponId");
            } else {
                order.put("cancelledByBuyer", true);
            }
        }
        return State.ok(request);
    }

    /** A coupon spent on a cancelled order is available again once no open order holds it. */
    private static void giveBack(State state, Map<String, Object> order, String key) {
        if (order.get(key) == null) {
            return;
        }
        Map<String, Object> coupon = state.find("coupons", State.str(order.get(key)));
        if (coupon == null) {
            return;
        }
        for (Map<String, Object> other : state.where("orders", key, order.get(key))) {
            if (!"ORDER_CANCELED".equals(other.get("state"))) {
                return;
            }
        }
        coupon.put("status", "AVAILABLE");
    }

    /**
     * The seller lowers an unpaid order's unit prices and freight: each price from 0.01 up to the
     * price it was ordered at, the freight from 0; not once a coupon is on the order.
     */
    private static Map<String, Object> modifyPrice(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> posted = BuyCommands.jsonMap(request.str("order"));
        Map<String, Object> order = posted == null ? null : state.find("orders", State.str(posted.get("id")));
        if (order == null || !State.str(order.get("sellerId")).equals(user.get("id"))) {
            return State.refuse(request, "订单不存在");
        }
        if (!"READY_TO_PAY".equals(order.get("state"))) {
            return State.refuse(request, "买家已付款或订单已关闭，不能改价");
        }
        double freight = BuyCommands.num(posted.get("freight"));
        if (freight < 0) {
            return State.refuse(request, "运费不能为负数");
        }
        Map<String, Double> prices = new LinkedHashMap<String, Double>();
        for (Map<String, Object> item : BuyCommands.listOf(posted.get("shoppingCartItems"))) {
            Map<String, Object> product = BuyCommands.mapOf(item.get("product"));
            prices.put(State.str(item.get("id")), product == null ? null : BuyCommands.num(product.get("price")));
        }
        boolean couponOn = order.get("couponId") != null || order.get("storeCouponId") != null;
        for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
            Double price = prices.get(State.str(item.get("id")));
            if (price == null) {
                return State.refuse(request, "订单商品不一致");
            }
            price = BuyCommands.round(price);
            if (price < 0.01 || price > BuyCommands.num(item.get("oriPrice"))) {
                return State.refuse(request, "商品价格应在0.01元到原价之间");
            }
            if (couponOn && price != BuyCommands.num(item.get("price"))) {
                return State.refuse(request, "订单已使用优惠券，不能修改商品价格");
            }
        }
        for (Map<String, Object> item : BuyCommands.listOf(order.get("items"))) {
            item.put("price", BuyCommands.round(prices.get(State.str(item.get("id")))));
        }
        order.put("freight", BuyCommands.round(freight));
        return State.ok(request);
    }

    private static List<Map<String, Object>> views(State state, List<Map<String, Object>> orders) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : orders) {
            views.add(BuyCommands.orderView(state, order));
        }
        return views;
    }

    static Map<String, Object> buyerOrder(State state, Map<String, Object> user, String id) {
        Map<String, Object> order = state.find("orders", id);
        if (order == null || Boolean.TRUE.equals(order.get("deleted"))
                || !State.str(order.get("buyerId")).equals(user.get("id"))) {
            return null;
        }
        return order;
    }

    /**
     * A parcel's steps, newest first, as LogisticInformationResult reads them; none when there is
     * no parcel.
     */
    static Map<String, Object> logisticSteps(Request request, Map<String, Object> logistic) {
        Map<String, Object> answer = State.ok(request);
        List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
        if (logistic != null) {
            answer.put("companyName", logistic.get("companyName"));
            answer.put("courierId", logistic.get("courierId"));
            for (Map<String, Object> step : BuyCommands.listOf(logistic.get("steps"))) {
                Map<String, Object> view = new LinkedHashMap<String, Object>();
                view.put("logisticsNo", logistic.get("courierId"));
                view.put("companyName", logistic.get("companyName"));
                view.put("lastUpdateContent", step.get("content"));
                view.put("lastUpdateTime", step.get("time"));
                steps.add(view);
            }
        }
        answer.put("logisticInformation", steps);
        return answer;
    }

    /** An order its buyer or its seller may look at. */
    static Map<String, Object> visibleOrder(State state, Map<String, Object> user, String id) {
        Map<String, Object> order = state.find("orders", id);
        if (order == null || Boolean.TRUE.equals(order.get("deleted"))) {
            return null;
        }
        List<String> parties = Arrays.asList(State.str(order.get("buyerId")), State.str(order.get("sellerId")));
        return parties.contains(State.str(user.get("id"))) ? order : null;
    }
}
