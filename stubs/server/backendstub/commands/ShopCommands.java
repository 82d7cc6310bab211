/*
 * Part of the backend stand-in: the seller's shop (helper "shop"). The shop's info and figures
 * (get_distributionshop_info), its orders by tab (get_distribution_orders), its products
 * (get_distribution_products, add_product_to_distributionshop_by_id,
 * remove_distribution_product_by_id) and its members (get_my_distribution_members). Money is in
 * ShopMoneyCommands. Seed: seed-shop.json.
 *
 * Tables:
 *   distributionShops    {id, userId, levelName, vipSerialNumber, inviteCode, commissionRate
 *                         (the share of a sale the shop earns)}: a user with a row is a VIP.
 *   distributionProducts {id, userId, productId, addedAt (ms)}: the products in a user's shop.
 * Members are the users whose refereeNum (set_referee) is the shop owner's id.
 *
 * The shop's orders are the rows of "orders" (helper "buy") whose sellerId is the owner, one line
 * per order item once the order is paid: paid (1) while under way, settled (2) once the order is
 * complete, cancelled (3) when the order was cancelled, returned (4) when the item was refunded.
 * An item earns payPrice x commissionRate; what is settled earns it for good.
 */
package backendstub.commands;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class ShopCommands implements CommandGroup {

    static final int PAID = 1;
    static final int SETTLED = 2;
    static final int CANCELLED = 3;
    static final int RETURNED = 4;

    @Override
    public void register(Backend backend) {
        backend.on("get_distributionshop_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return shopInfo(request, state);
            }
        });
        backend.on("get_distribution_orders", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return orders(request, state);
            }
        });
        backend.on("get_distribution_products", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return products(request, state);
            }
        });
        backend.on("add_product_to_distributionshop_by_id", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return addProduct(request, state);
            }
        });
        backend.on("remove_distribution_product_by_id", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return removeProduct(request, state);
            }
        });
        backend.on("get_my_distribution_members", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return members(request, state);
            }
        });
        // how the app's User shows a shop owner: the my tab's shop entry and balance
        Users.count("distributionVIP", new Users.Count() {
            @Override
            public Object of(State state, Map<String, Object> user) {
                return shop(state, user) != null;
            }
        });
        Users.count("displayDistributionVIP", new Users.Count() {
            @Override
            public Object of(State state, Map<String, Object> user) {
                return shop(state, user) != null;
            }
        });
        Users.count("distributionVIPInfo", new Users.Count() {
            @Override
            public Object of(State state, Map<String, Object> user) {
                return shop(state, user) == null ? null : vipInfo(state, user);
            }
        });
    }

    // ---- shop info

    private Map<String, Object> shopInfo(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        if (shop(state, user) == null) {
            return State.refuse(request, "您还没有开通小店");
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("distributionVIPInfo", vipInfo(state, user));
        List<Map<String, Object>> alipay = ShopMoneyCommands.accounts(state, user, ShopMoneyCommands.ALIPAY);
        answer.put("alipayAccount", alipay.isEmpty() ? null : alipay.get(0));
        answer.put("bankAccount", ShopMoneyCommands.accounts(state, user, ShopMoneyCommands.BANK));
        return answer;
    }

    /**
     * DistributionVIPInfo: the balance (the user's account), what is earned but not settled, what
     * was earned by sales paid today, yesterday and this month, today's items sold.
     */
    static Map<String, Object> vipInfo(State state, Map<String, Object> user) {
        Map<String, Object> shop = shop(state, user);
        long today = startOfDay(0);
        long yesterday = startOfDay(-1);
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(today);
        month.set(Calendar.DAY_OF_MONTH, 1);
        double waitSettle = 0;
        double dayEstimate = 0;
        double yesterdayEstimate = 0;
        double monthEstimate = 0;
        int daySellCount = 0;
        for (Map<String, Object> line : orderLines(state, user, false)) {
            int type = ((Number) line.get("orderProductType")).intValue();
            double income = ((Number) line.get("futurePrice")).doubleValue();
            long paidAt = ((Number) line.get("paidAt")).longValue();
            if (type == PAID) {
                waitSettle += income;
            }
            if (type != PAID && type != SETTLED) {
                continue;
            }
            if (paidAt >= today) {
                dayEstimate += income;
                daySellCount += ((Number) line.get("productCount")).intValue();
            } else if (paidAt >= yesterday) {
                yesterdayEstimate += income;
            }
            if (paidAt >= month.getTimeInMillis()) {
                monthEstimate += income;
            }
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("account", user.get("account"));
        info.put("waitSettle", round(waitSettle));
        info.put("dayEstimate", round(dayEstimate));
        info.put("yesterdayEstimate", round(yesterdayEstimate));
        info.put("monthEstimate", round(monthEstimate));
        info.put("daySellCount", daySellCount);
        info.put("productCount", state.where("distributionProducts", "userId", user.get("id")).size());
        info.put("levelName", shop.get("levelName"));
        info.put("vipSerialNumber", shop.get("vipSerialNumber"));
        info.put("inviteCode", shop.get("inviteCode"));
        info.put("inviteVIPShareInfo", inviteShareInfo(state, user, shop));
        return info;
    }

    private static Map<String, Object> inviteShareInfo(State state, Map<String, Object> user, Map<String, Object> shop) {
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("title", user.get("nickname") + "邀你开小店");
        share.put("content", "填写邀请码 " + shop.get("inviteCode") + " 成为会员");
        share.put("image", state.image(user.get("avatarColor")));
        share.put("url", state.backend.baseUrl() + "/page/invite?code=" + shop.get("inviteCode"));
        return share;
    }

    // ---- orders

    /** order_type: 1 all, 2 paid, 3 settled, 4 no longer valid (cancelled or returned). */
    private Map<String, Object> orders(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        int tab = request.intValue("order_type", 1);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : orderLines(state, user, true)) {
            int type = ((Number) line.get("orderProductType")).intValue();
            if (tab == 1 || (tab == 2 && type == PAID) || (tab == 3 && type == SETTLED)
                    || (tab == 4 && (type == CANCELLED || type == RETURNED))) {
                rows.add(State.without(line, "paidAt"));
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("orderList", page(rows, request));
        return answer;
    }

    /**
     * The seller's paid order items as DistributionOrderModel (plus paidAt), newest first; the
     * product shown only when asked (a product shows its seller, whose User shows these figures).
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> orderLines(State state, Map<String, Object> user, boolean withProducts) {
        double rate = commissionRate(state, user);
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>(
                state.where("orders", "sellerId", user.get("id")));
        Collections.sort(orders, newestFirst("createAt"));
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : orders) {
            if (order.get("paidAt") == null) {
                continue;
            }
            for (Map<String, Object> item : (List<Map<String, Object>>) order.get("items")) {
                Map<String, Object> product = state.find("products", State.str(item.get("productId")));
                int count = ((Number) item.get("count")).intValue();
                double payPrice = round(((Number) item.get("price")).doubleValue() * count);
                double income = round(payPrice * rate);
                int type = lineType(order, item);
                Map<String, Object> line = new LinkedHashMap<String, Object>();
                line.put("id", item.get("id"));
                line.put("orderProductType", type);
                line.put("product", product == null || !withProducts ? null : Catalog.product(state, product));
                line.put("productCount", count);
                line.put("payPrice", payPrice);
                line.put("futurePrice", income);
                line.put("commissionPrice", income);
                line.put("settlePrice", type == SETTLED ? payPrice : 0);
                line.put("futureSettlePrice", type == SETTLED ? income : 0);
                line.put("createDate", date(order.get("createAt")));
                line.put("settleDate", type == SETTLED ? date(order.get("receivedAt")) : null);
                line.put("paidAt", order.get("paidAt"));
                lines.add(line);
            }
        }
        return lines;
    }

    static int lineType(Map<String, Object> order, Map<String, Object> item) {
        if ("SUCCESS".equals(item.get("refundState"))) {
            return RETURNED;
        }
        if ("ORDER_CANCELED".equals(order.get("state"))) {
            return CANCELLED;
        }
        return "ORDER_COMPLETE".equals(order.get("state")) ? SETTLED : PAID;
    }

    // ---- products

    /** The owner's own list (it shows the owner's figures): user_id and token are the owner's. */
    private Map<String, Object> products(Request request, State state) {
        Map<String, Object> owner = state.user(request);
        if (owner == null) {
            return State.loggedOut(request);
        }
        if (shop(state, owner) == null) {
            return State.refuse(request, "小店不存在");
        }
        double rate = commissionRate(state, owner);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
                state.where("distributionProducts", "userId", owner.get("id")));
        Collections.sort(rows, newestFirst("addedAt"));
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : page(rows, request)) {
            Map<String, Object> product = state.find("products", State.str(row.get("productId")));
            if (product != null) {
                Map<String, Object> view = Catalog.product(state, product);
                Map<String, Object> distribution = new LinkedHashMap<String, Object>();
                String gain = money(((Number) view.get("price")).doubleValue() * rate);
                distribution.put("maxGainPrice", gain);
                distribution.put("minGainPrice", gain);
                view.put("productDistributionInfo", distribution);
                products.add(view);
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("products", products);
        answer.put("shopInfo", Users.publicView(state, owner));
        answer.put("shopVipInfo", vipInfo(state, owner));
        return answer;
    }

    private Map<String, Object> addProduct(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        if (shop(state, user) == null) {
            return State.refuse(request, "您还没有开通小店");
        }
        String productId = request.str("product_id");
        if (state.find("products", productId) == null) {
            return State.refuse(request, "商品不存在");
        }
        if (shopProduct(state, user, productId) != null) {
            return State.refuse(request, "该商品已在小店中");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("userId", user.get("id"));
        row.put("productId", productId);
        row.put("addedAt", System.currentTimeMillis());
        state.insert("distributionProducts", row);
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", "已加入小店");
        return answer;
    }

    private Map<String, Object> removeProduct(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> row = shopProduct(state, user, request.str("product_id"));
        if (row == null) {
            return State.refuse(request, "该商品不在小店中");
        }
        state.table("distributionProducts").remove(row);
        Map<String, Object> answer = State.ok(request);
        answer.put("serverMsg", "已从小店移除");
        return answer;
    }

    private static Map<String, Object> shopProduct(State state, Map<String, Object> user, String productId) {
        for (Map<String, Object> row : state.where("distributionProducts", "userId", user.get("id"))) {
            if (row.get("productId").equals(productId)) {
                return row;
            }
        }
        return null;
    }

    // ---- members

    private Map<String, Object> members(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> members = state.where("users", "refereeNum", user.get("id"));
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> member : page(members, request)) {
            Map<String, Object> view = new LinkedHashMap<String, Object>();
            view.put("id", member.get("id"));
            view.put("user", Users.publicView(state, member));
            view.put("subMemberCount", state.where("users", "refereeNum", member.get("id")).size());
            views.add(view);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("memberList", views);
        answer.put("memberCount", members.size());
        answer.put("adPosition", null);
        return answer;
    }

    // ---- shared

    static Map<String, Object> shop(State state, Map<String, Object> user) {
        return state.findBy("distributionShops", "userId", user.get("id"));
    }

    static double commissionRate(State state, Map<String, Object> user) {
        Map<String, Object> shop = shop(state, user);
        return shop == null ? 0 : ((Number) shop.get("commissionRate")).doubleValue();
    }

    /** The rows from last_id (an offset) on, at most count of them. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request) {
        int from = Math.max(0, request.intValue("last_id", 0));
        int count = Math.max(0, request.intValue("count", 20));
        if (from >= rows.size()) {
            return new ArrayList<Map<String, Object>>();
        }
        return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + count)));
    }

    static Comparator<Map<String, Object>> newestFirst(final String field) {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time(b.get(field)), time(a.get(field)));
            }
        };
    }

    static long time(Object millis) {
        return millis == null ? 0 : ((Number) millis).longValue();
    }

    /** The start of today plus days (local time), in ms. */
    static long startOfDay(int days) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis();
    }

    static String date(Object millis) {
        return millis == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time(millis)));
    }

    static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

}
