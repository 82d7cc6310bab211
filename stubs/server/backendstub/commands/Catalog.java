/*
 * Part of the backend stand-in: how catalog rows (seed-catalog.json: categories, brands,
 * products) are shown to the app, shaped as its Category, Brand, BaseProduct and Product read them,
 * and which products belong to a category or match a keyword. A product row with a
 * distributionGain is a distribution product (shops may add it): lists and its page carry it as
 * productDistributionInfo.
 */
package backendstub.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backendstub.State;

public class Catalog {

    public static Map<String, Object> category(State state, Map<String, Object> row) {
        Map<String, Object> view = State.without(row, "color");
        view.put("displayName", row.get("name"));
        view.put("type", "CATEGORY");
        view.put("normalIcon", state.image(row.get("color")));
        view.put("selectIcon", state.image(row.get("color")));
        return view;
    }

    /** The category with its sub-categories, level by level. */
    public static Map<String, Object> categoryTree(State state, Map<String, Object> row) {
        Map<String, Object> view = category(state, row);
        List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sub : state.where("categories", "parentId", row.get("id"))) {
            subs.add(categoryTree(state, sub));
        }
        view.put("subCategory", subs);
        return view;
    }

    public static Map<String, Object> brand(State state, Map<String, Object> row) {
        if (row == null) {
            return null;
        }
        Map<String, Object> view = State.without(row, "color");
        view.put("icon", state.image(row.get("color")));
        return view;
    }

    /** A product as lists show it (BaseProduct), at the price its page shows. */
    public static Map<String, Object> product(State state, Map<String, Object> row) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", row.get("id"));
        view.put("name", row.get("name"));
        view.put("title", row.get("title"));
        // a product row without a colour has no picture: no main image
        view.put("mainImage", row.get("color") == null ? null : state.image(row.get("color")));
        view.put("price", ProductCommands.price(state, row));
        view.put("oriPrice", row.get("oriPrice"));
        view.put("stockCount", row.get("stockCount"));
        view.put("productState", ((Number) row.get("stockCount")).intValue() > 0 ? "ON_SELL" : "SHORT_OF_STOCK");
        view.put("brand", brand(state, state.find("brands", State.str(row.get("brandId")))));
        Map<String, Object> seller = state.find("users", State.str(row.get("sellerId")));
        view.put("seller", seller == null ? null : Users.publicView(state, seller));
        view.put("commentNum", state.where("comments", "productId", row.get("id")).size());
        if (row.get("distributionGain") != null) {
            // what a shop earns on a sale of it (one price, so the least and the most are the same)
            String gain = String.format(Locale.US, "%.2f", ((Number) row.get("distributionGain")).doubleValue());
            Map<String, Object> distribution = new LinkedHashMap<String, Object>();
            distribution.put("maxGainPrice", gain);
            distribution.put("minGainPrice", gain);
            view.put("productDistributionInfo", distribution);
        }
        return view;
    }

    /** A product as its detail page shows it (Product): pictures, specs, category, description. */
    public static Map<String, Object> productDetail(State state, Map<String, Object> row) {
        Map<String, Object> view = product(state, row);
        String color = State.str(row.get("color"));
        List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        images.add(state.image(color));
        images.add(state.image("eeeeee"));
        images.add(state.image("bdbdbd"));
        view.put("images", images);
        List<Map<String, Object>> descImages = new ArrayList<Map<String, Object>>();
        descImages.add(state.image(color));
        view.put("descImages", descImages);
        view.put("desc", row.get("desc"));
        view.put("freight", row.get("freight"));
        view.put("freeDelivering", "0.00".equals(row.get("freight")) ? "包邮" : null);
        view.put("noReasonReturnDesc", "七天无理由退货");
        view.put("sendProductInfo", "48小时内发货");
        view.put("productStockCount", row.get("stockCount"));
        Map<String, Object> category = state.find("categories", State.str(row.get("categoryId")));
        view.put("category", category == null ? null : category(state, category));
        @SuppressWarnings("unchecked")
        Map<String, Object> specs = (Map<String, Object>) row.get("specs");
        if (specs != null) {
            view.put("attributes", specs.get("attributes"));
            view.put("skuInfo", specs.get("skus"));
        }
        view.put("evaluateCount", state.where("evaluates", "productId", row.get("id")).size());
        return view;
    }

    /** The products a list answers, as lists show them. */
    public static List<Map<String, Object>> products(State state, List<Map<String, Object>> rows) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            views.add(product(state, row));
        }
        return views;
    }

    /** True when the product's category is categoryId or lies below it. */
    public static boolean inCategory(State state, Map<String, Object> product, String categoryId) {
        String id = State.str(product.get("categoryId"));
        while (id != null && !"0".equals(id)) {
            if (id.equals(categoryId)) {
                return true;
            }
            Map<String, Object> category = state.find("categories", id);
            id = category == null ? null : State.str(category.get("parentId"));
        }
        return false;
    }

    /**
     * True when the keyword occurs in the product's name, its brand's name or the name of its
     * category or a category above it (case ignored).
     */
    public static boolean matches(State state, Map<String, Object> product, String keyword) {
        String key = keyword.trim().toLowerCase();
        if (contains(product.get("name"), key)) {
            return true;
        }
        Map<String, Object> brand = state.find("brands", State.str(product.get("brandId")));
        if (brand != null && contains(brand.get("name"), key)) {
            return true;
        }
        String id = State.str(product.get("categoryId"));
        while (id != null && !"0".equals(id)) {
            Map<String, Object> category = state.find("categories", id);
            if (category == null) {
                return false;
            }
            if (contains(category.get("name"), key)) {
                return true;
            }
            id = State.str(category.get("parentId"));
        }
        return false;
    }

    private static boolean contains(Object text, String key) {
        return text != null && text.toString().toLowerCase().contains(key);
    }

    /** The sizes a product comes in: the values of its "尺码" attribute, none without specs. */
    @SuppressWarnings("unchecked")
    public static List<String> sizes(Map<String, Object> product) {
        List<String> sizes = new ArrayList<String>();
        Map<String, Object> specs = (Map<String, Object>) product.get("specs");
        if (specs == null || specs.get("attributes") == null) {
            return sizes;
        }
        for (Map<String, Object> attribute : (List<Map<String, Object>>) specs.get("attributes")) {
            if ("尺码".equals(attribute.get("name"))) {
                for (Map<String, Object> value : (List<Map<String, Object>>) attribute.get("values")) {
                    sizes.add(State.str(value.get("value")));
                }
            }
        }
        return sizes;
    }
}
