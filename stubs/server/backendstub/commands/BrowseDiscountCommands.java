/*
 * Part of the backend stand-in: the discount sale (限时抢购). Rows: seed-browse.json
 * discount_activities, discount_stages (start and end as seconds from the moment the data was
 * first used after a reset), discount_products (a product's sale price and stock in a stage) and
 * discount_reminds (userId, productId, stageId).
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class BrowseDiscountCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("get_stage_goods", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return stageGoods(request, state);
            }
        });
        backend.on("get_reminded_discount_goods", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return remindedGoods(request, state);
            }
        });
        backend.on("set_product_discount_remind", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return setRemind(request, state);
            }
        });
    }

    /** The stages not yet over and, for the asked stage ("0": the first of them), its goods. */
    private Map<String, Object> stageGoods(Request request, State state) {
        Map<String, Object> user = state.user(request);
        Map<String, Object> activity = currentActivityRow(state);
        Map<String, Object> answer = State.ok(request);
        List<Map<String, Object>> stages = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        if (activity != null) {
            List<Map<String, Object>> stageRows = openStages(state, activity);
            String stageId = request.str("stage_id", "0");
            for (Map<String, Object> stage : stageRows) {
                stages.add(stage(state, stage));
                if (stageId.equals(stage.get("id")) || ("0".equals(stageId) && stage == stageRows.get(0))) {
                    products = stageProducts(state, stage, user);
                }
            }
            answer.put("activityDesc", activity.get("activityDesc"));
        }
        answer.put("discountStages", stages);
        answer.put("products", products);
        answer.put("enrollFlag", false);
        return answer;
    }

    /** The logged-in user's reminded goods of stages not yet over, with those stages. */
    private Map<String, Object> remindedGoods(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        List<Map<String, Object>> stages = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> stage : state.table("discount_stages")) {
            boolean listed = false;
            for (Map<String, Object> remind : state.where("discount_reminds", "userId", user.get("id"))) {
                Map<String, Object> sale = sale(state, remind.get("productId"), stage.get("id"));
                if (sale != null && stage.get("id").equals(remind.get("stageId")) && seconds(state, stage, "endOffset") > 0) {
                    listed = true;
                    products.add(discountProduct(state, sale, stage, user));
                }
            }
            if (listed) {
                stages.add(stage(state, stage));
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("discountStages", stages);
        answer.put("products", products);
        return answer;
    }

    /** Sets ("remind") or drops ("unremind") the user's reminder of a product in a stage not begun. */
    private Map<String, Object> setRemind(Request request, State state) {
        Map<String, Object> user = state.user(request);
        if (user == null) {
            return State.loggedOut(request);
        }
        Map<String, Object> stage = state.find("discount_stages", request.str("discount_id"));
        if (stage == null || sale(state, request.str("product_id"), stage.get("id")) == null) {
            return State.refuse(request, "该商品不在此场抢购中");
        }
        if (seconds(state, stage, "startOffset") <= 0) {
            return State.refuse(request, "抢购已开始，无需提醒");
        }
        Map<String, Object> remind = remind(state, user, request.str("product_id"), stage.get("id"));
        if ("remind".equals(request.str("action"))) {
            if (remind == null) {
                remind = new LinkedHashMap<String, Object>();
                remind.put("userId", user.get("id"));
                remind.put("productId", request.str("product_id"));
                remind.put("stageId", stage.get("id"));
                state.table("discount_reminds").add(remind);
            }
        } else if ("unremind".equals(request.str("action"))) {
            state.table("discount_reminds").remove(remind);
        } else {
            return State.refuse(request, "未知操作");
        }
        return State.ok(request);
    }

    /**
     * The discount block of the home feed (DiscountActivity): the running stage, or the next one
     * when none runs, with its goods; null when no stage is left.
     */
    static Map<String, Object> currentActivity(State state, Map<String, Object> user) {
        Map<String, Object> activity = currentActivityRow(state);
        if (activity == null) {
            return null;
        }
        Map<String, Object> stage = openStages(state, activity).get(0);
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", activity.get("id"));
        view.put("activityDesc", activity.get("activityDesc"));
        view.put("currStage", stage(state, stage));
        view.put("products", stageProducts(state, stage, user));
        return view;
    }

    private static Map<String, Object> currentActivityRow(State state) {
        for (Map<String, Object> activity : state.table("discount_activities")) {
            if (!openStages(state, activity).isEmpty()) {
                return activity;
            }
        }
        return null;
    }

    /** An activity's stages that have not ended, in the order they run. */
    private static List<Map<String, Object>> openStages(State state, Map<String, Object> activity) {
        List<Map<String, Object>> stages = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> stage : state.where("discount_stages", "activityId", activity.get("id"))) {
            if (seconds(state, stage, "endOffset") > 0) {
                stages.add(stage);
            }
        }
        stages.sort(new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(seconds(state, a, "startOffset"), seconds(state, b, "startOffset"));
            }
        });
        return stages;
    }

    /** Seconds from now until the stage's start or end (negative once passed). */
    static long seconds(State state, Map<String, Object> stage, String offset) {
        Object epoch = state.values.get("browse.discountEpoch");
        if (epoch == null) {
            epoch = System.currentTimeMillis();
            state.values.put("browse.discountEpoch", epoch);
        }
        long at = (Long) epoch + ((Number) stage.get(offset)).longValue() * 1000L;
        return (long) Math.floor((at - System.currentTimeMillis()) / 1000.0);
    }

    /**
     * A stage as DiscountStage reads it. timeRemain: seconds to its end while it runs, minus the
     * seconds to its start before it begins.
     */
    private static Map<String, Object> stage(State state, Map<String, Object> row) {
        long toStart = seconds(state, row, "startOffset");
        long toEnd = seconds(state, row, "endOffset");
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("activityId", row.get("activityId"));
        view.put("name", row.get("name"));
        view.put("desc", row.get("desc"));
        long now = System.currentTimeMillis();
        view.put("startTime", now + toStart * 1000L);
        view.put("endTime", now + toEnd * 1000L);
        Map<String, Object> image = state.image(row.get("color"));
        image.put("url", state.backend.imageUrl(State.str(row.get("color")), 750, 250));
        image.put("width", 750);
        image.put("height", 250);
        view.put("stageImage", image);
        if (toEnd <= 0) {
            view.put("status", "completed");
            view.put("timeRemain", 0);
        } else if (toStart > 0) {
            view.put("status", "coming");
            view.put("timeRemain", -toStart);
        } else {
            view.put("status", "ongoing");
            view.put("timeRemain", toEnd);
        }
        return view;
    }

    private static List<Map<String, Object>> stageProducts(State state, Map<String, Object> stage,
                                                           Map<String, Object> user) {
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sale : state.where("discount_products", "stageId", stage.get("id"))) {
            products.add(discountProduct(state, sale, stage, user));
        }
        return products;
    }

    private static Map<String, Object> sale(State state, Object productId, Object stageId) {
        for (Map<String, Object> sale : state.where("discount_products", "productId", productId)) {
            if (sale.get("stageId").equals(stageId)) {
                return sale;
            }
        }
        return null;
    }

    private static Map<String, Object> remind(State state, Map<String, Object> user, Object productId, Object stageId) {
        if (user == null) {
            return null;
        }
        for (Map<String, Object> remind : state.where("discount_reminds", "userId", user.get("id"))) {
            if (remind.get("productId").equals(productId) && remind.get("stageId").equals(stageId)) {
                return remind;
            }
        }
        return null;
    }

    /** A product in a sale: the list view plus productDiscountInfo and its discount ("5.2折"). */
    private static Map<String, Object> discountProduct(State state, Map<String, Object> sale,
                                                       Map<String, Object> stage, Map<String, Object> user) {
        Map<String, Object> product = state.find("products", State.str(sale.get("productId")));
        Map<String, Object> view = Catalog.product(state, product);
        // the price before the sale, which the sale's lists strike through
        view.put("price", product.get("price"));
        double price = ((Number) sale.get("discountPrice")).doubleValue();
        double oriPrice = ((Number) product.get("oriPrice")).doubleValue();
        view.put("discountDesc", Math.round(price / oriPrice * 100) / 10.0 + "折");
        int stock = ((Number) sale.get("discountStock")).intValue();
        int sold = ((Number) sale.get("soldNum")).intValue();
        int reminded = 0;
        for (Map<String, Object> remind : state.table("discount_reminds")) {
            if (remind.get("productId").equals(sale.get("productId")) && remind.get("stageId").equals(stage.get("id"))) {
                reminded++;
            }
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("type", "TIME_LIMITED");
        info.put("discountPrice", price);
        info.put("discountStage", stage(state, stage));
        info.put("remindFlag", remind(state, user, sale.get("productId"), stage.get("id")) != null);
        info.put("remindedNum", reminded);
        info.put("soldNumDisplay", sold);
        info.put("soldRate", stock == 0 ? 100 : sold * 100 / stock);
        info.put("stockCount", stock - sold);
        info.put("stockTips", stock - sold > 0 ? "仅剩" + (stock - sold) + "件" : "已抢光");
        view.put("productDiscountInfo", info);
        return view;
    }
}
