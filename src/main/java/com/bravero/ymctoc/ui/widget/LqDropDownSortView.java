/*
 * Single-choice sort list: the enum builds a static list of sort options once at class load,
 * setSortData gives that list to the adapter, and setCheckedItem marks the row whose text matches.
 * A tap checks its row and notifies the listener, then ignores further taps until a delayed
 * handler post turns clicks back on.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.adapter.DropDownSortAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.LqSortType;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的下拉排序控件
 * 只允许选择一种排序
 */
public class LqDropDownSortView extends LinearLayout implements AdapterView.OnItemClickListener {
    private BaseActivity activity;
    /**
     * Compared with LqSortType.getSortText, which holds the enum display texts, so it must equal
     * one of them exactly.
     */
    private String checkedSortText;

    private DropDownSortAdapter sortAdapter;
    private ListView sortList;
    private LqDropDownSortView.OnSortTypeClickListener sortTypeClickListener;

    /**
     * Debounce flag: selectItem sets it false, and a delayed post sets it true again.
     */
    private boolean clickEnabled = true;

    public enum SortTypeByRule {
        ALL(Search.SEARCH_SORT_TYPE.ALL, "综合排序"),
        PRICE_By_ASC(Search.SEARCH_SORT_TYPE.PRICE_ONLY_ASC, "价格最低"),
        PRICE_By_DESC(Search.SEARCH_SORT_TYPE.PRICE_ONLY_DESC, "价格最高");

        /**
         * A public static list shared by every instance, filled in declaration order, so rows 0, 1
         * and 2 are ALL, PRICE_By_ASC and PRICE_By_DESC.
         */
        public static List<LqSortType> sortTypeList = new ArrayList<LqSortType>();
        /**
         * This initial value is always overwritten by the constructor.
         */
        private Search.SEARCH_SORT_TYPE sortType = Search.SEARCH_SORT_TYPE.ALL;
        private final String sortText;

        static {
            // In an enum, the static block runs after every constant is built, so values() is
            // complete and each sortType and sortText is already set.
            for (SortTypeByRule item : SortTypeByRule.values()) {
                LqSortType lqSortType = new LqSortType();
                lqSortType.setSortType(item.sortType);
                lqSortType.setSortText(item.sortText);

                sortTypeList.add(lqSortType);
            }
        }

        SortTypeByRule(Search.SEARCH_SORT_TYPE sortType, String sortText) {
            this.sortType = sortType;
            this.sortText = sortText;
        }

        @Override
        public String toString() {
            // Returns the wrapped sort type's string, not the constant's name or its display text.
            return sortType.toString();
        }
    }

    public LqDropDownSortView(Context context) {
        super(context);
        init();
    }

    public LqDropDownSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LqDropDownSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        activity = (BaseActivity) getContext();

        // 加载布局
        LayoutInflater.from(activity).inflate(R.layout.view_drop_down_sort, this);
        initViews();
        initAdapter();
    }

    /**
     * Example: a tap on row 1 checks it, passes the price-ascending item to the listener, and
     * drops every other tap until MIN_CLICK_DELAY_TIME has passed.
     */
    private void selectItem(int position) {
        // 防抖处理
        if (clickEnabled) {
            sortAdapter.setCheckItem(position);

            // 回调处理
            if (sortTypeClickListener != null) {
                sortTypeClickListener.onSortTypeClick(sortAdapter.getItem(position));
            }

            clickEnabled = false;

            // Re-enabling runs on the app's shared handler, so a tap arriving before the delay
            // ends is lost, not queued.
            YmApp.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, NoDoubleClickListener.MIN_CLICK_DELAY_TIME);
        }
    }

    private void initViews() {
        sortList = (ListView) findViewById(R.id.list_sort);

        sortList.setOnItemClickListener(this);
    }

    private void initAdapter() {
        sortAdapter = new DropDownSortAdapter(activity);
        sortList.setAdapter(sortAdapter);
    }

    public void checkedSort() {
        // Cleared first so that empty or unmatched text leaves no row checked.
        sortAdapter.setCheckItem(-1);

        if (TextUtils.isEmpty(checkedSortText)) {
            return;
        }

        List<LqSortType> sortTypeList = sortAdapter.getData();

        if (sortTypeList != null && !sortTypeList.isEmpty()) {
            for (int i = 0; i < sortTypeList.size(); i++) {
                // Only the first row with equal text is checked.
                if (sortTypeList.get(i).getSortText().equals(checkedSortText)) {
                    sortAdapter.setCheckItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_sort:
                // 选中一点
                selectItem(position);
                break;
        }
    }

    /**
     * checkedSort reads the adapter's current data, so setSortData must already have run for a row
     * to be matched.
     */
    public void setCheckedItem(String checkedSortText) {
        this.checkedSortText = checkedSortText;
        checkedSort();
    }

    public void setOnSortTypeClickListener(LqDropDownSortView.OnSortTypeClickListener sortTypeClickListener) {
        this.sortTypeClickListener = sortTypeClickListener;
    }

    // 分类点击事件
    public interface OnSortTypeClickListener {
        void onSortTypeClick(LqSortType item);
    }

    public void setSortData() {
        // Passes the shared static list, so every instance shows the same list object.
        sortAdapter.setData(SortTypeByRule.sortTypeList);
    }
}
