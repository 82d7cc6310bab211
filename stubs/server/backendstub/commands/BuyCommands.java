/*
 * Part of the backend stand-in: the buying part (helper "buy"). This file holds the cart and the
 * checkout (add_shoppingcart_item, buy_product, get_shoppingcart, modify_shoppingcart_items,
 * remove_shoppingcart_items, checkout_shoppingcart_items, update_confirm_order,
 * update_order_freight, confirm_order) and the views every Buy*Commands file shares; orders are
 * in BuyOrderCommands, paying in BuyPayCommands, addresses and areas in BuyAddressCommands,
 * coupons in BuyCouponCommands. Seed: seed-buy.json.
 *
 * Tables (rows as seed-buy.json holds them; other areas may read them and add rows):
 *   cartItems  {id, userId, productId, specId (a sku id of the product's specs, or null), count,
 *               addedAt (ms)} - one line per product and spec.
 *   orders     {id, buyerId, sellerId, state (an Order.OrderState name: READY_TO_PAY,
 *               READY_TO_SEND_GOODS, WAITING_TO_RECEIVE_GOODS, ORDER_COMPLETE, ORDER_CANCELED),
 *               items: [{id, productId, specId, count, price (unit price to pay, the seller may
 *               lower it), oriPrice (unit price when ordered), refundState (a
 *               BaseRefund.RefundState name), refundId}],
 *               freight, oriFreight (freight when ordered), couponId / couponValue (platform
 *               coupon and this order's share of it), storeCouponId / storeCouponValue,
 *               message (the buyer's words), address (snapshot: {id, name, phoneNumber, address,
 *               postcode, provinceId, cityId, districtId}), createAt, paidAt, sentAt, receivedAt,
 *               cancelledAt (ms or null), cancelReason, cancelledByBuyer, logistic (null or
 *               {companyName, courierId, steps: [{content, time}] newest first}),
 *               remindDeliveryState (VISIBLE, UNABLE, INVISIBLE), rateState (0 none, 1 to rate,
 *               3 rate again), paymentId, deleted}
 *              Sums are derived, never stored: productSum = sum of price x count; paySum =
 *              max(0, productSum - storeCouponValue - couponValue) + freight; orderSumOri = sum of
 *              oriPrice x count + oriFreight. orderView() shows a row as the app's Order reads it.
 *   payments   {id (the trade number the pay platforms see), userId, orderIds, platform, sum,
 *               paid, createdAt}
 *   addresses  {id, userId, name, phoneNumber, address, postcode, provinceId, cityId,
 *               districtId, isDefault}
 *   areas      {id (the codes of res/xml/provinces.xml), name, parentId, level 1-3}
 *   coupons    {id, userId (owner), fromType, sellerId (merchant coupons), couponType,
 *               productLimitType, productIds (for COUPON_PRODUCT_LIMIT), denomination, limitedSum,
 *               displayShortName, desc, startDate, endDate (ms), status (AVAILABLE, USED,
 *               UNAVAILABLE; an AVAILABLE one past endDate shows UNAVAILABLE), resell, resold,
 *               usedOrderIds}
 *   freightRules {sellerId, provinceId (null: any province), fee, freeAbove (null: never free)}
 *   cancelReasons {id, title};  couponResell {id "discount", value (tenths)}
 *   pages      {name, html}: the pay pages AliWapPayActivity and XiongmaoH5PayActivity load.
 */
package backendstub.commands;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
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

public class BuyCommands implements CommandGroup {

    static final Gson GSON = new Gson();

    @Override
    public void register(Backend backend) {
        backend.on("add_shoppingcart_item", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return addCartItem(request, state);
            }
        });
        backend.on("get_shoppingcart", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return getCart(request, state);
            }
        });
        backend.on("modify_shoppingcart_items", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return modifyCartItems(request, state);
            }
        });
        backend.on("remove_shoppingcart_items", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return removeCartItems(request, state);
            }
        });
        backend.on("buy_product", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return buyProduct(request, state);
            }
        });
        backend.on("checkout_shoppingcart_items", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return checkoutItems(request, state);
            }
        });
        backend.on("update_confirm_order", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return updateConfirmOrder(request, state);
            }
        });
        backend.on("update_order_freight", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return updateOrderFreight(request, state);
            }
        });
        backend.on("confirm_order", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return confirmOrder(request, state);
            }
        });
    }

    // ---------------------------------------------------------------- cart

    private static Map<String, Object> addCartItem(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> product = state.find("products", request.str("product_id"));
        int count = request.intValue("count", 1);
        String refusal = lineRefusal(user, product, request.str("spec_id"), count);
        if (refusal != null) {
            return State.refuse(request, refusal);
        }
        String specId = request.has("spec_id") ? request.str("spec_id") : null;
        Map<String, Object> line = cartLine(state, user, product, specId);
        if (line != null) {
            int total = intOf(line.get("count")) + count;
            if (total > stock(product, spec(product, specId))) {
                return State.refuse(request, "库存不足，购物车里已有" + intOf(line.get("count")) + "件");
            }
            line.put("count", total);
        } else {
            line = new LinkedHashMap<String, Object>();
            line.put("userId", user.get("id"));
            line.put("productId", product.get("id"));
            line.put("specId", specId);
            line.put("count", count);
            line.put("addedAt", System.currentTimeMillis());
            state.insert("cartItems", line);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("id", line.get("id"));
        return answer;
    }

    /** Available lines grouped by seller (the group of the newest line first), the rest apart. */
    private static Map<String, Object> getCart(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, List<Map<String, Object>>> bySeller = new LinkedHashMap<String, List<Map<String, Object>>>();
        List<Map<String, Object>> unavailable = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> lines = state.where("cartItems", "userId", user.get("id"));
        for (int i = lines.size() - 1; i >= 0; i--) {
            Map<String, Object> line = lines.get(i);
            Map<String, Object> product = state.find("products", State.str(line.get("productId")));
            Map<String, Object> view = cartItemView(state, line);
            if (product == null || stock(product, spec(product, State.str(line.get("specId")))) <= 0) {
                view.put("stateDesc", "商品已售罄");
                unavailable.add(view);
                continue;
            }
            String sellerId = State.str(product.get("sellerId"));
            if (!bySeller.containsKey(sellerId)) {
                bySeller.put(sellerId, new ArrayList<Map<String, Object>>());
            }
            bySeller.get(sellerId).add(view);
        }
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : bySeller.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("seller", sellerView(state, entry.getKey()));
            group.put("shoppingCartItems", entry.getValue());
            group.put("haveAvailableCoupons", false);
            groups.add(group);
        }
        int coupons = 0;
        for (Map<String, Object> coupon : state.where("coupons", "userId", user.get("id"))) {
            if ("AVAILABLE".equals(couponStatus(coupon))) {
                coupons++;
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("couponInfo", coupons > 0 ? "您有" + coupons + "张优惠券可以使用，去看看" : null);
        answer.put("shoppingCartGroups", groups);
        answer.put("unAvailableItems", unavailable);
        return answer;
    }

    /**
     * Sets each posted line's count and spec. A line whose new spec matches another line of the
     * same product is merged into that one, which is answered.
     */
    private static Map<String, Object> modifyCartItems(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> answered = null;
        for (Map<String, Object> posted : jsonList(request.str("items"))) {
            Map<String, Object> line = state.find("cartItems", State.str(posted.get("id")));
            if (line == null || !State.str(line.get("userId")).equals(user.get("id"))) {
                return State.refuse(request, "购物车里没有这件商品");
            }
            Map<String, Object> product = state.find("products", State.str(line.get("productId")));
            String specId = posted.get("selectSpecId") != null ? State.str(posted.get("selectSpecId"))
                    : State.str(line.get("specId"));
            int count = intOf(posted.get("count"));
            String refusal = lineRefusal(user, product, specId, count);
            if (refusal != null) {
                return State.refuse(request, refusal);
            }
            Map<String, Object> same = cartLine(state, user, product, specId);
            if (same != null && same != line) {
                int total = Math.min(intOf(same.get("count")) + count, stock(product, spec(product, specId)));
                same.put("count", total);
                state.table("cartItems").remove(line);
                answered = same;
            } else {
                line.put("specId", specId);
                line.put("count", count);
                answered = line;
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("shoppingCartItem", answered == null ? null : cartItemView(state, answered));
        return answer;
    }

    private static Map<String, Object> removeCartItems(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<String> ids = GSON.fromJson(request.str("ids", "[]"), new TypeToken<List<String>>() {
        }.getType());
        int removed = 0;
        for (String id : ids) {
            Map<String, Object> line = state.find("cartItems", id);
            if (line != null && State.str(line.get("userId")).equals(user.get("id"))) {
                state.table("cartItems").remove(line);
                removed++;
            }
        }
        if (removed == 0) {
            return State.refuse(request, "购物车里没有这些商品");
        }
        return State.ok(request);
    }

    // ---------------------------------------------------------------- checkout

    /** 立即购买: one product, straight to the confirm page. */
    private static Map<String, Object> buyProduct(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> product = state.find("products", request.str("product_id"));
        String specId = request.has("spec_id") ? request.str("spec_id") : null;
        int count = Math.max(1, request.intValue("count", 1));
        String refusal = lineRefusal(user, product, specId, count);
        if (refusal != null) {
            return State.refuse(request, refusal);
        }
        List<Line> lines = new ArrayList<Line>();
        lines.add(new Line(null, product, spec(product, specId), count));
        return checkoutAnswer(request, state, user, lines, new ArrayList<Map<String, Object>>(),
                defaultAddress(state, user), null);
    }

    /**
     * The chosen cart lines (or an order's items bought again), grouped into one order per seller.
     * Lines that cannot be bought are answered apart in shoppingCartItems.
     */
    private static Map<String, Object> checkoutItems(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Line> lines = new ArrayList<Line>();
        List<Map<String, Object>> unavailable = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> posted : jsonList(request.str("shoppingcart_items"))) {
            Line line = postedLine(state, user, posted);
            String refusal = line.product == null ? "商品已下架"
                    : lineRefusal(user, line.product, line.specId(), line.count);
            if (refusal != null) {
                Map<String, Object> view = new LinkedHashMap<String, Object>(posted);
                view.put("stateDesc", refusal);
                unavailable.add(view);
            } else {
                lines.add(line);
            }
        }
        if (lines.isEmpty() && unavailable.isEmpty()) {
            return State.refuse(request, "请选择要结算的商品");
        }
        return checkoutAnswer(request, state, user, lines, unavailable, defaultAddress(state, user), null);
    }

    /** The confirm page again, for the address the buyer picked (freight follows the address). */
    private static Map<String, Object> updateConfirmOrder(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> address = postedAddress(state, user, jsonMap(request.str("address")));
        List<Line> lines = new ArrayList<Line>();
        Map<String, Map<String, Object>> storeCoupons = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> order : jsonList(request.str("orders"))) {
            for (Map<String, Object> posted : listOf(order.get("shoppingCartItems"))) {
                lines.add(postedLine(state, user, posted));
            }
            Map<String, Object> coupon = postedCoupon(state, user, order.get("storeCoupon"));
            Map<String, Object> seller = mapOf(order.get("seller"));
            if (coupon != null && seller != null) {
                storeCoupons.put(State.str(seller.get("id")), coupon);
            }
        }
        for (Line line : lines) {
            if (line.product == null) {
                return State.refuse(request, "商品已下架");
            }
        }
        return checkoutAnswer(request, state, user, lines, new ArrayList<Map<String, Object>>(), address,
                storeCoupons);
    }

    /** One order's freight for its address once its store coupon is taken off. */
    private static Map<String, Object> updateOrderFreight(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> order = jsonMap(request.str("order"));
        List<Line> lines = new ArrayList<Line>();
        for (Map<String, Object> posted : listOf(order.get("shoppingCartItems"))) {
            Line line = postedLine(state, user, posted);
            if (line.product == null) {
                return State.refuse(request, "商品已下架");
            }
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return State.refuse(request, "订单里没有商品");
        }
        Map<String, Object> address = postedAddress(state, user, mapOf(order.get("address")));
        Map<String, Object> coupon = postedCoupon(state, user, order.get("storeCoupon"));
        double goods = goods(lines);
        double discount = coupon == null ? 0 : couponDiscount(state, coupon, lines);
        if (discount < 0) {
            return State.refuse(request, "该优惠券不能用于这笔订单");
        }
        String sellerId = State.str(lines.get(0).product.get("sellerId"));
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("freight", freight(state, sellerId, address, Math.max(0, goods - discount)));
        view.put("productSum", round(Math.max(0, goods - discount)));
        Map<String, Object> answer = State.ok(request);
        answer.put("order", view);
        return answer;
    }

    /**
     * Places one order per posted seller order: prices, coupons and freight are the stand-in's
     * own; the cart lines bought leave the cart and the coupons used are spent. Answers the
     * payment of all of them.
     */
    private static Map<String, Object> confirmOrder(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> posted = jsonList(request.str("orders"));
        if (posted.isEmpty()) {
            return State.refuse(request, "没有要提交的订单");
        }
        List<List<Line>> orderLines = new ArrayList<List<Line>>();
        List<Map<String, Object>> storeCoupons = new ArrayList<Map<String, Object>>();
        List<Double> storeDiscounts = new ArrayList<Double>();
        Map<String, Object> address = null;
        for (Map<String, Object> order : posted) {
            address = postedAddress(state, user, mapOf(order.get("address")));
            if (address == null) {
                return State.refuse(request, "请选择收货地址");
            }
            List<Line> lines = new ArrayList<Line>();
            for (Map<String, Object> item : listOf(order.get("shoppingcart_items"))) {
                Line line = postedLine(state, user, item);
                String refusal = line.product == null ? "商品已下架"
                        : lineRefusal(user, line.product, line.specId(), line.count);
                if (refusal != null) {
                    return State.refuse(request, refusal);
                }
                lines.add(line);
            }
            if (lines.isEmpty()) {
                return State.refuse(request, "订单里没有商品");
            }
            Map<String, Object> coupon = null;
            if (order.get("coupon") != null) {
                coupon = postedCoupon(state, user, order.get("coupon"));
                if (coupon == null || !"COUPON_FROM_MERCHANT".equals(coupon.get("fromType"))
                        || couponDiscount(state, coupon, lines) < 0 || storeCoupons.contains(coupon)) {
                    return State.refuse(request, "该店铺优惠券不能使用");
                }
            }
            orderLines.add(lines);
            storeCoupons.add(coupon);
            storeDiscounts.add(coupon == null ? 0.0 : couponDiscount(state, coupon, lines));
        }
        // the platform coupon, shared out over the orders by their eligible goods
        Map<String, Object> platform = null;
        double platformDiscount = 0;
        double[] eligible = new double[orderLines.size()];
        if (request.has("coupon")) {
            platform = postedCoupon(state, user, jsonMap(request.str("coupon")));
            if (platform == null || !"COUPON_FROM_PLATEFORM".equals(platform.get("fromType"))) {
                return State.refuse(request, "该优惠券不能使用");
            }
            double total = 0;
            for (int i = 0; i < orderLines.size(); i++) {
                double goods = goods(orderLines.get(i));
                double after = Math.max(0, goods - storeDiscounts.get(i));
                eligible[i] = goods == 0 ? 0 : eligibleGoods(state, platform, orderLines.get(i)) * after / goods;
                total += eligible[i];
            }
            platformDiscount = discountOf(platform, total);
            if (platformDiscount < 0) {
                return State.refuse(request, "未达到优惠券的使用条件");
            }
        }
        double eligibleTotal = 0;
        for (double e : eligible) {
            eligibleTotal += e;
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        double shared = 0;
        int lastEligible = -1;
        for (int i = 0; i < eligible.length; i++) {
            if (eligible[i] > 0) {
                lastEligible = i;
            }
        }
        for (int i = 0; i < orderLines.size(); i++) {
            List<Line> lines = orderLines.get(i);
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            String orderId = state.nextId();
            order.put("id", orderId);
            order.put("buyerId", user.get("id"));
            order.put("sellerId", State.str(lines.get(0).product.get("sellerId")));
            order.put("state", "READY_TO_PAY");
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            int n = 0;
            for (Line line : lines) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", orderId + "-" + (++n));
                item.put("productId", line.product.get("id"));
                item.put("specId", line.specId());
                item.put("count", line.count);
                item.put("price", line.price());
                item.put("oriPrice", line.price());
                item.put("refundState", "UN_REQUEST_REFUND");
                item.put("refundId", null);
                items.add(item);
                if (line.cartLine != null) {
                    state.table("cartItems").remove(line.cartLine);
                }
            }
            order.put("items", items);
            double share = 0;
            if (platform != null && eligible[i] > 0) {
                share = i == lastEligible ? round(platformDiscount - shared)
                        : round(platformDiscount * eligible[i] / eligibleTotal);
                shared += share;
            }
            double afterStore = Math.max(0, goods(lines) - storeDiscounts.get(i));
            double freight = freight(state, State.str(order.get("sellerId")), address, afterStore);
            order.put("freight", freight);
            order.put("oriFreight", freight);
            order.put("couponId", share > 0 ? platform.get("id") : null);
            order.put("couponValue", share);
            Map<String, Object> storeCoupon = storeCoupons.get(i);
            order.put("storeCouponId", storeCoupon == null ? null : storeCoupon.get("id"));
            order.put("storeCouponValue", storeDiscounts.get(i));
            Map<String, Object> message = mapOf(posted.get(i).get("sumbitMessage"));
            order.put("message", message == null || message.get("content") == null ? "" : State.str(message.get("content")));
            order.put("address", addressSnapshot(address));
            order.put("createAt", now);
            order.put("paidAt", null);
            order.put("sentAt", null);
            order.put("receivedAt", null);
            order.put("cancelledAt", null);
            order.put("cancelReason", null);
            order.put("cancelledByBuyer", false);
            order.put("logistic", null);
            order.put("remindDeliveryState", "INVISIBLE");
            order.put("rateState", 0);
            order.put("paymentId", null);
            order.put("deleted", false);
            state.insert("orders", order);
            orders.add(order);
            if (storeCoupon != null) {
                spendCoupon(storeCoupon, orderId);
            }
            if (share > 0) {
                spendCoupon(platform, orderId);
            }
        }
        return paymentAnswer(request, state, orders);
    }

    // ---------------------------------------------------------------- shared views and rules


    /** The payment answer (PaymentResult) of the given order rows. */
    static Map<String, Object> paymentAnswer(Request request, State state, List<Map<String, Object>> orders) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        double sum = 0;
        for (Map<String, Object> order : orders) {
            views.add(orderView(state, order));
            sum += paySum(order);
        }
        Map<String, Object> payment = new LinkedHashMap<String, Object>();
        payment.put("id", "pay-" + orders.get(0).get("id"));
        payment.put("orders", views);
        payment.put("paySum", round(sum));
        payment.put("sum", round(sum));
        Map<String, Object> answer = State.ok(request);
        answer.put("payment", payment);
        return answer;
    }

    /** Why a line cannot be bought, or null. */
    static String lineRefusal(Map<String, Object> user, Map<String, Object> product, String specId, int count) {
        if (product == null) {
            return "商品不存在";
        }
        if (State.str(product.get("sellerId")).equals(user.get("id"))) {
            return "不能购买自己的商品";
        }
        boolean hasSkus = !skus(product).isEmpty();
        if (hasSkus && (specId == null || specId.isEmpty())) {
            return "请选择商品规格";
        }
        Map<String, Object> spec = spec(product, specId);
        if (hasSkus && spec == null) {
            return "商品规格不存在";
        }
        if (count < 1) {
            return "购买数量至少为1件";
        }
        if (count > stock(product, spec)) {
            return "库存不足";
        }
        return null;
    }

    private static Map<String, Object> cartLine(State state, Map<String, Object> user, Map<String, Object> product,
                                                String specId) {
        for (Map<String, Object> line : state.where("cartItems", "userId", user.get("id"))) {
            if (State.str(line.get("productId")).equals(product.get("id"))
                    && eq(State.str(line.get("specId")), specId)) {
                return line;
            }
        }
        return null;
    }

    /** A line to buy: a product, its spec and a count, with the cart line it came from. */
    static class Line {
        final Map<String, Object> cartLine;
        final Map<String, Object> product;
        final Map<String, Object> spec;
        final int count;

        Line(Map<String, Object> cartLine, Map<String, Object> product, Map<String, Object> spec, int count) {
            this.cartLine = cartLine;
            this.product = product;
            this.spec = spec;
            this.count = count;
        }

        String specId() {
            return spec == null ? null : State.str(spec.get("id"));
        }

        double price() {
            return unitPrice(product, spec);
        }
    }

    /**
     * A posted ShoppingCartItem: the buyer's own cart line when its id names one (its product and
     * spec are the cart's), otherwise the product, spec and count it carries.
     */
    private static Line postedLine(State state, Map<String, Object> user, Map<String, Object> posted) {
        Map<String, Object> cartLine = state.find("cartItems", State.str(posted.get("id")));
        if (cartLine != null && !State.str(cartLine.get("userId")).equals(user.get("id"))) {
            cartLine = null;
        }
        Map<String, Object> postedProduct = mapOf(posted.get("product"));
        String productId = cartLine != null ? State.str(cartLine.get("productId"))
                : postedProduct == null ? null : State.str(postedProduct.get("id"));
        String specId = cartLine != null ? State.str(cartLine.get("specId")) : State.str(posted.get("selectSpecId"));
        Map<String, Object> product = productId == null ? null : state.find("products", productId);
        int count = posted.get("count") != null ? intOf(posted.get("count")) : 1;
        return new Line(cartLine, product, product == null ? null : spec(product, specId), count);
    }

    /**
     * The CheckoutResult of the confirm page: one order per seller with its items, freight to the
     * address and the store coupons it may use, and the platform coupons the buyer may use.
     */
    private static Map<String, Object> checkoutAnswer(Request request, State state, Map<String, Object> user,
                                                      List<Line> lines, List<Map<String, Object>> unavailable,
                                                      Map<String, Object> address,
                                                      Map<String, Map<String, Object>> storeCoupons) {
        Map<String, List<Line>> bySeller = new LinkedHashMap<String, List<Line>>();
        List<String> productIds = new ArrayList<String>();
        for (Line line : lines) {
            String sellerId = State.str(line.product.get("sellerId"));
            if (!bySeller.containsKey(sellerId)) {
                bySeller.put(sellerId, new ArrayList<Line>());
            }
            bySeller.get(sellerId).add(line);
            productIds.add(State.str(line.product.get("id")));
        }
        List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        double sum = 0;
        for (Map.Entry<String, List<Line>> entry : bySeller.entrySet()) {
            List<Line> sellerLines = entry.getValue();
            Map<String, Object> storeCoupon = storeCoupons == null ? null : storeCoupons.get(entry.getKey());
            double goods = goods(sellerLines);
            double discount = storeCoupon == null ? 0 : couponDiscount(state, storeCoupon, sellerLines);
            if (discount < 0) {
                storeCoupon = null;
                discount = 0;
            }
            double freight = freight(state, entry.getKey(), address, Math.max(0, goods - discount));
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("seller", sellerView(state, entry.getKey()));
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Line line : sellerLines) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", line.cartLine == null ? null : line.cartLine.get("id"));
                item.put("count", line.count);
                item.put("selectSpecId", line.specId());
                item.put("product", itemProduct(state, line.product, line.spec, line.price(),
                        line.spec == null ? num(line.product.get("oriPrice")) : num(line.spec.get("oriPrice"))));
                items.add(item);
            }
            order.put("shoppingCartItems", items);
            order.put("freight", freight);
            order.put("productSum", round(goods));
            order.put("paySum", round(Math.max(0, goods - discount) + freight));
            List<Map<String, Object>> available = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> coupon : state.where("coupons", "userId", user.get("id"))) {
                if ("COUPON_FROM_MERCHANT".equals(coupon.get("fromType"))
                        && entry.getKey().equals(State.str(coupon.get("sellerId")))
                        && couponDiscount(state, coupon, sellerLines) >= 0) {
                    available.add(couponView(state, coupon));
                }
            }
            order.put("storeAvailableCoupons", available);
            order.put("storeCoupon", storeCoupon == null ? null : couponView(state, storeCoupon));
            orders.add(order);
            sum += Math.max(0, goods - discount) + freight;
        }
        List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : state.where("coupons", "userId", user.get("id"))) {
            if ("COUPON_FROM_PLATEFORM".equals(coupon.get("fromType")) && "AVAILABLE".equals(couponStatus(coupon))
                    && eligibleGoods(state, coupon, lines) > 0) {
                coupons.add(couponView(state, coupon));
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("address", address == null ? null : BuyAddressCommands.addressView(state, address));
        answer.put("coupons", coupons);
        answer.put("orders", orders);
        answer.put("shoppingCartItems", unavailable);
        answer.put("sum", round(sum));
        return answer;
    }

    static double goods(List<Line> lines) {
        double goods = 0;
        for (Line line : lines) {
            goods += line.price() * line.count;
        }
        return round(goods);
    }

    /** The goods of the lines a coupon may be used for. */
    static double eligibleGoods(State state, Map<String, Object> coupon, List<Line> lines) {
        double sum = 0;
        for (Line line : lines) {
            if (couponCovers(coupon, line.product)) {
                sum += line.price() * line.count;
            }
        }
        return round(sum);
    }

    /**
     * What a usable coupon takes off these lines: a cash coupon at most the goods it covers, a
     * "满减" coupon its denomination once the goods it covers reach its limit. -1 when the coupon
     * cannot be used on them.
     */
    static double couponDiscount(State state, Map<String, Object> coupon, List<Line> lines) {
        if (!"AVAILABLE".equals(couponStatus(coupon))) {
            return -1;
        }
        double eligible = eligibleGoods(state, coupon, lines);
        if (eligible <= 0) {
            return -1;
        }
        return discountOf(coupon, eligible);
    }

    static double discountOf(Map<String, Object> coupon, double eligible) {
        double denomination = num(coupon.get("denomination"));
        if ("CASH_COUPON".equals(coupon.get("couponType"))) {
            return round(Math.min(eligible, denomination));
        }
        return eligible >= num(coupon.get("limitedSum")) ? denomination : -1;
    }

    static boolean couponCovers(Map<String, Object> coupon, Map<String, Object> product) {
        if ("COUPON_FROM_MERCHANT".equals(coupon.get("fromType"))
                && !State.str(product.get("sellerId")).equals(State.str(coupon.get("sellerId")))) {
            return false;
        }
        if ("COUPON_PRODUCT_LIMIT".equals(coupon.get("productLimitType"))) {
            return strings(coupon.get("productIds")).contains(State.str(product.get("id")));
        }
        return true;
    }

    /** A coupon's status as shown: an available one past its end date is unavailable. */
    static String couponStatus(Map<String, Object> coupon) {
        String status = State.str(coupon.get("status"));
        if ("AVAILABLE".equals(status) && coupon.get("endDate") != null
                && num(coupon.get("endDate")) < System.currentTimeMillis()) {
            return "UNAVAILABLE";
        }
        return status;
    }

    private static void spendCoupon(Map<String, Object> coupon, String orderId) {
        coupon.put("status", "USED");
        List<String> used = strings(coupon.get("usedOrderIds"));
        used.add(orderId);
        coupon.put("usedOrderIds", used);
    }

    /** The buyer's own available coupon that a posted Coupon names, or null. */
    static Map<String, Object> postedCoupon(State state, Map<String, Object> user, Object posted) {
        Map<String, Object> map = mapOf(posted);
        if (map == null || map.get("id") == null) {
            return null;
        }
        Map<String, Object> coupon = state.find("coupons", State.str(map.get("id")));
        if (coupon == null || !State.str(coupon.get("userId")).equals(user.get("id"))) {
            return null;
        }
        return coupon;
    }

    /** The buyer's own address row that a posted address names, or null. */
    static Map<String, Object> postedAddress(State state, Map<String, Object> user, Map<String, Object> posted) {
        if (posted == null || posted.get("id") == null) {
            return null;
        }
        Map<String, Object> address = state.find("addresses", State.str(posted.get("id")));
        if (address == null || !State.str(address.get("userId")).equals(user.get("id"))) {
            return null;
        }
        return address;
    }

    static Map<String, Object> defaultAddress(State state, Map<String, Object> user) {
        List<Map<String, Object>> addresses = state.where("addresses", "userId", user.get("id"));
        for (Map<String, Object> address : addresses) {
            if (Boolean.TRUE.equals(address.get("isDefault"))) {
                return address;
            }
        }
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    static Map<String, Object> addressSnapshot(Map<String, Object> address) {
        return State.without(address, "userId", "isDefault");
    }

    /** Freight of a seller's goods to an address: its rule for the province (or any), 0 without. */
    static double freight(State state, String sellerId, Map<String, Object> address, double goods) {
        if (address == null) {
            return 0;
        }
        String provinceId = State.str(address.get("provinceId"));
        Map<String, Object> rule = null;
        for (Map<String, Object> row : state.where("freightRules", "sellerId", sellerId)) {
            if (provinceId != null && provinceId.equals(State.str(row.get("provinceId")))) {
                rule = row;
                break;
            }
            if (row.get("provinceId") == null && rule == null) {
                rule = row;
            }
        }
        if (rule == null) {
            return 0;
        }
        if (rule.get("freeAbove") != null && goods >= num(rule.get("freeAbove"))) {
            return 0;
        }
        return num(rule.get("fee"));
    }

    // ---------------------------------------------------------------- products, items and orders

    static List<Map<String, Object>> skus(Map<String, Object> product) {
        Map<String, Object> specs = mapOf(product.get("specs"));
        return specs == null ? new ArrayList<Map<String, Object>>() : listOf(specs.get("skus"));
    }

    static Map<String, Object> spec(Map<String, Object> product, String specId) {
        if (product == null || specId == null) {
            return null;
        }
        for (Map<String, Object> sku : skus(product)) {
            if (specId.equals(State.str(sku.get("id")))) {
                return sku;
            }
        }
        return null;
    }

    static int stock(Map<String, Object> product, Map<String, Object> spec) {
        return intOf(spec != null ? spec.get("stockCount") : product.get("stockCount"));
    }

    static double unitPrice(Map<String, Object> product, Map<String, Object> spec) {
        return num(spec != null ? spec.get("price") : product.get("price"));
    }

    /** "尺码:M 颜色:红色" for a spec, as the product page's spec picker writes it. */
    static String specStr(Map<String, Object> product, Map<String, Object> spec) {
        if (spec == null) {
            return null;
        }
        List<String> valueIds = strings(spec.get("attributeIds"));
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> attribute : listOf(mapOf(product.get("specs")).get("attributes"))) {
            for (Map<String, Object> value : listOf(attribute.get("values"))) {
                if (valueIds.contains(State.str(value.get("id")))) {
                    text.append(text.length() > 0 ? " " : "").append(attribute.get("name")).append(":")
                            .append(value.get("value"));
                }
            }
        }
        return text.toString();
    }

    /**
     * The product of a cart or order line: the list view of the product at the line's unit price,
     * with the chosen spec as its only sku (the cart reads price and stock from skuInfo[0]).
     */
    static Map<String, Object> itemProduct(State state, Map<String, Object> product, Map<String, Object> spec,
                                           double price, double oriPrice) {
        Map<String, Object> view = Catalog.product(state, product);
        view.put("price", price);
        view.put("oriPrice", oriPrice);
        List<Map<String, Object>> skuInfo = new ArrayList<Map<String, Object>>();
        if (spec != null) {
            Map<String, Object> sku = new LinkedHashMap<String, Object>(spec);
            sku.put("price", price);
            skuInfo.add(sku);
        }
        view.put("skuInfo", skuInfo);
        view.put("specId", spec == null ? null : spec.get("id"));
        view.put("specStr", specStr(product, spec));
        view.put("noReasonReturnDesc", "七天无理由退货");
        return view;
    }

    /**
     * A parcel ({companyName, courierId, steps newest first}) as the app's Logistic reads it: its
     * company and number with its last step.
     */
    static Map<String, Object> logisticView(Map<String, Object> logistic) {
        Map<String, Object> last = new LinkedHashMap<String, Object>();
        last.put("id", logistic.get("courierId"));
        last.put("logisticsNo", logistic.get("courierId"));
        last.put("companyName", logistic.get("companyName"));
        List<Map<String, Object>> steps = listOf(logistic.get("steps"));
        if (!steps.isEmpty()) {
            last.put("lastUpdateContent", steps.get(0).get("content"));
            last.put("lastUpdateTime", steps.get(0).get("time"));
        }
        return last;
    }

    static Map<String, Object> cartItemView(State state, Map<String, Object> line) {
        Map<String, Object> product = state.find("products", State.str(line.get("productId")));
        Map<String, Object> spec = spec(product, State.str(line.get("specId")));
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", line.get("id"));
        view.put("count", intOf(line.get("count")));
        view.put("selectSpecId", line.get("specId"));
        view.put("product", product == null ? null : itemProduct(state, product, spec, unitPrice(product, spec),
                num(spec != null ? spec.get("oriPrice") : product.get("oriPrice"))));
        view.put("stateDesc", null);
        return view;
    }

    static Map<String, Object> sellerView(State state, String sellerId) {
        Map<String, Object> seller = state.find("users", sellerId);
        return seller == null ? null : Users.publicView(state, seller);
    }

    static double productSum(Map<String, Object> order) {
        double sum = 0;
        for (Map<String, Object> item : listOf(order.get("items"))) {
            sum += num(item.get("price")) * intOf(item.get("count"));
        }
        return round(sum);
    }

    static double paySum(Map<String, Object> order) {
        return round(Math.max(0, productSum(order) - num(order.get("storeCouponValue")) - num(order.get("couponValue")))
                + num(order.get("freight")));
    }

    private static final String[][] STATE_TEXTS = {
            {"READY_TO_PAY", "等待买家付款"},
            {"READY_TO_SEND_GOODS", "买家已付款，等待卖家发货"},
            {"WAITING_TO_RECEIVE_GOODS", "卖家已发货，等待买家确认收货"},
            {"ORDER_COMPLETE", "交易成功"},
            {"ORDER_CANCELED", "交易关闭"},
    };

    /** An order row as the app's Order reads it (lists and the detail page alike). */
    public static Map<String, Object> orderView(State state, Map<String, Object> order) {
        String orderState = State.str(order.get("state"));
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", order.get("id"));
        view.put("state", orderState);
        String text = orderState;
        for (String[] pair : STATE_TEXTS) {
            if (pair[0].equals(orderState)) {
                text = pair[1];
            }
        }
        if ("READY_TO_SEND_GOODS".equals(orderState) && Boolean.TRUE.equals(order.get("cancelledByBuyer"))) {
            text = "买家已申请取消订单，等待卖家处理";
        }
        view.put("stateDescription", text);
        view.put("seller", sellerView(state, State.str(order.get("sellerId"))));
        view.put("buyer", sellerView(state, State.str(order.get("buyerId"))));
        double productSum = productSum(order);
        double discount = num(order.get("storeCouponValue")) + num(order.get("couponValue"));
        boolean paid = order.get("paidAt") != null && !"ORDER_CANCELED".equals(orderState);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : listOf(order.get("items"))) {
            Map<String, Object> product = state.find("products", State.str(item.get("productId")));
            Map<String, Object> spec = spec(product, State.str(item.get("specId")));
            double price = num(item.get("price"));
            int count = intOf(item.get("count"));
            Map<String, Object> itemView = new LinkedHashMap<String, Object>();
            itemView.put("id", item.get("id"));
            itemView.put("count", count);
            itemView.put("selectSpecId", item.get("specId"));
            itemView.put("product", product == null ? null
                    : itemProduct(state, product, spec, price, num(item.get("oriPrice"))));
            itemView.put("refundState", item.get("refundState"));
            itemView.put("refundId", item.get("refundId"));
            itemView.put("canRefund", paid && "UN_REQUEST_REFUND".equals(item.get("refundState")));
            itemView.put("tradeSum", round(price * count));
            itemView.put("couponValue", productSum == 0 ? 0 : round(discount * price * count / productSum));
            items.add(itemView);
        }
        view.put("shoppingCartItems", items);
        view.put("goodsTotal", items.size());
        view.put("productSum", productSum);
        view.put("freight", num(order.get("freight")));
        view.put("paySum", paySum(order));
        view.put("sum", paySum(order));
        double oriSum = num(order.get("oriFreight"));
        for (Map<String, Object> item : listOf(order.get("items"))) {
            oriSum += num(item.get("oriPrice")) * intOf(item.get("count"));
        }
        view.put("orderSumOri", round(oriSum));
        Map<String, Object> coupon = order.get("couponId") == null ? null
                : state.find("coupons", State.str(order.get("couponId")));
        view.put("coupon", coupon == null ? null : couponView(state, coupon));
        Map<String, Object> storeCoupon = order.get("storeCouponId") == null ? null
                : state.find("coupons", State.str(order.get("storeCouponId")));
        view.put("storeCoupon", storeCoupon == null ? null : couponView(state, storeCoupon));
        Map<String, Object> address = mapOf(order.get("address"));
        view.put("address", address == null ? null : BuyAddressCommands.addressView(state, address));
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("content", order.get("message"));
        message.put("sellerID", order.get("sellerId"));
        view.put("message", message);
        view.put("createAt", order.get("createAt"));
        view.put("paidAt", order.get("paidAt"));
        view.put("sentAt", order.get("sentAt"));
        view.put("receivedAt", order.get("receivedAt"));
        view.put("cancelledAt", order.get("cancelledAt"));
        view.put("cancelledByBuyer", Boolean.TRUE.equals(order.get("cancelledByBuyer")));
        view.put("receiveGoodsType", 1);
        Map<String, Object> logistic = mapOf(order.get("logistic"));
        view.put("logistic", logistic == null ? null : logisticView(logistic));
        view.put("remindDeliveryState", order.get("remindDeliveryState") == null ? "INVISIBLE"
                : order.get("remindDeliveryState"));
        view.put("rateState", intOf(order.get("rateState")));
        view.put("prolongReceive", false);
        view.put("prolongReceiveGoods", 0);
        view.put("canConfirmReceiveGoods", "WAITING_TO_RECEIVE_GOODS".equals(orderState));
        return view;
    }

    /** A coupon row as the app's Coupon reads it. */
    static Map<String, Object> couponView(State state, Map<String, Object> coupon) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", coupon.get("id"));
        view.put("fromType", coupon.get("fromType"));
        view.put("couponType", coupon.get("couponType"));
        view.put("productLimitType", coupon.get("productLimitType"));
        view.put("desc", coupon.get("desc"));
        view.put("displayShortName", coupon.get("displayShortName"));
        view.put("denomination", num(coupon.get("denomination")));
        view.put("limitedSum", num(coupon.get("limitedSum")));
        view.put("resell", Boolean.TRUE.equals(coupon.get("resell")));
        view.put("startDate", coupon.get("startDate"));
        view.put("endDate", coupon.get("endDate"));
        view.put("status", couponStatus(coupon));
        view.put("useCondition", "有效期 " + day(coupon.get("startDate")) + "-" + day(coupon.get("endDate")));
        List<String> productIds = new ArrayList<String>();
        for (Map<String, Object> product : state.table("products")) {
            if (couponCovers(coupon, product)) {
                productIds.add(State.str(product.get("id")));
            }
        }
        view.put("useForProductIds", productIds);
        view.put("targetUri", goodsUri(coupon));
        return view;
    }

    /**
     * Where a coupon's 查看适用商品 leads: the goods page (CommonPageOfGoodsActivity) listing the
     * goods it applies to, which get_activity_goods answers for the coupon's id.
     */
    private static String goodsUri(Map<String, Object> coupon) {
        try {
            return "bainianaolai://activity_product_gather?id=" + coupon.get("id") + "&title="
                    + URLEncoder.encode(String.valueOf(coupon.get("displayShortName")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String day(Object millis) {
        if (millis == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format.format(new Date((long) num(millis)));
    }

    // ---------------------------------------------------------------- JSON and number helpers

    static List<Map<String, Object>> jsonList(String json) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<Map<String, Object>>();
        }
        List<Map<String, Object>> list = GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    static Map<String, Object> jsonMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> mapOf(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> listOf(Object value) {
        if (!(value instanceof List)) {
            return new ArrayList<Map<String, Object>>();
        }
        return (List<Map<String, Object>>) value;
    }

    static List<String> strings(Object value) {
        List<String> strings = new ArrayList<String>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                strings.add(State.str(o));
            }
        }
        return strings;
    }

    static double num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(Object value) {
        return (int) Math.round(num(value));
    }

    static double round(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static boolean eq(String a, String b) {
        return a == null || a.isEmpty() ? b == null || b.isEmpty() : a.equals(b);
    }
}
