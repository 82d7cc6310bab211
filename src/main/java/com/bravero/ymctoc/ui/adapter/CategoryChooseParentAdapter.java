/*
 * Lists top-level categories by name. The row at selectedIndex gets accent text on a transparent
 * background, and every other row gets black text on a fixed background colour. The selection
 * changes only through setSelectedIndex, which redraws the list only when the index differs.
 */
package com.bravero.ymctoc.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.activity.BaseActivity;

public class CategoryChooseParentAdapter extends YMBaseAdapter<Category> {
    /**
     * -1 leaves every row unselected.
     */
    private int selectedIndex = -1;

    public CategoryChooseParentAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_choose_parent, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.category_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        holder.tvCategoryName.setText(category.getName());
        // Text and background are both set in each branch, so a reused view never keeps the
        // previous row's selected look.
        if(position == selectedIndex){
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.common_topic));
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }else{
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.black));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.c_f0f0f6));
        }

        return convertView;
    }

    /**
     * Returns the same selectedIndex that setSelectedIndex stores.
     */
    public int getSelecteIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Skips the refresh when the index is unchanged.
        if(this.selectedIndex != selectedIndex){
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public TextView tvCategoryName;
    }
}
