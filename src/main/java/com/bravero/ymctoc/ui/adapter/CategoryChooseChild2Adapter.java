/*
 * Lists second-level categories, each with a CategoryLevel4View bound to that category's
 * subcategories. Tapping a row with no subcategories selects it, clears the previous pick's flags,
 * and reports it later through a posted Runnable. Tapping a row with subcategories only selects it
 * and flips its isChecked flag. Choosing an entry inside the panel clears the previous pair, marks
 * the new pair checked and reports it immediately. isChecked is a field on the shared Category
 * objects, so lastLevel2Category and lastLevel3Category remember which objects to reset on the
 * next choice.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.widget.CategoryLevel4View;

public class CategoryChooseChild2Adapter extends YMBaseAdapter<Category> {
    /**
     * Position whose title is drawn in the accent colour; -1 means no row.
     */
    private int selectedIndex = -1;
    /**
     * Index passed back by the panel for the last sub-choice; it is reset to -1 when a row without
     * subcategories is chosen.
     */
    private int selectedLevel3Index = -1;
    private Category lastLevel2Category;
    private Category lastLevel3Category;
    private OnItemClickListener onItemClickListener;
    /**
     * Category whose subcategories are this adapter's data; it is passed as the parent when a row
     * without subcategories is chosen.
     */
    private Category parentCategory;

    public CategoryChooseChild2Adapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_choose_child_3_level, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.category_title);
            holder.categoryLevel4View = (CategoryLevel4View) convertView.findViewById(R.id.view_category_4_level);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final Category category = getItem(position);
        holder.tvCategoryName.setText(category.getName());
        // Both colours are set explicitly because a reused view keeps whatever colour it had
        // before.
        if(selectedIndex == position){
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.common_topic));
        }else{
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Rebinds the panel on every call so a reused view shows this row's subcategories.
        holder.categoryLevel4View.setData(category);
        final ViewHolder currentHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(category.getSubCategory() == null || category.getSubCategory().isEmpty()) {
                    selectedIndex = position;
                    // Clears both flags of the previous pick before lastLevel2Category is moved to
                    // this row.
                    cancelLastChecked(true);
                    lastLevel2Category = category;
                    selectedLevel3Index = -1;
                    notifyDataSetChanged();

                    // Posted through YmApp's handler, so the listener runs after this click and
                    // the refresh request have returned.
                    YmApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(category, parentCategory);
                            }
                        }
                    });
                } else {
                    // Only switching to another row clears the old level-2 flag; the level-3 flag
                    // stays. Repeated taps on the same row just flip its own flag.
                    if(selectedIndex != position){
                        CategoryChooseChild2Adapter.this.cancelLastChecked(false);
                        selectedIndex = position;
                        lastLevel2Category = category;
                    }
                    // toggle the sub category panel
                    category.isChecked = (currentHolder.categoryLevel4View.isShown()? false : true);
                    notifyDataSetChanged();
                }
            }
        });

        holder.categoryLevel4View.setOnCategoryLevel4SelectedListener(new CategoryLevel4View.OnCategoryLevel4SelectedListener() {
            @Override
            public void onCategoryLevel4Selected(Category categoryLevel2, Category category, int index) {
                // Clears both flags of the previous pair before the new pair is marked.
                cancelLastChecked(true);

                categoryLevel2.isChecked = true;
                category.isChecked = true;
                notifyDataSetChanged();

                selectedLevel3Index = index;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(category, categoryLevel2);
                }

                lastLevel2Category = categoryLevel2;
                lastLevel3Category = category;
            }
        });

        return convertView;
    }

    /**
     * With false only the level-2 flag is cleared. Nothing happens while lastLevel2Category is
     * null, even if a level-3 category is held.
     */
    public void cancelLastChecked(boolean isChangeLevel2Checked){
        if (lastLevel2Category != null) {
            lastLevel2Category.isChecked = false;

            if (lastLevel3Category != null && isChangeLevel2Checked) {
                lastLevel3Category.isChecked = false;
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedLevel3Index() {
        return selectedLevel3Index;
    }

    /**
     * Lets a caller restore an earlier selection, so the next cancelLastChecked clears that
     * category's flag.
     */
    public void setLastCategoryLevel2(Category lastLevel2Category){
        this.lastLevel2Category = lastLevel2Category;
    }

    /**
     * Like setLastCategoryLevel2, but for the level-3 flag; it is cleared only when
     * lastLevel2Category is also set.
     */
    public void setLastCategoryLevel3(Category lastLevel3Category){
        this.lastLevel3Category = lastLevel3Category;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setParentCategory(Category parentCategory) {
        // A null parent is ignored and the current list stays.
        if (parentCategory != null) {
            this.parentCategory = parentCategory;
            setData(parentCategory.getSubCategory());
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Refreshes only when the index actually changes.
        if(this.selectedIndex != selectedIndex){
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public TextView tvCategoryName;
        public CategoryLevel4View categoryLevel4View;
    }

    public interface OnItemClickListener {
        void onItemClick(Category item, Category parent);
    }
}
