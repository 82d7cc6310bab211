/*
 * Part of the backend stand-in: product search and its filters, hot keywords, keyword and brand
 * suggestions. search_product reads search_keyword (SearchKeyword as JSON: keyword, or a label
 * whose home_tags row names the keyword) and filter_options (FilterOptions as JSON: category,
 * brands, minPrice / maxPrice, genderType, sizeList), sorts by sort_type and pages by offset.
 */
package backendstub.commands;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backendstub.Backend;
import backendstub.CommandGroup;
import backendstub.Request;
import backendstub.State;

public class BrowseSearchCommands implements CommandGroup {

    /** FilterOptions.genderType as LqFilterView sets it: 1 男, 2 女, 3 儿童, 4 不限. */
    private static final String[] GENDERS = {"男", "女", "儿童", "不限"};

    private final Gson gson = new Gson();

    @Override
    public void register(Backend backend) {
        backend.on("search_product", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return searchProduct(request, state);
            }
        });
        backend.on("search_hot", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return searchHot(request, state);
            }
        });
        backend.on("suggest", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return suggest(request, state);
            }
        });
        backend.on("suggest_brand_two", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Request request, State state) {
                return suggestBrand(request, state);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> searchProduct(Request request, State state) {
        Map<String, Object> keyword = request.has("search_keyword")
                ? gson.fromJson(request.str("search_keyword"), Map.class) : new LinkedHashMap<String, Object>();
        Map<String, Object> filter = request.has("filter_options")
                ? gson.fromJson(request.str("filter_options"), Map.class) : new LinkedHashMap<String, Object>();
        String key = State.str(keyword.get("keyword"));
        Map<String, Object> label = (Map<String, Object>) keyword.get("label");
        if (label != null) {
            Map<String, Object> tag = state.find("home_tags", State.str(label.get("id")));
            key = tag != null ? State.str(tag.get("keyword")) : State.str(label.get("labelName"));
        }
        Map<String, Object> category = (Map<String, Object>) filter.get("category");
        String categoryId = category == null ? null : State.str(category.get("id"));

        // What the keyword, label or category finds; the filters offered are taken from it.
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : state.table("products")) {
            if ((key == null || key.trim().isEmpty() || Catalog.matches(state, product, key))
                    && (categoryId == null || Catalog.inCategory(state, product, categoryId))) {
                found.add(product);
            }
        }

        Set<String> brandIds = new LinkedHashSet<String>();
        if (filter.get("brands") != null) {
            for (Map<String, Object> brand : (List<Map<String, Object>>) filter.get("brands")) {
                brandIds.add(State.str(brand.get("id")));
            }
        }
        double minPrice = filter.get("minPrice") == null ? 0 : ((Number) filter.get("minPrice")).doubleValue();
        double maxPrice = filter.get("maxPrice") == null ? Double.MAX_VALUE : ((Number) filter.get("maxPrice")).doubleValue();
        int genderType = filter.get("genderType") == null ? 0 : ((Number) filter.get("genderType")).intValue();
        List<String> sizes = filter.get("sizeList") == null ? new ArrayList<String>() : (List<String>) filter.get("sizeList");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : found) {
            double price = price(state, product);
            if ((brandIds.isEmpty() || brandIds.contains(State.str(product.get("brandId"))))
                    && price >= minPrice && price <= maxPrice
                    && (genderType < 1 || genderType > GENDERS.length || GENDERS[genderType - 1].equals(product.get("gender")))
                    && (sizes.isEmpty() || Catalog.sizes(product).containsAll(sizes))) {
                rows.add(product);
            }
        }
        sort(state, rows, request.intValue("sort_type", 0));

        Map<String, Object> answer = State.ok(request);
        answer.put("productList", Catalog.products(state, BrowseCommands.page(rows, request)));
        answer.put("filterOptions", filterOptions(state, found));
        answer.put("productType", filter.get("productType") == null ? 0 : ((Number) filter.get("productType")).intValue());
        long time = (long) request.doubleValue("time", 0);
        answer.put("time", time > 0 ? time : System.currentTimeMillis());
        return answer;
    }

    /** Search.SEARCH_SORT_TYPE: 2 / 3 price up / down, 5 / 6 discount (price / oriPrice) up / down. */
    private static void sort(final State state, List<Map<String, Object>> rows, int sortType) {
        Comparator<Map<String, Object>> byPrice = new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(price(state, a), price(state, b));
            }
        };
        Comparator<Map<String, Object>> byDiscount = new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(price(state, a) / ((Number) a.get("oriPrice")).doubleValue(),
                        price(state, b) / ((Number) b.get("oriPrice")).doubleValue());
            }
        };
        switch (sortType) {
            case 2:
                rows.sort(byPrice);
                break;
            case 3:
                rows.sort(byPrice.reversed());
                break;
            case 5:
                rows.sort(byDiscount);
                break;
            case 6:
                rows.sort(byDiscount.reversed());
                break;
            default:
                break;
        }
    }

    /** What a product sells for now, as lists and its page show it. */
    private static double price(State state, Map<String, Object> product) {
        return ((Number) ProductCommands.price(state, product)).doubleValue();
    }

    /** The filters offered for what a search found: its brands, genders and sizes. */
    private static Map<String, Object> filterOptions(State state, List<Map<String, Object>> found) {
        Map<String, Map<String, Object>> brands = new LinkedHashMap<String, Map<String, Object>>();
        Set<String> genders = new LinkedHashSet<String>();
        Set<String> sizes = new LinkedHashSet<String>();
        for (Map<String, Object> product : found) {
            String brandId = State.str(product.get("brandId"));
            if (brandId != null && !brands.containsKey(brandId)) {
                brands.put(brandId, Catalog.brand(state, state.find("brands", brandId)));
            }
            sizes.addAll(Catalog.sizes(product));
        }
        for (String gender : GENDERS) {
            for (Map<String, Object> product : found) {
                if (gender.equals(product.get("gender"))) {
                    genders.add(gender);
                }
            }
        }
        Map<String, Object> options = new LinkedHashMap<String, Object>();
        options.put("brands", new ArrayList<Map<String, Object>>(brands.values()));
        options.put("genders", new ArrayList<String>(genders));
        options.put("sizeList", new ArrayList<String>(sizes));
        options.put("productTypes", new ArrayList<String>());
        return options;
    }

    private Map<String, Object> searchHot(Request request, State state) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : state.table("hot_search")) {
            items.add(BrowseCommands.templateItem(state, row));
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("targetSearchHotList", items);
        return answer;
    }

    /** Names of products, brands and categories that contain the typed text, at most ten. */
    private Map<String, Object> suggest(Request request, State state) {
        String key = request.str("key", "").trim().toLowerCase();
        Set<String> names = new LinkedHashSet<String>();
        if (!key.isEmpty()) {
            for (String table : new String[]{"products", "brands", "categories"}) {
                for (Map<String, Object> row : state.table(table)) {
                    String name = State.str(row.get("name"));
                    if (name != null && name.toLowerCase().contains(key) && names.size() < 10) {
                        names.add(name);
                    }
                }
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("suggestList", new ArrayList<String>(names));
        return answer;
    }

    /**
     * Brands whose name contains the key or whose initial letter is the key, narrowed to the
     * brands of the category's goods when a category is given. A brand may be self-built when no
     * brand has exactly the typed name.
     */
    private Map<String, Object> suggestBrand(Request request, State state) {
        String key = request.str("key", "").trim();
        String categoryId = request.str("category_id");
        List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>();
        boolean exact = false;
        for (Map<String, Object> brand : state.table("brands")) {
            String name = State.str(brand.get("name"));
            boolean hit = !key.isEmpty() && (name.toLowerCase().contains(key.toLowerCase())
                    || key.equalsIgnoreCase(State.str(brand.get("starCharacter"))));
            if (hit && (categoryId == null || categoryId.isEmpty() || hasGoodsIn(state, brand, categoryId))) {
                brands.add(Catalog.brand(state, brand));
                exact |= name.equals(key);
            }
        }
        Map<String, Object> answer = State.ok(request);
        answer.put("brandList", brands);
        answer.put("isShowBrandBySelf", !key.isEmpty() && !exact);
        answer.put("showBrandBySelfMsg", "自建品牌商品,需审核后上架");
        return answer;
    }

    private static boolean hasGoodsIn(State state, Map<String, Object> brand, String categoryId) {
        for (Map<String, Object> product : state.where("products", "brandId", brand.get("id"))) {
            if (Catalog.inCategory(state, product, categoryId)) {
                return true;
            }
        }
        return false;
    }
}
