/*
 * Part of the backend stand-in: the home feed (labels, floors, banners, the goods below the
 * floors), banner pages and the category tree. Rows: seed-browse.json (home_labels, home_floors,
 * banners, home_tags) and seed-catalog.json.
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

public class BrowseCommands implements CommandGroup {

    @Override
    public void register(Backend backend) {
        backend.on("get_home_floor", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return homeFloor(request, state);
            }
        });
        backend.on("get_home_float_layer", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return homeFloatLayer(request, state);
            }
        });
        backend.on("get_idle_goods_list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return homeGoods(request, state);
            }
        });
        backend.on("get_banner_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return bannerInfo(request, state);
            }
        });
        backend.on("banner_products", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return bannerProducts(request, state);
            }
        });
        backend.on("all_category", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return allCategory(request, state);
            }
        });
        backend.on("get_category_info", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return categoryInfo(request, state);
            }
        });
    }

    /** The labels (tabs), and for the asked tab (the first when none) its floors and banners. */
    private Map<String, Object> homeFloor(Request request, State state) {
        List<Map<String, Object>> labelRows = state.table("home_labels");
        Map<String, Object> tab = request.has("tab_id") ? state.find("home_labels", request.str("tab_id"))
                : labelRows.isEmpty() ? null : labelRows.get(0);
        if (tab == null) {
            return State.refuse(request, "栏目不存在");
        }
        List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : labelRows) {
            labels.add(label(row));
        }
        List<Map<String, Object>> floors = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.where("home_floors", "labelId", tab.get("id"))) {
            floors.add(floor(state, row));
        }
        List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.where("banners", "labelId", tab.get("id"))) {
            banners.add(banner(state, row));
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("tabId", tab.get("id"));
        answer.put("labels", labels);
        answer.put("templateList", floors);
        answer.put("bannerList", banners);
        answer.put("discountActivity", BrowseDiscountCommands.currentActivity(state, state.user(request)));
        return answer;
    }

    private Map<String, Object> homeFloatLayer(Request request, State state) {
        Map<String, Object> answer = State.ok(request);
        List<Map<String, Object>> layers = state.table("home_float_layers");
        if (!layers.isEmpty()) {
            Map<String, Object> layer = State.without(layers.get(0), "color");
            layer.put("image", state.image(layers.get(0).get("color")));
            answer.put("homeFloatLayer", layer);
        }
        return answer;
    }

    /** The goods under a tab's floors (its category's, or all), paged by offset. */
    private Map<String, Object> homeGoods(Request request, State state) {
        Map<String, Object> tab = state.find("home_labels", request.str("tab_id"));
        String categoryId = tab == null ? null : State.str(tab.get("categoryId"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : state.table("products")) {
            if (categoryId == null || Catalog.inCategory(state, product, categoryId)) {
                rows.add(product);
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("goodList", Catalog.products(state, page(rows, request)));
        long time = (long) request.doubleValue("time", 0);
        answer.put("happenTime", time > 0 ? time : System.currentTimeMillis());
        return answer;
    }

    private Map<String, Object> bannerInfo(Request request, State state) {
        Map<String, Object> row = state.find("banners", request.str("banner_id"));
        if (row == null) {
            return State.refuse(request, "活动不存在");
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("banner", banner(state, row));
        return answer;
    }

    /** A product-list banner's goods (those of its category), paged by offset. */
    private Map<String, Object> bannerProducts(Request request, State state) {
        Map<String, Object> row = state.find("banners", request.str("banner_id"));
        if (row == null) {
            return State.refuse(request, "活动不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : state.table("products")) {
            if (Catalog.inCategory(state, product, State.str(row.get("categoryId")))) {
                rows.add(product);
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("banner", banner(state, row));
        answer.put("bannerIntroduction", row.get("bannerIntroduction"));
        answer.put("enroll", false);
        answer.put("productList", Catalog.products(state, page(rows, request)));
        return answer;
    }

    /** The whole tree: first-level categories with their sub-categories. */
    private Map<String, Object> allCategory(Request request, State state) {
        List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.where("categories", "level", 1)) {
            tree.add(Catalog.categoryTree(state, row));
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("categoryList", tree);
        answer.put("version", 1);
        return answer;
    }

    /** A category's brands (those of its goods); no ad position is kept here. */
    private Map<String, Object> categoryInfo(Request request, State state) {
        if (state.find("categories", request.str("category_id")) == null) {
            return State.refuse(request, "分类不存在");
        }
        Map<String, Map<String, Object>> brands = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> product : state.table("products")) {
            String brandId = State.str(product.get("brandId"));
            if (Catalog.inCategory(state, product, request.str("category_id")) && !brands.containsKey(brandId)) {
                brands.put(brandId, Catalog.brand(state, state.find("brands", brandId)));
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("brandList", new ArrayList<Map<String, Object>>(brands.values()));
        return answer;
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

    static Map<String, Object> label(Map<String, Object> row) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("labelName", row.get("labelName"));
        view.put("type", row.get("type"));
        view.put("distributionVIP", false);
        return view;
    }

    /** A floor as FloorTemplate reads it: its id is the template id; items as TemplateItem. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> floor(State state, Map<String, Object> row) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : (List<Map<String, Object>>) row.get("items")) {
            items.add(templateItem(state, item));
        }
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("templateId"));
        view.put("items", items);
        return view;
    }

    static Map<String, Object> templateItem(State state, Map<String, Object> item) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("content", item.get("content"));
        if (item.get("color") != null) {
            view.put("baseImage", state.image(item.get("color")));
        }
        view.put("targetUrl", item.get("targetUrl"));
        return view;
    }

    /** A banner as Banner reads it; a web banner's page is served by the stand-in under /page/. */
    static Map<String, Object> banner(State state, Map<String, Object> row) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("bannerId", row.get("id"));
        view.put("bannerName", row.get("bannerName"));
        view.put("bannerType", row.get("bannerType"));
        if (row.get("page") != null) {
            view.put("h5Url", state.backend.baseUrl() + "/page/" + row.get("page"));
        }
        Map<String, Object> image = state.image(row.get("color"));
        image.put("url", state.backend.imageUrl(State.str(row.get("color")), 750, 330));
        image.put("width", 750);
        image.put("height", 330);
        view.put("bannerImages", image);
        view.put("newBannerImages", image);
        return view;
    }
}
