/*
 * Shows a two-pane category browser: top-level categories in a list on the left, and on the right
 * a six-column grid of the selected category's second- and third-level entries, led by an optional
 * ad item. loadCategories fetches the tree, flattens the first top-level category's children into
 * subCategories and then calls loadAdPosition. Tapping a different top-level entry repeats the
 * flattening for that entry and shows the loading progress. The ad callback joins the ad with
 * subCategories into the grid adapter and hides the progress. adRequestSeq lets only the newest ad
 * response touch the grid.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AdPositionApis;
import com.bravero.ymctoc.liequnet.api.CategoryApis;
import com.bravero.ymctoc.net.http.response.CategoryInfoResult;
import com.bravero.ymctoc.net.http.response.CategoryResult;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.adapter.CategoryFirstAdapter;
import com.bravero.ymctoc.ui.adapter.CategorySecondAdapter;
import com.bravero.ymctoc.ui.widget.TopSearchView;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseHomeMsgFragment {
    private TopSearchView searchView;
    private ListView firstList;
    private RecyclerView secondList;

    private CategoryFirstAdapter firstAdapter;
    private CategorySecondAdapter secondAdapter;
    private ArrayList<Category> categories;
    /**
     * Flattened grid rows for the selected top-level category: each second-level category, then
     * its own subcategories. Second-level entries whose subcategory list is null are left out. The
     * ad callback reads this field when it builds grid data, so it must be filled before
     * loadAdPosition is called.
     */
    private ArrayList<Category> subCategories = new ArrayList<Category>();
    /**
     * Incremented once per ad request. A callback whose captured number no longer matches drops
     * its result. For example, tap A (seq 1) then B (seq 2): if A's response arrives last, 1 != 2
     * and it is ignored.
     */
    private int adRequestSeq;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_category);

        initViews();
    }

    @Override
    protected void setListener() {
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Ignores a tap on the already selected entry, and any tap made before categories
                // have loaded.
                if (pos != firstAdapter.getCurrentPosition() && categories != null && !categories.isEmpty()) {
                    // The grid content is about to be replaced, so it returns to the top.
                    secondList.smoothScrollToPosition(0);

                    firstAdapter.setCurrentPosition(pos);

                    subCategories = new ArrayList<Category>();
                    subCategories.clear();

                    ArrayList<Category> secondLevelCategories = categories.get(pos).getSubCategory();
                    // Second-level X with children [x1, x2] and Y with a null list gives [X, x1,
                    // x2].
                    for (int i = 0; i < secondLevelCategories.size(); i++) {
                        ArrayList<Category> sub = secondLevelCategories.get(i).getSubCategory();
                        if (null != sub) {
                            subCategories.add(secondLevelCategories.get(i));
                            subCategories.addAll(sub);
                        }
                    }
                    // The progress shown here is hidden in showSecondLevel, which runs whether the
                    // ad request succeeds or fails.
                    if (null != mActivity) {
                        mActivity.showLoadingProgress();
                    }

                    loadAdPosition(categories.get(pos));
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        loadCategories();
    }

    @Override
    protected void onFirstUserVisible() {
        onUserVisible();
    }

    @Override
    public void onUserVisible() {
        // Reloads only while the first list has no data, such as when an earlier load failed or
        // returned nothing; the failure callback does nothing itself.
        if (firstAdapter == null || firstAdapter.isEmpty()) {
            loadCategories();
        }
    }

    private void initViews() {
        searchView = (TopSearchView) getViewById(R.id.view_top_search);
        searchView.hideFilterButton();
        searchView.hideLine();
        searchView.hideBackBtn();
        searchView.setSearchFrom(Search.SEARCH_FROM.HOME_SEARCH);
        searchView.setEventLabelName("分类页搜索");

        firstList = (ListView) getViewById(R.id.lv_category_first);
        firstAdapter = new CategoryFirstAdapter(getActivity());
        firstList.setAdapter(firstAdapter);

        secondList = (RecyclerView) getViewById(R.id.recycle_category_second);
        secondList.setHasFixedSize(true);
        secondAdapter = new CategorySecondAdapter(getActivity());
        secondAdapter.setOnItemClickListener(new CategorySecondAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps on view type 2 items do nothing; every other item opens product results for
                // the category at that position.
                if (secondAdapter.getItemViewType(position) != 2) {
                    ProductResultActivity.startActivity(getActivity(), Search.SEARCH_FROM.CATEGORY,
                            secondAdapter.getCategoryItem(position));
                }
            }
        });
        secondList.setAdapter(secondAdapter);

        // The grid has six spans. Types 1 and 2, and any unknown type, fill a whole row. Type 3
        // takes two spans, so three such cells share a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (secondAdapter.getItemViewType(position)) {
                    case 1:
                        return SpanSize.Match.spanCount;
                    case 2:
                        return SpanSize.Match.spanCount;
                    case 3:
                        return SpanSize.Wrap.spanCount;
                    default:
                        return SpanSize.Match.spanCount;
                }
            }
        });
        secondList.setLayoutManager(gridLayoutManager);
    }

    private void loadCategories() {
        CategoryApis.getAllCategory(getActivity(), 0, new ResponseCallbackImpl<CategoryResult>() {
            @Override
            public void onSuccess(CategoryResult result) {
                if (result != null && result.isSucceeded()) {
                    categories = result.getCategoryList();
                    if (categories != null && !categories.isEmpty()) {
                        firstAdapter.setData(categories);
                        // The grid starts out showing the first top-level category.
                        subCategories = new ArrayList<Category>();
                        // 前两级全部一次加到适配数据源里
                        for (int i = 0; i < categories.get(0).getSubCategory().size(); i++) {
                            if (null != categories.get(0).getSubCategory().get(i).getSubCategory()) {
                                subCategories.add(categories.get(0).getSubCategory().get(i));
                                subCategories.addAll(categories.get(0).getSubCategory().get(i).getSubCategory());
                            }
                        }
                        loadAdPosition(categories.get(0));
                    }
                }
            }

            @Override
            public Object getContextOrFragment() {
                return CategoryFragment.this;
            }

            @Override
            public void onFailed(Throwable error, int errorCode) {
            }
        });
    }

    /**
     * 获取二级分类页广告位数据
     * @param category 商品类型
     */
    private void loadAdPosition(Category category) {
        // Captured as final so the callback can compare it with the field after the response
        // arrives.
        final int seq = ++adRequestSeq;
        AdPositionApis.getCategoryAdPosition(category.getId(), new ResponseCallbackImpl<CategoryInfoResult>() {
            @Override
            public boolean isShowErrorToast() {
                return false;
            }

            @Override
            public void onSuccess(CategoryInfoResult result) {
                if (result != null && result.isSucceeded()) {
                    showSecondLevel(result);
                } else {
                    // An unsuccessful result is treated the same as a failure: categories only, no
                    // ad.
                    showSecondLevel(null);
                }
            }

            @Override
            public void onFailed(Throwable error, int errorCode) {
                showSecondLevel(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            private void showSecondLevel(CategoryInfoResult result) {
                // A newer request has started since this one, so this response is stale.
                if (seq != adRequestSeq) {
                    return;
                }
                // The ad, if any, goes first, then the flattened categories. An ad plus [X, x1,
                // x2] gives four items.
                List data = new ArrayList();
                if (result != null && result.getAdPosition() != null) {
                    data.add(result.getAdPosition());
                }
                data.addAll(subCategories);
                secondAdapter.setData(data);
                if (null != mActivity) {
                    mActivity.hideLoadingProgress();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return CategoryFragment.this;
            }
        });
    }

    /**
     * Span counts out of the grid's six: Match (6) fills a row, and Wrap (2) fits three cells per
     * row.
     */
    private enum SpanSize {
        Match(6), Wrap(2);
        private int spanCount;

        SpanSize(int spanCount) {
            this.spanCount = spanCount;
        }
    }
}
