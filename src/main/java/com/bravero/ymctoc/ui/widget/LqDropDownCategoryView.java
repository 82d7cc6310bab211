/*
 * Shows a three-column category picker: construction inflates the layout, gives each of three
 * ListViews a level adapter, and starts an asynchronous fetch of the category tree, with a
 * name-only "全部分类" entry placed at index 0. The host stores a target with setCheckedCategory and
 * then calls checkedCategory, which finds that target by id and name and restores the checked rows
 * and visible columns. Taps go through onItemClick, which fills the next column from the tapped
 * item's subcategories and reports a chosen item to OnCategoryClickListener. The three indices and
 * the two branch lists are shared by the search, the restore and the tap paths.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.CategoryApis;
import com.bravero.ymctoc.net.http.response.CategoryResult;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.adapter.DropDownCategoryLevel1Adapter;
import com.bravero.ymctoc.ui.adapter.DropDownCategoryLevel2Adapter;
import com.bravero.ymctoc.ui.adapter.DropDownCategoryLevel3Adapter;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

/**
 * 专用于下拉分类弹窗，包括：一级分类，二级分类和三级分类
 */
public class LqDropDownCategoryView extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Filled by casting getContext(), so the view must be created with a BaseActivity context or
     * init throws ClassCastException.
     */
    private BaseActivity activity;

    // 选中之分类
    private int parentIndex = -1;
    private int childIndex = -1;
    private int grandsonIndex = -1;
    /**
     * Target stored by setCheckedCategory and read only by findCheckedPosition; null means nothing
     * should be checked.
     */
    private Category category;

    private OnCategoryClickListener categoryClickListener;

    private DropDownCategoryLevel1Adapter level1Adapter;
    private DropDownCategoryLevel2Adapter level2Adapter;
    private DropDownCategoryLevel3Adapter level3Adapter;

    private ListView parentList;
    private ListView childList;
    private View separatorView;
    private ListView grandsonList;

    /**
     * After a successful load, index 0 is the synthetic entry and the rest is the server list, so
     * indices here match the rows of parentList.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * Holds whichever branch was last assigned: the last one scanned by findCheckedPosition, or
     * the one shown after a tap or a restore. The child-list case of onItemClick indexes into it,
     * so it must match what level2Adapter shows.
     */
    private ArrayList<Category> subCategoryList = new ArrayList<>();
    private ArrayList<Category> grandsonCategoryList = new ArrayList<>();

    public LqDropDownCategoryView(Context context) {
        super(context);
        init();
    }

    public LqDropDownCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LqDropDownCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        activity = (BaseActivity) getContext();

        // 加载布局
        LayoutInflater.from(activity).inflate(R.layout.view_drop_down_category, this);
        initViews();
        // initAdapters ends with loadCategories, so each constructor starts the network request.
        initAdapters();
    }

    private void initViews() {
        parentList = (ListView) findViewById(R.id.list_category_parent);
        childList = (ListView) findViewById(R.id.list_category_child);
        separatorView = findViewById(R.id.view_separate);
        grandsonList = (ListView) findViewById(R.id.list_category_grandson);

        parentList.setOnItemClickListener(this);
        childList.setOnItemClickListener(this);
        grandsonList.setOnItemClickListener(this);
    }

    private void initAdapters() {
        level1Adapter = new DropDownCategoryLevel1Adapter(activity);
        level2Adapter = new DropDownCategoryLevel2Adapter(activity);
        level3Adapter = new DropDownCategoryLevel3Adapter(activity, false, true);

        parentList.setAdapter(level1Adapter);
        childList.setAdapter(level2Adapter);
        grandsonList.setAdapter(level3Adapter);

        loadCategories();
    }

    private void loadCategories() {
        // Also clears category, so a target set before this runs is dropped.
        resetChecked();
        CategoryApis.getAllCategory(getContext(), 0, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                // Hands the view's own context to the callback instead of the activity field.
                return LqDropDownCategoryView.this.getContext();
            }

            @Override
            public void onSuccess(Object response) {
                CategoryResult result = (CategoryResult) response;
                handleResult(result);
            }

            // On failure nothing changes; on the first load categoryList stays the empty list from
            // its initializer.
            @Override
            public void onFailed(Throwable error, int code) {

            }

            private void handleResult(CategoryResult result) {
                if (result != null && result.isSucceeded()) {
                    // Replaces the list with the server's list, and the next lines add to that
                    // same list object.
                    categoryList = result.getCategoryList();

                    // The entry has only a name. findCheckedPosition starts at index 1, so it is
                    // never matched by id. A tap on it takes the no-children branch of onItemClick
                    // if its subcategories are null or empty, and reports it to the listener.
                    Category category = new Category();
                    category.setName("全部分类");
                    categoryList.add(0, category);

                    level1Adapter.setData(categoryList);
                }
            }
        });
    }

    /**
     * 被选中的分类 --> 位置和级别
     */
    private void findCheckedPosition() {
        // Scans every branch. A top-level entry with null subcategories is still matched by id, but
        // its branch is not scanned. A level-1 match sets only parentIndex, a level-2 match sets
        // parentIndex and childIndex, and a level-3 match sets all three. break leaves only the
        // innermost loop, so a later match overwrites an earlier one.
        if (category == null) {
            // With no target, all three indices become -1, so checkedCategory collapses to the
            // parent column with no row checked.
            resetChecked();
        } else {
            // When a target is set, the indices are not cleared first, so they keep earlier values
            // unless a match overwrites them.
            for (int i = 1; i < categoryList.size(); i++) {
                subCategoryList = categoryList.get(i).getSubCategory();

                if (categoryList.get(i).getId().equals(category.getId()) &&
                        categoryList.get(i).getName().equals(category.getName())) {
                    // 一级选中项
                    parentIndex = i;
                }
                if (subCategoryList == null) continue;

                for (int j = 0; j < subCategoryList.size(); j++) {
                    if (subCategoryList.get(j).getId().equals(category.getId())
                            && subCategoryList.get(j).getName().equals(category.getName())) {
                        parentIndex = i;
                        childIndex = j;
                        // A level-2 match clears grandsonIndex, but a level-3 match found later in
                        // the same branch sets it again.
                        grandsonIndex = -1;
                    }
                    grandsonCategoryList = subCategoryList.get(j).getSubCategory();
                    if (grandsonCategoryList == null) continue;

                    for (int k = 0; k < grandsonCategoryList.size(); k++) {
                        if (grandsonCategoryList.get(k).getId().equals(category.getId())
                                && grandsonCategoryList.get(k).getName().equals(category.getName())) {
                            // 一、二、三级选中项
                            parentIndex = i;
                            childIndex = j;
                            grandsonIndex = k;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the view for the stored target. Example: if the target is the first grandson of the
     * second child of top entry 2, the indices become 2, 1 and 0, all three columns show, and each
     * has its row checked and scrolled into view.
     */
    public void checkedCategory() {
        findCheckedPosition();
        if (parentIndex != -1) {
            // 一级分类选中
            level1Adapter.setCheckItem(parentIndex);
            parentList.setSelection(parentIndex);

            if (childIndex != -1) {
                // 二级分类选中
                childList.setVisibility(VISIBLE);
                // The holder view is hidden whenever a second column is shown and shown when the
                // parent column stands alone, as in the branches below and in onItemClick.
                level1Adapter.setShowHolderView(false);
                // Re-read from parentIndex because findCheckedPosition leaves subCategoryList on
                // the last branch it scanned, which may not be the matched one.
                subCategoryList = categoryList.get(parentIndex).getSubCategory();
                if (subCategoryList != null && !subCategoryList.isEmpty()) {
                    level2Adapter.setData(subCategoryList);
                }
                level2Adapter.setCheckItem(childIndex);
                childList.setSelection(childIndex);

                if (grandsonIndex != -1) {
                    // 三级分类选中
                    separatorView.setVisibility(VISIBLE);
                    grandsonList.setVisibility(View.VISIBLE);
                    // Re-read for the same reason: grandsonCategoryList was last set to whichever
                    // branch the scan ended on.
                    grandsonCategoryList = subCategoryList.get(childIndex).getSubCategory();
                    if (grandsonCategoryList != null && !grandsonCategoryList.isEmpty()) {
                        level3Adapter.setData(grandsonCategoryList);
                    }
                    level3Adapter.setCheckItem(grandsonIndex);
                    grandsonList.setSelection(grandsonIndex);
                } else {
                    // 二级分类选中，三级分类无选中
                    separatorView.setVisibility(GONE);
                }
            } else {
                // 二级分类无选中
                level1Adapter.setShowHolderView(true);
                separatorView.setVisibility(GONE);
                childList.setVisibility(View.GONE);
                grandsonList.setVisibility(View.GONE);
            }
        } else {
            // 一级分类无选中
            level1Adapter.setCheckItem(-1);

            // 隐藏二级分类和三级分类
            childList.setVisibility(GONE);
            separatorView.setVisibility(GONE);
            grandsonList.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the id of the tapped list. A parent or child tap either drills down, filling
     * the next column without touching the stored indices, or reports a leaf. A grandson tap
     * always reports.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_category_parent:
                level1Adapter.setCheckItem(position);
                level1Adapter.setShowHolderView(false);
                // 二级分类数据显示
                subCategoryList = categoryList.get(position).getSubCategory();
                if (subCategoryList == null || subCategoryList.isEmpty()) {
                    level1Adapter.setShowHolderView(true);
                    childList.setVisibility(GONE);
                    separatorView.setVisibility(GONE);
                    grandsonList.setVisibility(View.GONE);
                    childIndex = -1;
                    // Only a leaf top-level choice records parentIndex here; grandsonIndex keeps
                    // its old value.
                    parentIndex = position;
                    if (categoryClickListener != null) {
                        categoryClickListener.onCategoryClick(categoryList.get(position));
                    }
                } else {
                    level2Adapter.setData(subCategoryList);
                    // A new branch starts with no child checked.
                    level2Adapter.setCheckItem(-1);

                    // With weight 2 the child column takes more width while the grandson column is
                    // hidden.
                    LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    childList.setLayoutParams(layoutParams);
                    childList.setVisibility(VISIBLE);
                    separatorView.setVisibility(GONE);
                    grandsonList.setVisibility(View.GONE);
                }
                break;
            case R.id.list_category_child:
                level2Adapter.setCheckItem(position);
                // Reads the branch set by the last parent tap or by checkedCategory, so it matches
                // the rows level2Adapter shows.
                grandsonCategoryList = subCategoryList.get(position).getSubCategory();
                if (grandsonCategoryList == null || grandsonCategoryList.isEmpty()) {
                    grandsonIndex = -1;
                    childIndex = position;
                    if (categoryClickListener != null) {
                        categoryClickListener.onCategoryClick(level2Adapter.getItem(position));
                    }
                } else {
                    level3Adapter.setData(grandsonCategoryList);
                    level3Adapter.setCheckItem(-1);

                    // Weight drops to 1 so the child column shares width with the grandson column
                    // that appears next.
                    LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    childList.setLayoutParams(layoutParams);
                    separatorView.setVisibility(VISIBLE);
                    grandsonList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.list_category_grandson:
                // 三级分类,变更上级分类的选中项
                parentIndex = level1Adapter.getCheckItem();
                childIndex = level2Adapter.getCheckItem();
                level3Adapter.setCheckItem(position);
                if (categoryClickListener != null) {
                    categoryClickListener.onCategoryClick(level3Adapter.getItem(position));
                }
                grandsonIndex = position;
                break;
        }
    }

    /**
     * 重置选中状态
     */
    public void resetChecked() {
        // Clears state only. Adapters and column visibility are untouched until the next
        // checkedCategory call.
        parentIndex = -1;
        childIndex = -1;
        grandsonIndex = -1;
        category = null;
    }

    public void setCheckedCategory(Category category) {
        // Only stores the target; nothing is checked until checkedCategory runs.
        this.category = category;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    // 分类点击事件
    public interface OnCategoryClickListener {
        void onCategoryClick(Category item);
    }
}
