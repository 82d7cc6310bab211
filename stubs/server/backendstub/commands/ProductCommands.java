/*
 * Part of the backend stand-in: the commands sent from a product and around it (detail, related
 * products, coupons, favourites, rates, comments, the seller's profile and goods, share score,
 * report). Product rows come from seed-catalog.json (Catalog), a product's time-limited sale from
 * seed-browse.json (discount_stages, discount_products); the rest from seed-product.json:
 * productExtras (discount and ownership by product id), shops (a seller's description),
 * couponTemplates (the coupons a product or shop hands out; one received becomes a row of the
 * user's "coupons", shaped as seed-buy.json's), evaluates, comments, favorites, reportReasons,
 * reports, shares.
 */
package backendstub.commands;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class ProductCommands implements CommandGroup {

    /** The longest comment the server takes (the app's hint says 140). */
    static final int COMMENT_MAX = 140;
    /** The longest report description the server takes (the report screen caps it at 200). */
    static final int REPORT_DESC_MAX = 200;

    @Override
    public void register(Backend backend) {
        backend.on("get_product_by_id", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> row = state.find("products", request.str("product_id"));
                if (row == null) {
                    return State.refuse(request, "商品不存在");
                }
                Map<String, Object> answer = State.ok(request);
                Map<String, Object> product = detail(state, row, state.user(request));
                product.put("tracking", request.str("tracking"));
                product.put("tracing", request.str("tracing"));
                answer.put("product", product);
                answer.put("commentCount", state.where("comments", "productId", row.get("id")).size());
                answer.put("adPosition", null);
                return answer;
            }
        });
        backend.on("get_detail_more", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> row = state.find("products", request.str("product_id"));
                if (row == null) {
                    return State.refuse(request, "商品不存在");
                }
                Object parent = parentCategory(state, row);
                List<Map<String, Object>> more = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> other : state.table("products")) {
                    if (other != row && parent != null && parent.equals(parentCategory(state, other))) {
                        more.add(other);
                    }
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("findMoreProduct", Catalog.products(state, more));
                return answer;
            }
        });

        // Without coupon_id: the product's coupons for this user; with it: that coupon is received.
        backend.on("receive_product_coupons", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> product = state.find("products", request.str("product_id"));
                if (product == null) {
                    return State.refuse(request, "商品不存在");
                }
                Map<String, Object> user = state.user(request);
                String message = "";
                if (request.has("coupon_id")) {
                    if (user == null) {
                        return State.loggedOut(request);
                    }
                    Map<String, Object> coupon = state.find("couponTemplates", request.str("coupon_id"));
                    if (coupon == null || !appliesTo(coupon, product)) {
                        return State.refuse(request, "该优惠券不能用于此商品");
                    }
                    String refusal = receive(state, user, coupon);
                    if (refusal != null) {
                        return State.refuse(request, refusal);
                    }
                    message = "领取成功";
                }
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> coupon : state.table("couponTemplates")) {
                    if (appliesTo(coupon, product)) {
                        coupons.add(coupon);
                    }
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("serverMsg", message);
                answer.put("receiveCoupons", sortCoupons(state, user, coupons));
                return answer;
            }
        });

        backend.on("add_myfavorite", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> product = state.find("products", request.str("product_id"));
                if (product == null) {
                    return State.refuse(request, "商品不存在");
                }
                if (State.str(user.get("id")).equals(State.str(product.get("sellerId")))) {
                    return State.refuse(request, "不能收藏自己的商品");
                }
                if (favorite(state, user, product) == null) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("userId", user.get("id"));
                    row.put("productId", product.get("id"));
                    row.put("time", System.currentTimeMillis());
                    state.insert("favorites", row);
                }
                return favAnswer(request, state, product, true);
            }
        });
        backend.on("cancel_myfavorite", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> product = state.find("products", request.str("product_id"));
                if (product == null) {
                    return State.refuse(request, "商品不存在");
                }
                state.table("favorites").remove(favorite(state, user, product));
                return favAnswer(request, state, product, false);
            }
        });
        // Newest first, paged by offset (last_id) and count.
        backend.on("get_myfavorite", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>(
                        state.where("favorites", "userId", user.get("id")));
                Collections.reverse(favorites);
                List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> favorite : page(favorites, request)) {
                    Map<String, Object> product = state.find("products", State.str(favorite.get("productId")));
                    if (product != null) {
                        Map<String, Object> view = Catalog.product(state, product);
                        view.put("fav", true);
                        goods.add(view);
                    }
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("goodsList", goods);
                return answer;
            }
        });

        backend.on("get_evaluates_by_product_id", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                if (state.find("products", request.str("product_id")) == null) {
                    return State.refuse(request, "商品不存在");
                }
                List<Map<String, Object>> rows = newestFirst(state.where("evaluates", "productId",
                        request.str("product_id")), "createTime");
                Map<String, Object> answer = State.ok(request);
                answer.put("evaluates", evaluates(state, page(rows, request)));
                answer.put("evaluateCount", rows.size());
                return answer;
            }
        });
        backend.on("get_evaluates_by_order_id", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : state.where("evaluates", "orderId", request.str("order_id"))) {
                    if (!request.has("product_id") || request.str("product_id").equals(State.str(row.get("productId")))) {
                        rows.add(row);
                    }
                }
                if (rows.isEmpty()) {
                    return State.refuse(request, "没有找到该评价");
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("evaluates", evaluates(state, rows));
                answer.put("evaluateCount", rows.size());
                return answer;
            }
        });

        // Newest first, paged by offset (last_id) and count.
        backend.on("get_goods_comment_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                if (state.find("products", request.str("product_id")) == null) {
                    return State.refuse(request, "商品不存在");
                }
                List<Map<String, Object>> rows = newestFirst(state.where("comments", "productId",
                        request.str("product_id")), "commentTime");
                List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : page(rows, request)) {
                    comments.add(comment(state, row, true));
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("ymComments", comments);
                answer.put("dailyQuestions", new ArrayList<Object>());
                return answer;
            }
        });
        // A comment on a product; comment_id names the comment it replies to.
        backend.on("send_message_lq", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> product = state.find("products", request.str("product_id"));
                if (product == null) {
                    return State.refuse(request, "商品不存在");
                }
                String content = request.str("content", "").trim();
                if (content.isEmpty()) {
                    return State.refuse(request, "评论内容不能为空");
                }
                if (content.codePointCount(0, content.length()) > COMMENT_MAX) {
                    return State.refuse(request, "评论不能超过" + COMMENT_MAX + "字");
                }
                String replyId = request.has("comment_id") ? request.str("comment_id") : null;
                if (replyId != null && state.find("comments", replyId) == null) {
                    return State.refuse(request, "回复的评论已删除");
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("productId", product.get("id"));
                row.put("userId", user.get("id"));
                row.put("content", content);
                row.put("commentTime", System.currentTimeMillis());
                row.put("replyId", replyId);
                state.insert("comments", row);
                Map<String, Object> answer = State.ok(request);
                answer.put("id", row.get("id"));
                return answer;
            }
        });
        // The author of a comment or the seller of its product may delete it.
        backend.on("delete_comment", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                Map<String, Object> row = state.find("comments", request.str("comment_id"));
                if (row == null) {
                    return State.refuse(request, "评论不存在");
                }
                Map<String, Object> product = state.find("products", State.str(row.get("productId")));
                String me = State.str(user.get("id"));
                if (!me.equals(State.str(row.get("userId")))
                        && (product == null || !me.equals(State.str(product.get("sellerId"))))) {
                    return State.refuse(request, "只能删除自己的评论");
                }
                state.table("comments").remove(row);
                return State.ok(request);
            }
        });

        // A seller's shop: the user, the store coupons for the viewer and the shop's promotions.
        backend.on("get_other_user_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> seller = state.find("users", request.str("friend_id"));
                if (seller == null) {
                    return State.refuse(request, "用户不存在");
                }
                List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> coupon : state.where("couponTemplates", "sellerId", seller.get("id"))) {
                    coupons.add(coupon);
                }
                List<Object> promotions = new ArrayList<Object>();
                for (Map<String, Object> product : state.where("products", "sellerId", seller.get("id"))) {
                    Object promotion = xPiecesDiscount(state, product);
                    if (promotion != null && !promotions.contains(promotion)) {
                        promotions.add(promotion);
                    }
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("user", seller(state, seller));
                answer.put("receiveCoupon", coupons.isEmpty() ? null : sortCoupons(state, state.user(request), coupons));
                answer.put("xPiecesDiscounts", promotions);
                return answer;
            }
        });
        // The goods a user sells, in catalog order, paged by offset (last_id) and count.
        backend.on("published_goods", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> seller = state.find("users", request.str("friend_id"));
                if (seller == null) {
                    return State.refuse(request, "用户不存在");
                }
                List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> product : page(state.where("products", "sellerId", seller.get("id")), request)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", product.get("id"));
                    item.put("goods", Catalog.product(state, product));
                    item.put("user", Users.publicView(state, seller));
                    item.put("action", "publish");
                    goods.add(item);
                }
                Map<String, Object> answer = State.ok(request);
                answer.put("goodsToUser", goods);
                return answer;
            }
        });

        // A confirmed share of a product (share_type: the channel) is recorded for the sharer.
        backend.on("update_membership_score", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                if (state.find("products", request.str("product_id")) == null) {
                    return State.refuse(request, "商品不存在");
                }
                int shareType = request.intValue("share_type", 0);
                if (shareType < 1 || shareType > 5) {
                    return State.refuse(request, "未知的分享渠道");
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("userId", user.get("id"));
                row.put("productId", request.str("product_id"));
                row.put("shareType", shareType);
                state.insert("shares", row);
                return State.ok(request);
            }
        });

        backend.on("get_report_content", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> answer = State.ok(request);
                answer.put("reportContentList", new ArrayList<Object>(state.table("reportReasons")));
                return answer;
            }
        });
        // report_content is the chosen reason (a reportReasons row) with the description and contact.
        backend.on("report_product", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                Map<String, Object> user = state.user(request);
                if (user == null) {
                    return State.loggedOut(request);
                }
                if (state.find("products", request.str("product_id")) == null) {
                    return State.refuse(request, "商品不存在");
                }
                Map<String, Object> content;
                try {
                    content = new Gson().fromJson(request.str("report_content"),
                            new TypeToken<LinkedHashMap<String, Object>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    content = null;
                }
                Map<String, Object> reason = content == null ? null
                        : state.find("reportReasons", State.str(content.get("id")));
                if (reason == null) {
                    return State.refuse(request, "请选择举报原因");
                }
                String desc = content.get("reportDes") == null ? "" : content.get("reportDes").toString();
                if (desc.length() > REPORT_DESC_MAX) {
                    return State.refuse(request, "举报描述不能超过" + REPORT_DESC_MAX + "字");
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("userId", user.get("id"));
                row.put("productId", request.str("product_id"));
                row.put("reasonId", reason.get("id"));
                row.put("reportDes", desc);
                row.put("contactInfo", content.get("contactInfo"));
                state.insert("reports", row);
                return State.ok(request);
            }
        });
    }

    /** The product as its detail page reads it, for the given viewer (null when logged out). */
    static Map<String, Object> detail(State state, Map<String, Object> row, Map<String, Object> viewer) {
        Map<String, Object> view = Catalog.productDetail(state, row);
        Object id = row.get("id");
        view.put("url", state.backend.baseUrl() + "/page/product/" + id);
        if (row.get("freight") != null) {
            view.put("freight", "运费：¥" + row.get("freight"));
        }
        view.put("attributes", attributes(row));
        Map<String, Object> sellerRow = state.find("users", State.str(row.get("sellerId")));
        view.put("seller", sellerRow == null ? null : seller(state, sellerRow));
        view.put("fav", viewer != null && favorite(state, viewer, row) != null);
        view.put("favNum", state.where("favorites", "productId", id).size());
        view.put("noReasonReturn", state.image("ffffff"));
        Map<String, Object> extras = state.find("productExtras", State.str(id));
        if (extras != null) {
            view.put("ownership", extras.get("ownership"));
            view.put("productDiscountInfo", extras.get("productDiscountInfo"));
        }
        putSale(state, row, view);
        // The coupons shown on the page: those still to be had, the largest first.
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : state.table("couponTemplates")) {
            if (appliesTo(coupon, row) && remaining(coupon) > 0) {
                shown.add(coupon);
            }
        }
        Collections.sort(shown, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(((Number) b.get("denomination")).doubleValue(),
                        ((Number) a.get("denomination")).doubleValue());
            }
        });
        List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : shown) {
            coupons.add(coupon(coupon, null));
        }
        view.put("maxDiscountCoupons", coupons);
        List<Map<String, Object>> rates = newestFirst(state.where("evaluates", "productId", id), "createTime");
        view.put("evaluate", rates.isEmpty() ? null : evaluate(state, rates.get(0)));
        return view;
    }

    /** What the product sells for now, as its page shows it: a running sale's price, else its own. */
    static Object price(State state, Map<String, Object> row) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("price", row.get("price"));
        putSale(state, row, view);
        return view.get("price");
    }

    /**
     * A sale of the product in a discount stage not yet over takes the page's discount: a running
     * one with its count-down and the sale price (of every SKU too), a coming one with its notice.
     */
    @SuppressWarnings("unchecked")
    private static void putSale(State state, Map<String, Object> row, Map<String, Object> view) {
        for (Map<String, Object> sale : state.where("discount_products", "productId", row.get("id"))) {
            Map<String, Object> stage = state.find("discount_stages", State.str(sale.get("stageId")));
            if (stage == null || BrowseDiscountCommands.seconds(state, stage, "endOffset") <= 0) {
                continue;
            }
            long toStart = BrowseDiscountCommands.seconds(state, stage, "startOffset");
            Map<String, Object> stageView = new LinkedHashMap<String, Object>();
            stageView.put("id", stage.get("id"));
            stageView.put("name", stage.get("name"));
            stageView.put("desc", stage.get("desc"));
            stageView.put("timeRemain", toStart > 0 ? -toStart : BrowseDiscountCommands.seconds(state, stage, "endOffset"));
            Object price = sale.get("discountPrice");
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("type", "TIME_LIMITED");
            info.put("discountPrice", price);
            info.put("discountStage", stageView);
            info.put("stockCount", ((Number) sale.get("discountStock")).intValue()
                    - ((Number) sale.get("soldNum")).intValue());
            view.put("productDiscountInfo", info);
            if (toStart <= 0) {
                view.put("price", price);
                if (view.get("skuInfo") != null) {
                    List<Map<String, Object>> skus = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> sku : (List<Map<String, Object>>) view.get("skuInfo")) {
                        Map<String, Object> copy = new LinkedHashMap<String, Object>(sku);
                        copy.put("price", price);
                        skus.add(copy);
                    }
                    view.put("skuInfo", skus);
                }
            }
            return;
        }
    }

    /** The product's attributes, each given an id (the app keys the chosen values by it). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> attributes(Map<String, Object> row) {
        Map<String, Object> specs = (Map<String, Object>) row.get("specs");
        if (specs == null || specs.get("attributes") == null) {
            return null;
        }
        List<Map<String, Object>> attributes = new ArrayList<Map<String, Object>>();
        int i = 0;
        for (Map<String, Object> attribute : (List<Map<String, Object>>) specs.get("attributes")) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(attribute);
            copy.put("id", row.get("id") + "-attr" + i++);
            attributes.add(copy);
        }
        return attributes;
    }

    /** "尺码:M 颜色:红色" for a SKU of the product. */
    @SuppressWarnings("unchecked")
    static String specStr(Map<String, Object> row, String specId) {
        Map<String, Object> specs = (Map<String, Object>) row.get("specs");
        if (specs == null || specId == null) {
            return null;
        }
        for (Map<String, Object> sku : (List<Map<String, Object>>) specs.get("skus")) {
            if (!specId.equals(sku.get("id"))) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (Map<String, Object> attribute : (List<Map<String, Object>>) specs.get("attributes")) {
                for (Map<String, Object> value : (List<Map<String, Object>>) attribute.get("values")) {
                    if (((List<Object>) sku.get("attributeIds")).contains(value.get("id"))) {
                        text.append(text.length() == 0 ? "" : " ")
                                .append(attribute.get("name")).append(':').append(value.get("value"));
                    }
                }
            }
            return text.toString();
        }
        return null;
    }

    /** The seller as the detail page and the shop read them: with its goods count and description. */
    static Map<String, Object> seller(State state, Map<String, Object> user) {
        Map<String, Object> view = Users.publicView(state, user);
        view.put("productCount", state.where("products", "sellerId", user.get("id")).size());
        Map<String, Object> shop = state.find("shops", State.str(user.get("id")));
        if (shop != null) {
            view.put("description", shop.get("description"));
        }
        return view;
    }

    private static Object parentCategory(State state, Map<String, Object> product) {
        Map<String, Object> category = state.find("categories", State.str(product.get("categoryId")));
        return category == null ? null : category.get("parentId");
    }

    private static Object xPiecesDiscount(State state, Map<String, Object> product) {
        Map<String, Object> extras = state.find("productExtras", State.str(product.get("id")));
        if (extras == null || !(extras.get("productDiscountInfo") instanceof Map)) {
            return null;
        }
        return ((Map<?, ?>) extras.get("productDiscountInfo")).get("xPiecesDiscount");
    }

    static Map<String, Object> favorite(State state, Map<String, Object> user, Map<String, Object> product) {
        for (Map<String, Object> row : state.where("favorites", "userId", user.get("id"))) {
            if (State.str(product.get("id")).equals(State.str(row.get("productId")))) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> favAnswer(Request request, State state, Map<String, Object> product,
                                                 boolean fav) {
        Map<String, Object> answer = State.ok(request);
        answer.put("fav", fav);
        answer.put("favNum", state.where("favorites", "productId", product.get("id")).size());
        return answer;
    }

    // ---- coupons

    /** A platform coupon applies to every product; a seller's to that seller's (listed) products. */
    static boolean appliesTo(Map<String, Object> coupon, Map<String, Object> product) {
        if ("COUPON_FROM_PLATEFORM".equals(coupon.get("fromType"))) {
            return true;
        }
        if (!State.str(product.get("sellerId")).equals(State.str(coupon.get("sellerId")))) {
            return false;
        }
        Object ids = coupon.get("productIds");
        return ids == null || ((List<?>) ids).isEmpty() || ((List<?>) ids).contains(product.get("id"));
    }

    private static int remaining(Map<String, Object> coupon) {
        Object remaining = coupon.get("remaining");
        return remaining == null ? 0 : ((Number) remaining).intValue();
    }

    /** The user's coupon received from this template, or null. */
    private static Map<String, Object> userCoupon(State state, Map<String, Object> user, Map<String, Object> coupon) {
        if (user == null) {
            return null;
        }
        for (Map<String, Object> row : state.where("coupons", "userId", user.get("id"))) {
            if (State.str(coupon.get("id")).equals(State.str(row.get("templateId")))) {
                return row;
            }
        }
        return null;
    }

    /** Gives the user one of the coupon; the refusal text when it cannot. */
    private static String receive(State state, Map<String, Object> user, Map<String, Object> coupon) {
        if (userCoupon(state, user, coupon) != null) {
            return "您已经领过这张优惠券了";
        }
        if (remaining(coupon) <= 0) {
            return "优惠券已经领完了";
        }
        coupon.put("remaining", remaining(coupon) - 1);
        Map<String, Object> row = State.without(coupon, "id", "remaining", "useCondition");
        row.put("userId", user.get("id"));
        row.put("templateId", coupon.get("id"));
        if (row.get("productIds") == null) {
            row.put("productIds", new ArrayList<Object>());
        }
        row.put("status", "AVAILABLE");
        row.put("resell", false);
        state.insert("coupons", row);
        return null;
    }

    /** A coupon as the app's Coupon reads it. */
    static Map<String, Object> coupon(Map<String, Object> row, String status) {
        Map<String, Object> view = State.without(row, "sellerId", "productIds", "remaining");
        view.put("status", status);
        return view;
    }

    /** The coupons sorted for a user into received, still available and used-up (ReceiveCoupon). */
    private static Map<String, Object> sortCoupons(State state, Map<String, Object> user,
                                                   List<Map<String, Object>> coupons) {
        List<Map<String, Object>> available = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> unavailable = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : coupons) {
            Map<String, Object> mine = userCoupon(state, user, coupon);
            if (mine != null) {
                received.add(coupon(coupon, State.str(mine.get("status"))));
            } else if (remaining(coupon) > 0) {
                available.add(coupon(coupon, null));
            } else {
                unavailable.add(coupon(coupon, "UNAVAILABLE"));
            }
        }
        Map<String, Object> lists = new LinkedHashMap<String, Object>();
        lists.put("availableCoupons", available);
        lists.put("receivedCoupons", received);
        lists.put("unAvailableCoupons", unavailable);
        return lists;
    }

    // ---- rates and comments

    private static List<Map<String, Object>> evaluates(State state, List<Map<String, Object>> rows) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            views.add(evaluate(state, row));
        }
        return views;
    }

    /** A rate as the app's Evaluate reads it: the rater and the bought item with its spec. */
    static Map<String, Object> evaluate(State state, Map<String, Object> row) {
        Map<String, Object> view = State.without(row, "productId", "orderId", "specId", "userId",
                "rateImageColors", "moreImageColors", "rateImageKeys", "moreImageKeys");
        Map<String, Object> rater = state.find("users", State.str(row.get("userId")));
        view.put("rateUser", rater == null ? null : Users.publicView(state, rater));
        Map<String, Object> product = state.find("products", State.str(row.get("productId")));
        if (product != null) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            Map<String, Object> bought = Catalog.product(state, product);
            bought.put("specId", row.get("specId"));
            bought.put("specStr", specStr(product, State.str(row.get("specId"))));
            item.put("product", bought);
            item.put("count", 1);
            item.put("selectSpecId", row.get("specId"));
            view.put("shoppingCartItem", item);
        }
        view.put("rateImages", images(state, row.get("rateImageColors"), row.get("rateImageKeys")));
        view.put("moreImages", images(state, row.get("moreImageColors"), row.get("moreImageKeys")));
        return view;
    }

    /** The seeded pictures (solid colours) and those the buyer uploaded with the rate (keys). */
    private static List<Map<String, Object>> images(State state, Object colors, Object uploadKeys) {
        List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        if (colors instanceof List) {
            for (Object color : (List<?>) colors) {
                images.add(state.image(color));
            }
        }
        if (uploadKeys instanceof List) {
            for (Object key : (List<?>) uploadKeys) {
                images.add(Users.uploadedImage(state, String.valueOf(key)));
            }
        }
        return images;
    }

    /** A comment as the app's YMComment reads it; a reply carries the comment it answers. */
    static Map<String, Object> comment(State state, Map<String, Object> row, boolean withReplied) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("content", row.get("content"));
        view.put("commentTime", row.get("commentTime"));
        Map<String, Object> author = state.find("users", State.str(row.get("userId")));
        view.put("user", author == null ? null : Users.publicView(state, author));
        Map<String, Object> replied = state.find("comments", State.str(row.get("replyId")));
        if (withReplied && replied != null) {
            view.put("replyComment", comment(state, replied, false));
        }
        return view;
    }

    // ---- lists

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String field) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get(field)).compareTo(String.valueOf(a.get(field)));
            }
        });
        return sorted;
    }

    /** The rows from offset last_id, at most count of them (20 when not sent). */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request) {
        int from = Math.max(0, request.intValue("last_id", 0));
        int count = request.intValue("count", 20);
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Iterator<Map<String, Object>> it = rows.listIterator(Math.min(from, rows.size()));
             it.hasNext() && page.size() < count; ) {
            page.add(it.next());
        }
        return page;
    }
}
