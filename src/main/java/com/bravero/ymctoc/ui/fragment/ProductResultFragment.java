/*
 * Shows a paged two-column product result list with a header that holds an ad image and tappable
 * recommended keywords. processLogic stores the query (source, keyword, filters, sort), creates a
 * fresh adapter and requests the first page. Pull-down, pull-up, scroll preloading, filter
 * changes, refreshData and keyword taps all end in loadProducts, so they share the paging state
 * held in offset, pageIndex, searchTime, hasMore and loading. A generation counter lets a newer
 * first-page request discard replies from older ones, and the host ProductResultActivity switches
 * between its loading, empty, error and data views.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.SearchHistoryEvent;
import com.bravero.ymctoc.liequnet.api.SearchApis;
import com.bravero.ymctoc.net.http.request.SearchKeyword;
import com.bravero.ymctoc.net.http.response.CityProductResult;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.adapter.TwoColumnAdapter;
import com.bravero.ymctoc.ui.widget.AdPositionImageView;
import com.bravero.ymctoc.ui.widget.CommonBottomFloatView;
import com.bravero.ymctoc.utility.modal.ProductResultFrom;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.richtext.RoundedCornersBackgroundSpan;
import com.bravero.ymsdk.widget.richtext.YmRichText;
import com.bravero.ymsdk.widget.richtext.YmTextSpan;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品列表
 */
public class ProductResultFragment extends BaseFragment implements AbsListView.OnScrollListener {

    // region Members
    private ProductResultActivity activity;

    /**
     * The pull-to-refresh wrapper; listView is the inner ListView it returns, which carries the
     * header and the scroll listener.
     */
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    private LinearLayout relatedKeywordsContainer;
    private View headerView;
    private AdPositionImageView adPositionImageView;
    private View recommendView;
    private YmRichText recommendText;

    /**
     * Recreated by every processLogic call, so onFilterSelected only works after processLogic has
     * run at least once.
     */
    private TwoColumnAdapter adapter;

    private SearchKeyword searchKeyword;
    private ProductResultFrom resultFrom;

    /**
     * After a first page this is the list object from the response itself; later pages are
     * appended to it in place, and the adapter is handed this same list.
     */
    private ArrayList<Product> productList;
    private FilterOptions filterOptions;
    private AdPosition.AdPositionCode adPositionCode;

    /**
     * Also the step for offset, which grows by pageSize for each page whose list is non-null,
     * whatever its size: after two such pages offset is 40.
     */
    private int pageSize = 20;
    private int offset = 0;
    /**
     * Turns false only when a later page comes back empty while the adapter already holds items;
     * it gates pull-up and preloading.
     */
    private boolean hasMore = true;
    /**
     * How many rows may remain below the visible ones before preloading starts; at 0 the check in
     * onScroll can never pass.
     */
    private int preloadLineNum = 0;
    /**
     * Sent as 0 with each first-page request, then taken from that reply and sent with every
     * following page of the same search.
     */
    private long searchTime = 0;

    /**
     * Reset to 1 for each first-page request.
     */
    private int pageIndex;

    /**
     * Bumped for each first-page request; a callback that captured an older value drops its reply.
     */
    private int requestGeneration = 0;

    /**
     * Set to true only in onPreLoad and cleared in onFinish and onFailed; pull-up and preloading
     * skip their request while it is true.
     */
    private boolean loading = false;
    /**
     * Previous first visible position, compared in onScroll to detect downward scrolling.
     */
    private int lastFirstVisibleItem = 0;

    private CommonBottomFloatView bottomFloatView;

    private Search.SEARCH_SORT_TYPE sortType = Search.SEARCH_SORT_TYPE.ALL;
    // endregion

    // region Init
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ProductResultActivity, or this cast throws ClassCastException.
        activity = (ProductResultActivity) getActivity();
        View contentView = inflater.inflate(R.layout.fragment_category_result_content, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View parent) {
        relatedKeywordsContainer = (LinearLayout) parent.findViewById(R.id.ll_container_related_keywords);
        pullToRefreshListView = (PullToRefreshListView) parent.findViewById(R.id.list_view);
        listView = pullToRefreshListView.getRefreshableView();
        // The header is added before any adapter is set, which older ListView versions require for
        // addHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_product_result_header, null);
        listView.addHeaderView(headerView);
        recommendView = headerView.findViewById(R.id.rl_search_recommend);
        recommendText = (YmRichText) headerView.findViewById(R.id.tv_search_recommend);
        adPositionImageView = (AdPositionImageView) headerView.findViewById(R.id.iv_ad_position);

        listView.setOnScrollListener(this);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (productList != null) {
                    productList.clear();
                }
                offset = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With no further pages no request is made, so refresh completion is posted here
                // to release the pull-up indicator.
                if (!hasMore) {
                    pullToRefreshListView.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
                } else if (!loading) {
                    // If a request is already running, nothing is started; that request's onFinish
                    // closes the indicator.
                    loadData();
                }
            }
        });
        bottomFloatView = (CommonBottomFloatView) parent.findViewById(R.id.view_common_bottom_float);
        bottomFloatView.setOnClickBackUpViewListener(new CommonBottomFloatView.OnClickBackUpViewListener() {
            @Override
            public void onClickBackUpView() {
                YmAnalysisUtils.customEventWithLable(getContext(), "67", "回顶部");
                pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
            }
        });
    }
    // endregion

    // region Event
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (bottomFloatView != null) {
            // The position count includes the header row: first visible 3 plus 6 visible rows
            // gives 9, which is over 8, so the back-to-top button shows.
            if (firstVisibleItem + visibleItemCount > 8) {
                bottomFloatView.showBackUpView();
            } else {
                bottomFloatView.hideBackUpView();
            }
        }

        // Preloading is checked only on downward movement. With 41 items, first visible 30 and 6
        // visible, diff is 5, which is within 8 and triggers onPreLoad; diff 0 at the very bottom
        // does not.
        if (lastFirstVisibleItem < firstVisibleItem) {
            int diff = totalItemCount - (firstVisibleItem + visibleItemCount);
            if (diff > 0 && diff <= preloadLineNum) {
                onPreLoad();
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    // endregion

    // region Public Method
    public void onFilterSelected(FilterOptions filterOptions) {
        // A filter change restarts from the first page with the existing adapter.
        this.filterOptions = filterOptions;
        offset = 0;
        if (productList != null) {
            productList.clear();
        }
        pullToRefreshListView.setAdapter(adapter);
        loadData();
    }

    public void onPreLoad() {
        // Marks loading before the request so further scroll callbacks do not start duplicate page
        // requests.
        if (!loading && hasMore) {
            loading = true;
            loadData();
        }
    }

    /**
     * Must run after onCreateView, since it uses the list view set up there.
     */
    public void processLogic(ProductResultFrom resultFrom,
                             FilterOptions filterOptions,
                             SearchKeyword searchKeyword,
                             Search.SEARCH_SORT_TYPE sortType,
                             boolean firstGetData) {
        // Preloading begins when 8 or fewer rows remain below the visible ones.
        setPreloadLineNum(8);
        offset = 0;
        this.resultFrom = resultFrom;
        this.searchKeyword = searchKeyword;
        this.filterOptions = filterOptions;
        this.sortType = sortType;
        if (this.resultFrom != null) {
            // Without a source the ad position code keeps its previous value.
            adPositionCode = resultFrom.getAdPositionCode(searchKeyword);
        }
        adapter = new TwoColumnAdapter(activity);
        pullToRefreshListView.setAdapter(adapter);
        loadProducts(firstGetData);
    }

    /**
     * Requests the first page again without clearing the current items; they stay until the reply
     * replaces productList.
     */
    public void refreshData() {
        offset = 0;
        loadData();
    }

    public void setPreloadLineNum(int num) {
        preloadLineNum = num;
    }
    // endregion

    // region Private Method
    private void setHomeEventLabel() {
        // Applied only when the keyword carries a label; it runs after setCategoryEventLabel, so
        // when both conditions hold this label is the one passed last.
        if (null != searchKeyword && null != searchKeyword.getLabel()) {
            adPositionImageView.setEventLabel("首页标签");
        }
    }

    private void postSearchHistoryEvent() {
        // Posted only for search sources, both after results are shown and after a failure.
        if (null != resultFrom && resultFrom.isSearch()) {
            EventBus.getDefault().post(new SearchHistoryEvent());
        }
    }

    private void showAdPosition(AdPosition adPosition) {
        adPositionImageView.setAdPosition(adPosition, DeviceInfoUtils.getScreenWidth(activity));
        setCategoryEventLabel();
        setHomeEventLabel();
    }

    private void showRecommendKeywords(ArrayList<String> recommendKeywords) {
        // Joins the keywords with the separator between them and none after the last: "a" and "bc"
        // give "a", separator, "bc".
        StringBuilder entireText = new StringBuilder("");
        for (int i = 0; i < recommendKeywords.size(); i++) {
            String keyword = recommendKeywords.get(i);
            if (i != recommendKeywords.size() - 1) {
                entireText.append(keyword).append(RoundedCornersBackgroundSpan.DEFAULT_SEPARATOR);
            } else {
                entireText.append(keyword);
            }
        }

        RoundedCornersBackgroundSpan.EntireTextBuilder builder =
                new RoundedCornersBackgroundSpan.EntireTextBuilder(getContext(), entireText)
                        .setTextPadding(getResources().getDimensionPixelSize(R.dimen.px4))
                        .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.px8));

        // Each keyword starts at the total length of the keywords before it plus one separator per
        // earlier keyword. With a 2-character separator and keywords "ab", "cde", the start
        // indexes are 0 and 4. The startIndex > 0 test skips the first keyword, and an empty
        // keyword gets no span but still advances the index by the separator length.
        int splitLength = RoundedCornersBackgroundSpan.DEFAULT_SEPARATOR.length();
        int startIndex = 0;
        for (int i = 0; i < recommendKeywords.size(); i++) {
            String keyword = recommendKeywords.get(i);
            int length = keyword.length();
            if (startIndex > 0 && length > 0) {
                builder.addBackground(getResources().getColor(R.color.c_f5), startIndex, startIndex + length);
            }
            startIndex += splitLength + length;
        }

        // The built text with its backgrounds is copied into a mutable builder so click spans can
        // be laid over the same offsets.
        final Spanned spanned = builder.build();
        SpannableStringBuilder clickableText = new SpannableStringBuilder(spanned);

        // The same start positions are computed again for the click spans.
        startIndex = 0;
        for (int i = 0; i < recommendKeywords.size(); i++) {
            final String keyword = recommendKeywords.get(i);
            int length = keyword.length();
            if (startIndex > 0 && length > 0) {
                clickableText.setSpan(
                        new YmTextSpan(
                                getResources().getColor(R.color.c_66),
                                getResources().getColor(R.color.black),
                                getResources().getColor(R.color.c_f5),
                                getResources().getColor(R.color.c_f5),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap reruns the search with the tapped keyword, trimmed
                                        // of surrounding spaces.
                                        searchByKeyword(keyword.trim());
                                    }
                                }), startIndex, startIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            startIndex += splitLength + length;
        }
        recommendText.setText(clickableText);
        // LinkMovementMethod routes taps on the text to its clickable spans.
        recommendText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateRecommendKeywords(final ArrayList<String> relatedKeywords, final ArrayList<String> recommendKeywords) {
        // Both areas start hidden; only the recommend area is shown again, and only for a
        // non-empty list.
        relatedKeywordsContainer.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);

        if (null != recommendKeywords && !recommendKeywords.isEmpty()) {
            recommendView.setVisibility(View.VISIBLE);
            showRecommendKeywords(recommendKeywords);
        }
    }

    private void loadProducts(boolean firstGetData) {
        // offset 0 marks a first-page request: the progress view is shown, searchTime and
        // pageIndex are reset and older replies are invalidated.
        if (offset == 0) {
            activity.showLoadingProgress();
            searchTime = 0;
            pageIndex = 1;
            requestGeneration++;
        }
        // Captured per request, so the callback can tell whether a newer first-page request has
        // been made since.
        final int generation = requestGeneration;
        SearchApis.searchProductByKey(
                searchKeyword,
                resultFrom,
                offset,
                pageSize,
                sortType,
                filterOptions,
                searchTime,
                adPositionCode,
                pageIndex,
                new ResponseCallbackImpl() {
                    public void handleResult(CityProductResult data) {
                        // A reply from a request issued before the last first-page load is ignored.
                        if (generation != requestGeneration) {
                            return;
                        }
                        activity.hideLoadingProgress();
                        // A null reply leaves the list and paging state unchanged.
                        if (data == null) {
                            return;
                        }
                        if (data.isSucceeded()) {
                            // Needs a non-null filterOptions, supplied by processLogic or
                            // onFilterSelected.
                            filterOptions.productType = data.getProductType();
                            // Only a first page sets the search time for later pages and passes
                            // the filter choices back to the activity.
                            if (offset == 0) {
                                searchTime = data.getTime();
                                activity.setFilterOptionsResult(data.getFilterOptions());
                            }
                            if (data.getProductList() != null) {
                                if (offset == 0) {
                                    productList = data.getProductList();
                                    showAdPosition(data.getAdPosition());
                                    updateRecommendKeywords(data.getRelatedKeywords(), data.getRecommandKeyword());
                                    // Resets the footer text left over from a search that had run
                                    // out of pages.
                                    if (!hasMore) {
                                        pullToRefreshListView.getFooterLayout().resetHeaderLabel();
                                    }
                                } else {
                                    productList.addAll(data.getProductList());
                                }
                                offset += pageSize;
                                // adapter.getCount() still reflects the items before this reply,
                                // so an empty first page on a fresh adapter keeps hasMore true. If
                                // page 3 returns nothing while 40 items are shown, hasMore turns
                                // false and the no-more label appears.
                                if (data.getProductList().size() > 0 || adapter.getCount() == 0) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                    pullToRefreshListView.getFooterLayout().showNoMoreLabel();
                                }
                            }

                            // An empty result hides the list and shows the activity's empty view;
                            // otherwise the adapter receives the shared list.
                            if (productList == null || productList.size() == 0) {
                                pullToRefreshListView.setVisibility(View.GONE);
                                activity.showEmptyView();
                            } else {
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                activity.showDataView();
                                adapter.setProductData(productList);
                                adapter.notifyDataSetChanged();
                                postSearchHistoryEvent();
                            }
                        } else {
                            // An unsuccessful reply is handled like a network failure, with no
                            // error and status 0.
                            onFailed(null, 0);
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((CityProductResult) data);
                    }

                    @Override
                    public void onFailed(Throwable error, int statusCode) {
                        // Any failure, even on a later page, hides the whole list and shows the
                        // error view.
                        loading = false;
                        if (activity != null) {
                            activity.hideLoadingProgress();
                            activity.showErrorView();
                            activity.setFirstGetData(true);
                        }
                        pullToRefreshListView.setVisibility(View.GONE);
                        postSearchHistoryEvent();
                    }

                    @Override
                    public void onFinish() {
                        // The refresh indicator is closed 200 ms later through the app-wide
                        // handler.
                        loading = false;
                        YmApp.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshListView.onRefreshComplete();
                            }
                        }, 200);
                    }
                });
    }

    /**
     * Updates the activity's search text and changes searchKeyword in place, so searchKeyword must
     * be non-null; the search then restarts from the first page.
     */
    private void searchByKeyword(String keyword) {
        activity.setSearchText(keyword);
        searchKeyword.setKeyword(keyword);
        if (productList != null) {
            productList.clear();
        }
        offset = 0;
        loadData();
    }

    private void loadData() {
        loadProducts(false);
    }

    private void setCategoryEventLabel() {
        // The ad event label depends on the category name: one label for the "全部" category,
        // another for any other non-empty name.
        if (null != filterOptions) {
            Category category = filterOptions.getCategory();
            if (null != category && !TextUtils.isEmpty(category.getName())) {
                if ("全部".equals(category.getName())) {
                    adPositionImageView.setEventLabel("一级类目全部");
                } else {
                    adPositionImageView.setEventLabel("二级类目结果");
                }
            }
        }
    }
    // endregion
}
