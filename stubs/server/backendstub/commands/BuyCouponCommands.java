/*
 * Part of the backend stand-in (helper "buy"): the buyer's coupons (get_coupons) and reselling
 * them (get_resell_coupons, resell_coupons). The "coupons" table is described in BuyCommands.
 */
package backendstub.commands;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class BuyCouponCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("get_coupons", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                // available ones first, then used, then unavailable; within each as kept
                List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
                for (String status : new String[]{"AVAILABLE", "USED", "UNAVAILABLE"}) {
                    for (Map<String, Object> coupon : state.where("coupons", "userId", user.get("id"))) {
                        if (status.equals(BuyCommands.couponStatus(coupon))) {
                            sorted.add(BuyCommands.couponView(state, coupon));
                        }
                    }
                }
                int offset = Math.max(0, request.intValue("last_id", 0));
                int count = Math.max(1, request.intValue("count", 20));
                Map<String, Object> answer = State.ok(request);
                answer.put("coupons", new ArrayList<Map<String, Object>>(
                        sorted.subList(Math.min(offset, sorted.size()), Math.min(offset + count, sorted.size()))));
                return answer;
            }
        });
        backend.on("get_resell_coupons", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> coupon : state.where("coupons", "userId", user.get("id"))) {
                    if (resellable(coupon)) {
                        coupons.add(BuyCommands.couponView(state, coupon));
                    }
                }
                Map<String, Object> discount = state.find("couponResell", "discount");
                Map<String, Object> answer = State.ok(request);
                answer.put("coupons", coupons);
                answer.put("discount", discount == null ? 0 : BuyCommands.num(discount.get("value")));
                return answer;
            }
        });
        backend.on("resell_coupons", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<String> ids = BuyCommands.GSON.fromJson(request.str("coupon_ids", "[]"),
                        new TypeToken<List<String>>() {
                        }.getType());
                if (ids == null || ids.isEmpty()) {
                    return State.refuse(request, "请选择要转售的优惠券");
                }
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (String id : ids) {
                    Map<String, Object> coupon = state.find("coupons", id);
                    if (coupon == null || !State.str(coupon.get("userId")).equals(user.get("id"))
                            || !resellable(coupon)) {
                        return State.refuse(request, "优惠券不能转售");
                    }
                    coupons.add(coupon);
                }
                // resold coupons are no longer the buyer's to use
                for (Map<String, Object> coupon : coupons) {
                    coupon.put("status", "UNAVAILABLE");
                    coupon.put("resold", true);
                }
                return State.ok(request);
            }
        });
    }

    private static boolean resellable(Map<String, Object> coupon) {
        return Boolean.TRUE.equals(coupon.get("resell")) && !Boolean.TRUE.equals(coupon.get("resold"))
                && "AVAILABLE".equals(BuyCommands.couponStatus(coupon));
    }
}
