/*
 * Shows a product result list with a sort bar, a brand filter button and a drop-down filter panel.
 * The static starters put the search source, filter options and keyword into the intent.
 * processLogic reads them, builds the drop-down tabs and the title, and asks the
 * ProductResultFragment for a first load. After that, sort clicks, filter choices and brand picks
 * each pass the shared filterOptions, searchKeyword and sortType to the fragment again.
 * processLogic and setListener use the views that initView looks up, so initView must run before
 * them.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.http.request.SearchKeyword;
import com.bravero.ymctoc.net.http.response.FilterOptionsResult;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.fragment.ProductResultFragment;
import com.bravero.ymctoc.ui.widget.DropDownMenu;
import com.bravero.ymctoc.ui.widget.LqFilterView;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.SortProductBarItem;
import com.bravero.ymctoc.ui.widget.TopSearchView;
import com.bravero.ymctoc.utility.modal.ProductResultFrom;
import com.bravero.ymsdk.net.HttpManager;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductResultActivity extends BaseNewActivity implements LqFilterView.onFilterListener, SortProductBarItem.OnClickSortTitleListener {

    /**
     * Either filterOptions or searchKeyword may be null here. Each is then stored as a null extra,
     * and processLogic swaps a null filterOptions for an empty one.
     */
    private static void launch(Context context, Search.SEARCH_FROM searchFrom, FilterOptions filterOptions, SearchKeyword searchKeyword, int requestCode) {
        Intent intent = new Intent(context, ProductResultActivity.class);
        intent.putExtra("search_from", searchFrom);
        intent.putExtra("filter_option", filterOptions);
        intent.putExtra("search_key_word", searchKeyword);
        intent.putExtra("request_code", requestCode);

        // Only a BaseActivity caller gets a result back. Other contexts start the screen without
        // one. The public starters pass request code 0 unless given one.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The drop-down menu's pages, matched to the tab headers. Only filterView is ever added.
     */
    private List<View> views = new ArrayList<View>();

    private DropDownMenu dropDownMenu;

    private TopSearchView topSearchView;

    private View contentView;
    private LqFilterView filterView;
    private ProductResultFragment resultFragment;

    private LinearLayout emptyLayout;
    private NetErrorView errorView;

    private FilterOptions filterOptions;
    private SearchKeyword searchKeyword;
    /**
     * Starts at ALL, is replaced by onClickSortTitle and is passed on every later reload.
     */
    private Search.SEARCH_SORT_TYPE sortType = Search.SEARCH_SORT_TYPE.ALL;

    private ProductResultFrom resultFrom;

    private LinearLayout sortBar;

    private SortProductBarItem priceSortItem;
    private SortProductBarItem discountSortItem;

    private FilterOptionsResult filterOptionsResult;

    private View brandLayout;
    private TextView brandText;
    private ImageView brandIcon;

    /**
     * While true, the next setFilterOptionsResult records its brand list as allBrands. Only
     * setFirstGetData can set it back to true.
     */
    private boolean firstGetData = true;
    private ArrayList<Brand> allBrands;
    /**
     * Stays null until the brand picker returns an OK result.
     */
    private ArrayList<Brand> selectedBrands;

    /**
     * Opens the results for a category, with no keyword and no result expected.
     */
    public static void startActivity(Context context, Search.SEARCH_FROM searchFrom, Category category) {
        FilterOptions filterOptions = new FilterOptions();
        filterOptions.setCategory(category);
        launch(context, searchFrom, filterOptions, null, 0);
    }

    /**
     * Opens the results for a label, held inside a keyword object.
     */
    public static void startActivity(Context context, Search.SEARCH_FROM searchFrom, Label label) {
        SearchKeyword searchKeyword = new SearchKeyword();
        searchKeyword.setLabel(label);
        launch(context, searchFrom, null, searchKeyword, 0);
    }

    public static void startActivity(Context context, Search.SEARCH_FROM searchFrom, String name) {
        SearchKeyword searchKeyword = new SearchKeyword();
        searchKeyword.setKeyword(name);
        launch(context, searchFrom, null, searchKeyword, 0);
    }

    /**
     * The only starter that takes a request code, so a BaseActivity caller can read the result.
     */
    public static void startActivity(Context context, Search.SEARCH_FROM searchFrom, FilterOptions filterOptions, int requestCode) {
        launch(context, searchFrom, filterOptions, null, requestCode);
    }

    /**
     * Filters by the given brands and marks the source as BRAND.
     */
    public static void startActivity(Context context, ArrayList<Brand> brands) {
        FilterOptions filterOptions = new FilterOptions();
        filterOptions.setBrands(brands);
        launch(context, Search.SEARCH_FROM.BRAND, filterOptions, null, 0);
    }

    private boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The source's own title comes first. If it is empty, the first chosen brand's display name is
     * used, or its name when that is empty; the category name is the last choice. A title taken
     * from a brand hides the brand button, since the brand is already fixed. So does a non-empty
     * title whose label type is "2". The empty-title branch needs getBrands() to be non-null, and
     * the other branch needs searchKeyword and its label.
     */
    private String resolveTitle() {
        String title = resultFrom.getTitle(searchKeyword);
        if (TextUtils.isEmpty(title)) {
            if (filterOptions.getBrands().size() > 0) {
                Brand brand = filterOptions.getBrands().get(0);
                if (TextUtils.isEmpty(brand.displayName)) {
                    title = brand.name;
                } else {
                    title = brand.displayName;
                }
                brandLayout.setVisibility(View.GONE);
            } else if (filterOptions.getCategory() != null) {
                title = filterOptions.getCategory().getName();
            }
        } else if ("2".equals(searchKeyword.getLabel().getType())) {
            brandLayout.setVisibility(View.GONE);
        }
        return title;
    }

    /**
     * Both price fields in the filter panel may hold the keyboard, so each window token is
     * cleared.
     */
    private void hideKeyboards() {
        hideKeyboard(filterView.getMinPriceEdit().getWindowToken());
        hideKeyboard(filterView.getMaxPriceEdit().getWindowToken());
    }

    /**
     * The filters argument is not used. The fixed-size Arrays.asList view is copied into an
     * ArrayList so the caller gets a list it can change.
     */
    public List<String> getTabHeaders(Context context, FilterOptions filters) {
        List<String> tabHeaders = Arrays.asList(context.getResources().getStringArray(R.array.filter_type));
        return new ArrayList<>(tabHeaders);
    }

    /**
     * Opens the drop-down's last tab, which the search bar's right button uses to show the filter
     * panel.
     */
    private void selectLastTab() {
        dropDownMenu.performClickLastTab();
    }

    private void initSearchBar() {
        topSearchView = ((TopSearchView) getView(R.id.top_search_view));
        topSearchView.setEventLabelName("搜索结果页");
        topSearchView.hideLine();
    }

    /**
     * One brand shows its display name, or its name if that is empty. Several brands show the
     * count, e.g. 3 gives "3个品牌". Both cases get the highlight colour and the checked icon. A null
     * or empty selection restores the default text and icon. The selection, possibly null, is then
     * written into filterOptions and the list reloads with the current sort.
     */
    private void refreshBrandFilter() {
        if (selectedBrands != null && !selectedBrands.isEmpty()) {
            if (selectedBrands.size() == 1) {
                String displayName = selectedBrands.get(0).getDisplayName();
                String brandName = TextUtils.isEmpty(displayName) ? selectedBrands.get(0).getName() : displayName;
                brandText.setText(brandName);
            } else {
                brandText.setText(selectedBrands.size() + "个品牌");
            }
            brandText.setTextColor(getResources().getColor(R.color.common_topic));
            brandIcon.setImageResource(R.drawable.icon_brand_checked);
        } else {
            brandText.setText(R.string.brand);
            brandText.setTextColor(getResources().getColor(R.color.c_99));
            brandIcon.setImageResource(R.drawable.icon_brand_default);
        }
        filterOptions.setBrands(selectedBrands);
        resultFragment.processLogic(resultFrom, filterOptions, searchKeyword, sortType, true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_category_result);
        initSearchBar();
        dropDownMenu = (DropDownMenu) this.getView(R.id.dropDownMenu);
        filterView = new LqFilterView(this);
        filterView.setOnFilterListener(this);
        views.add(filterView);
        // Inflated with no parent and handed to the drop-down menu as its content view.
        contentView = LayoutInflater.from(this).inflate(R.layout.fragment_category_result,
                null);
        // The fragment must be declared in activity_category_result, or every later processLogic
        // call fails.
        resultFragment = (ProductResultFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        emptyLayout = (LinearLayout) this.getView(R.id.search_empty_layout);
        errorView = (NetErrorView) this.getView(R.id.search_error_layout);
        sortBar = (LinearLayout) this.getView(R.id.ll_sort_bar);
        priceSortItem = (SortProductBarItem) this.getView(R.id.view_sort_price_item);
        discountSortItem = (SortProductBarItem) this.getView(R.id.view_sort_discount_item);
        brandLayout = getView(R.id.ll_brand);
        brandText = (TextView) getView(R.id.tv_brand);
        brandIcon = (ImageView) getView(R.id.iv_brand);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current filter as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 888 is the request code the brand button uses to start the brand picker.
        if (requestCode == 888) {
            ArrayList<Brand> newSelectedBrands = (ArrayList<Brand>) data.getSerializableExtra("brands_chosen");
            // Skips a needless reload when no brand was chosen either before or after the picker.
            if (isListEmpty(selectedBrands) && isListEmpty(newSelectedBrands)) {
                return;
            }
            selectedBrands = newSelectedBrands;
            refreshBrandFilter();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drop-down takes the back press before the screen does.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel() {
        dropDownMenu.closeMenu();
    }

    @Override
    public void onClickSortTitle(SortProductBarItem view, int position) {
        if (view.getId() == R.id.view_sort_price_item) {
            sortType = SortTypeByRule.fromString("price" + position);
            discountSortItem.resetDefaultStatus();
        } else if (view.getId() == R.id.view_sort_discount_item) {
            sortType = SortTypeByRule.fromString((filterOptions.isVipProduct() ? "commission" : "discount") + position);
            priceSortItem.resetDefaultStatus();
        }
        resultFragment.processLogic(resultFrom, filterOptions, searchKeyword, sortType, true);
        onCancel();
    }

    @Override
    public void onFilterSelected(FilterOptions filterOptions) {
        onCancel();
        resultFragment.onFilterSelected(filterOptions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the keyboard staying open when the screen loses the foreground.
        hideKeyboards();
    }

    @Override
    public void processLogic() {
        YmAnalysisUtils.customEventWithLable(this, "25", "类目结果页");

        Intent intent = getIntent();
        // With no source extra, the source is treated as HOME_SEARCH.
        final Search.SEARCH_FROM searchFrom = (Search.SEARCH_FROM) intent.getSerializableExtra("search_from");
        filterOptions = (FilterOptions) intent.getSerializableExtra("filter_option");
        if (filterOptions == null) {
            filterOptions = new FilterOptions();
        }
        // The filter panel gets the options before the drop-down menu that holds it is built.
        filterView.setFilterOption(filterOptions);
        searchKeyword = (SearchKeyword) getIntent().getSerializableExtra("search_key_word");

        if (searchFrom == null) {
            resultFrom = ProductResultFrom.fromString(Search.SEARCH_FROM.HOME_SEARCH.toString());
        } else {
            resultFrom = ProductResultFrom.fromString(searchFrom.toString());
        }


        List<String> tabHeaders = getTabHeaders(this, filterOptions);

        dropDownMenu.setDropDownMenu(tabHeaders, views, contentView);

        String title = resolveTitle();
        topSearchView.setTitleText(title);
        topSearchView.setIsFromSearch(resultFrom.isSearch());
        topSearchView.setSearchText(resultFrom.getSearchText(searchKeyword));
        // The search bar is set to NEARBY_SEARCH only for a nearby search. Every other source,
        // including null, gives HOME_SEARCH.
        if (searchFrom != Search.SEARCH_FROM.NEARBY_SEARCH) {
            topSearchView.setSearchFrom(Search.SEARCH_FROM.HOME_SEARCH);
        }else {
            topSearchView.setSearchFrom(Search.SEARCH_FROM.NEARBY_SEARCH);
        }

        // The first load always uses ALL, which matches the field's starting value.
        resultFragment.processLogic(resultFrom, filterOptions, searchKeyword, Search.SEARCH_SORT_TYPE.ALL, true);
    }

    /**
     * Passes the result to the filter panel and records the full brand list only once, for the
     * brand picker. It then titles the second sort item as commission or discount to match the
     * prefix that onClickSortTitle uses. It reads filterOptions, so processLogic must have run
     * first.
     */
    public void setFilterOptionsResult(FilterOptionsResult result) {
        filterOptionsResult = result;
        filterView.setFilterOptionsResult(filterOptionsResult);

        if (firstGetData) {
            firstGetData = false;
            allBrands = filterOptionsResult.getBrands();
        }


        if (filterOptions.isVipProduct()) {
            discountSortItem.setSortTitle(R.string.common_commission);
        } else {
            discountSortItem.setSortTitle(R.string.common_discount);
        }
    }

    /**
     * Passing true makes the next setFilterOptionsResult record a fresh allBrands.
     */
    public void setFirstGetData(boolean firstGetData) {
        this.firstGetData = firstGetData;
    }

    @Override
    protected void setListener() {
        dropDownMenu.setOnDropDismissListener(new DropDownMenu.OnDropDismissListener() {
            @Override
            public void onDropDismiss() {
                hideKeyboards();
            }
        });
        errorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels the requests registered under the fragment before asking it to load
                // again.
                HttpManager.cancelRequests(resultFragment, true);
                resultFragment.refreshData();
            }
        });

        priceSortItem.setOnClickSortTitleListener(this);
        discountSortItem.setOnClickSortTitleListener(this);

        topSearchView.setOnClickRightButtonListener(new TopSearchView.OnClickRightButtonListener() {
            @Override
            public void onClickRightButton() {
                selectLastTab();
            }
        });
        topSearchView.setOnClickBeforeListener(new TopSearchView.OnClickBeforeListener() {
            @Override
            public void onClickBefore() {
                // Closes the menu 300 ms later on the app's shared handler instead of closing it
                // at once.
                YmApp.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dropDownMenu.closeMenu(false);
                    }
                }, 300);
            }
        });

        brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the full brand list and the current choice. The answer comes back in
                // onActivityResult under code 888.
                BrandFilterActivity.start(ProductResultActivity.this, allBrands, selectedBrands, 888);
            }
        });
    }

    public void setSearchText(String text) {
        topSearchView.setSearchText(text);
    }

    /**
     * The list shows when both the error view and the empty view are hidden.
     */
    public void showDataView() {
        errorView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        errorView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Maps each sort bar key to a sort type. For price and discount, position 1 is ascending, 2 is
     * descending and 3 is ALL. Commission has no position-3 entry, so "commission3" falls back to
     * ALL through fromString.
     */
    public enum SortTypeByRule {
        PRICE_ALL(Search.SEARCH_SORT_TYPE.ALL, "price3"),
        DISCOUNT_ALL(Search.SEARCH_SORT_TYPE.ALL, "discount3"),
        PRICE_BY_ASC(Search.SEARCH_SORT_TYPE.PRICE_ONLY_ASC, "price1"),
        PRICE_BY_DESC(Search.SEARCH_SORT_TYPE.PRICE_ONLY_DESC, "price2"),
        DISCOUNT_BY_ASC(Search.SEARCH_SORT_TYPE.DISCOUNT_ONLY_ASC, "discount1"),
        DISCOUNT_BY_DESC(Search.SEARCH_SORT_TYPE.DISCOUNT_ONLY_DESC, "discount2"),
        COMMISSION_BY_ASC(Search.SEARCH_SORT_TYPE.COMMISION_ONLY_ASC, "commission1"),
        COMMISSION_BY_DESC(Search.SEARCH_SORT_TYPE.COMMISION_ONLY_DESC, "commission2");

        /**
         * Filled by the static block once every constant exists. Each key appears once, so there
         * are eight entries.
         */
        public static Map<String, Search.SEARCH_SORT_TYPE> sortTypeMap = new HashMap<>();

        private Search.SEARCH_SORT_TYPE sortType = Search.SEARCH_SORT_TYPE.ALL;
        private final String key;

        static {
            for (SortTypeByRule rule : SortTypeByRule.values()) {
                sortTypeMap.put(rule.key, rule.sortType);
            }
        }

        SortTypeByRule(Search.SEARCH_SORT_TYPE type, String key) {
            sortType = type;
            this.key = key;
        }

        /**
         * Any key not in the map, including null, gives ALL.
         */
        public static Search.SEARCH_SORT_TYPE fromString(String keyword) {
            return sortTypeMap.get(keyword) == null ? Search.SEARCH_SORT_TYPE.ALL : sortTypeMap.get(keyword);
        }

        @Override
        public String toString() {
            return sortType.toString();
        }

    }
}
