/*
 * Part of the backend stand-in: the goods of an "x pieces" discount or of a coupon
 * (get_activity_goods), as CommonPageOfGoodsActivity lists them. A product takes part in the
 * discount whose id its seed-product.json productExtras row names
 * (productDiscountInfo.xPiecesDiscount.id); a coupon (a "coupons" row, its 查看适用商品) applies
 * to the goods BuyCommands.couponCovers says it covers. The goods come in catalog order, paged by
 * offset (last_id) and count.
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class BrowseActivityGoodsCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("get_activity_goods", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return activityGoods(request, state);
            }
        });
    }

    private Map<String, Object> activityGoods(Request request, State state) {
        String discountId = request.str("activity_id");
        Map<String, Object> coupon = state.find("coupons", discountId);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : state.table("products")) {
            Map<?, ?> discount = xPiecesDiscount(state, product);
            if (coupon != null ? BuyCommands.couponCovers(coupon, product)
                    : discount != null && discountId != null && discountId.equals(State.str(discount.get("id")))) {
                rows.add(product);
            }
        }
        if (rows.isEmpty() && coupon == null) {
            return State.refuse(request, "活动不存在");
        }
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : ProductCommands.page(rows, request)) {
            Map<String, Object> view = Catalog.product(state, product);
            if (coupon == null) {
                view.put("productDiscountInfo", state.find("productExtras", State.str(product.get("id")))
                        .get("productDiscountInfo"));
            }
            goods.add(view);
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("productList", goods);
        return answer;
    }

    private static Map<?, ?> xPiecesDiscount(State state, Map<String, Object> product) {
        Map<String, Object> extras = state.find("productExtras", State.str(product.get("id")));
        if (extras == null || !(extras.get("productDiscountInfo") instanceof Map)) {
            return null;
        }
        Object discount = ((Map<?, ?>) extras.get("productDiscountInfo")).get("xPiecesDiscount");
        return discount instanceof Map ? (Map<?, ?>) discount : null;
    }
}
