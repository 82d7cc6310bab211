/*
 * Part of the backend stand-in (helper "buy"): paying orders (get_order_pay_info, pay_order,
 * refresh_order_payment, get_pay_success_info) and the pay platforms' notice that a trade was
 * paid (pay_notify, what Alipay, WeChat, UnionPay and the H5 pay pages call on the merchant's
 * server). pay_order opens a trade (a "payments" row) and answers what the chosen platform needs;
 * nothing is paid until a platform notifies. Here no platform ever does on its own: a test that
 * wants a trade paid makes that call itself, as the platform would.
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class BuyPayCommands implements CommandGroup {

    /** payCode: pay with the platform. */
    static final int PAY = 0;
    /** payCode: nothing left to pay, the orders are paid. */
    static final int PAID_WITHOUT_PLATFORM = 88888888;
    /** payCode: the sum changed since the buyer saw it (the seller changed the price). */
    static final int SUM_CHANGED = 99999999;

    @Override
    public void register(Backend backend) {
        backend.on("get_order_pay_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
                String refusal = unpaidOrders(state, user, request.str("orders"), orders);
                if (refusal != null) {
                    return State.refuse(request, refusal);
                }
                double sum = 0;
                List<Object> ids = new ArrayList<Object>();
                for (Map<String, Object> order : orders) {
                    sum += BuyCommands.paySum(order);
                    ids.add(order.get("id"));
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("hasServiceFee", false);
                answer.put("paySum", BuyCommands.round(sum));
                answer.put("serviceFee", 0.0);
                answer.put("serviceFeeRate", 0.0);
                answer.put("hasDistributionVIPProduct", false);
                answer.put("orderIds", ids);
                return answer;
            }
        });
        backend.on("pay_order", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return payOrder(request, state);
            }
        });
        backend.on("refresh_order_payment", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
                String refusal = unpaidOrders(state, user, request.str("orders"), orders);
                if (refusal != null) {
                    return State.refuse(request, refusal);
                }
                return BuyCommands.paymentAnswer(request, state, orders);
            }
        });
        backend.on("pay_notify", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return payNotify(request, state);
            }
        });
        backend.on("get_pay_success_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> order = BuyOrderCommands.buyerOrder(state, user, request.str("order_id"));
                if (order == null) {
                    return State.refuse(request, "订单不存在");
                }
                Map<String, Object> item = BuyCommands.listOf(order.get("items")).get(0);
                Map<String, Object> product = state.find("products", State.str(item.get("productId")));
                Map<String, Object> answer = State.ok(request);
                answer.put("productId", item.get("productId"));
                answer.put("productName", product == null ? null : product.get("name"));
                answer.put("productPrice", String.format("%.2f", BuyCommands.num(item.get("price"))));
                answer.put("productUrl", state.backend.baseUrl() + "/page/product?id=" + item.get("productId"));
                answer.put("productImageUrl", product == null ? null : state.image(product.get("color")));
                return answer;
            }
        });
    }

    /**
     * Opens a trade for the buyer's unpaid orders and answers what the platform needs: Alipay's
     * signed order string, WeChat's pay request, UnionPay's trade number or the H5 pay page.
     */
    private static Map<String, Object> payOrder(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        String refusal = unpaidOrders(state, user, request.str("orders"), orders);
        if (refusal != null) {
            return State.refuse(request, refusal);
        }
        String platform = request.str("platform", "");
        List<String> platforms = java.util.Arrays.asList("ali_wallet", "ali_app_wap", "wechat_app_pay",
                "union_mobile_pay", "xiongmao_h5_pay");
        if (!platforms.contains(platform)) {
            return State.refuse(request, "不支持的支付方式");
        }
        double sum = 0;
        double seen = 0;
        List<Object> ids = new ArrayList<Object>();
        for (Map<String, Object> order : orders) {
            sum += BuyCommands.paySum(order);
            ids.add(order.get("id"));
        }
        for (Map<String, Object> posted : BuyCommands.jsonList(request.str("orders"))) {
            seen += BuyCommands.num(posted.get("paySum"));
        }
        sum = BuyCommands.round(sum);
        Map<String, Object> answer = State.ok(request);
        answer.put("paySum", sum);
        if (BuyCommands.round(seen) != sum) {
            answer.put("payCode", SUM_CHANGED);
            answer.put("payMessage", "订单金额已变化，请确认后支付");
            return answer;
        }
        if (sum <= 0) {
            for (Map<String, Object> order : orders) {
                markPaid(order, null);
            }
            answer.put("payCode", PAID_WITHOUT_PLATFORM);
            answer.put("payMessage", "支付成功");
            return answer;
        }
        Map<String, Object> payment = new LinkedHashMap<String, Object>();
        payment.put("id", "T" + state.nextId());
        payment.put("userId", user.get("id"));
        payment.put("orderIds", ids);
        payment.put("platform", platform);
        payment.put("sum", sum);
        payment.put("paid", false);
        payment.put("createdAt", System.currentTimeMillis());
        state.insert("payments", payment);
        String trade = State.str(payment.get("id"));
        String notifyUrl = state.backend.baseUrl() + "/c2c/pay_notify";
        String total = String.format("%.2f", sum);
        answer.put("payCode", PAY);
        answer.put("payMessage", "");
        if ("ali_wallet".equals(platform)) {
            answer.put("strOrderInfo", "partner=\"2088000000000000\"&seller_id=\"pay@mall.example\"&out_trade_no=\""
                    + trade + "\"&subject=\"订单" + ids.get(0) + "\"&total_fee=\"" + total + "\"&notify_url=\""
                    + notifyUrl + "\"&service=\"mobile.securitypay.pay\"&sign_type=\"RSA\"");
        } else if ("wechat_app_pay".equals(platform)) {
            Map<String, Object> weixin = new LinkedHashMap<String, Object>();
            weixin.put("appId", "WECHAT_APP_ID_PLACEHOLDER");
            weixin.put("partnerId", "1230000000");
            weixin.put("prepayId", trade);
            weixin.put("nonceStr", Integer.toHexString(trade.hashCode()));
            weixin.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            weixin.put("packageValue", "Sign=WXPay");
            // This sign is only the hex of Java's String hashCode over trade plus total. WeChat
            // Pay's sign is an MD5 or HMAC-SHA256 digest over the sorted request parameters and
            // the merchant's API key, so WeChat would not accept this one.
            weixin.put("sign", Integer.toHexString((trade + total).hashCode()));
            answer.put("weixinInfo", weixin);
        } else if ("union_mobile_pay".equals(platform)) {
            Map<String, Object> unipay = new LinkedHashMap<String, Object>();
            unipay.put("paymentId", trade);
            answer.put("unipayInfo", unipay);
        } else {
            // the H5 pay pages: Alipay's page takes the trade in its URL, the Xiongmao page gets
            // strOrderInfo posted to it
            Map<String, Object> wap = new LinkedHashMap<String, Object>();
            if ("ali_app_wap".equals(platform)) {
                wap.put("wapUrl", state.backend.baseUrl() + "/page/ali_wap_pay?out_trade_no=" + trade + "&total_fee=" + total);
            } else {
                wap.put("wapUrl", state.backend.baseUrl() + "/page/xiongmao_h5_pay");
                answer.put("strOrderInfo", "out_trade_no=" + trade + "&total_fee=" + total + "&notify_url=" + notifyUrl);
            }
            answer.put("aliWapInfo", wap);
        }
        return answer;
    }

    /**
     * A pay platform's notice: trade out_trade_no has trade_status TRADE_SUCCESS. Its orders are
     * paid then (once; a notice for a closed order is refused).
     */
    private static Map<String, Object> payNotify(Request request, State state) {
        // The notice is accepted on out_trade_no and trade_status alone; no sign parameter is read
        // or verified here, unlike Alipay's notices, which carry a sign and sign_type for the
        // merchant's server to check.
        Map<String, Object> payment = state.find("payments", request.str("out_trade_no"));
        if (payment == null) {
            return State.refuse(request, "交易不存在");
        }
        if (!"TRADE_SUCCESS".equals(request.str("trade_status"))) {
            return State.ok(request);
        }
        if (Boolean.TRUE.equals(payment.get("paid"))) {
            return State.ok(request);
        }
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        for (String id : BuyCommands.strings(payment.get("orderIds"))) {
            Map<String, Object> order = state.find("orders", id);
            if (order == null || !"READY_TO_PAY".equals(order.get("state"))) {
                return State.refuse(request, "订单已关闭");
            }
            orders.add(order);
        }
        for (Map<String, Object> order : orders) {
            markPaid(order, State.str(payment.get("id")));
        }
        payment.put("paid", true);
        return State.ok(request);
    }

    private static void markPaid(Map<String, Object> order, String paymentId) {
        order.put("state", "READY_TO_SEND_GOODS");
        order.put("paidAt", System.currentTimeMillis());
        order.put("paymentId", paymentId);
        order.put("remindDeliveryState", "VISIBLE");
    }

    /** Fills orders with the buyer's unpaid orders the posted Order list names; or why not. */
    private static String unpaidOrders(State state, Map<String, Object> user, String json,
                                       List<Map<String, Object>> orders) {
        for (Map<String, Object> posted : BuyCommands.jsonList(json)) {
            Map<String, Object> order = BuyOrderCommands.buyerOrder(state, user, State.str(posted.get("id")));
            if (order == null) {
                return "订单不存在";
            }
            if (!"READY_TO_PAY".equals(order.get("state"))) {
                return "订单已支付或已关闭";
            }
            orders.add(order);
        }
        return orders.isEmpty() ? "没有要支付的订单" : null;
    }
}
