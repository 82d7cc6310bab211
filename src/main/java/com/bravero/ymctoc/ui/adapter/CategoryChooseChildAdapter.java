/*
 * Lists categories by name and draws the one at selectedIndex in the accent colour, with all other
 * rows in black. The highlight is changed only from outside through setSelectedIndex, because the
 * adapter handles no clicks itself.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.activity.BaseActivity;

public class CategoryChooseChildAdapter extends YMBaseAdapter<Category> {
    /**
     * -1 highlights nothing, and so does any value that is not a valid position.
     */
    private int selectedIndex = -1;

    public CategoryChooseChildAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_choose_child, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.category_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        holder.tvCategoryName.setText(category.getName());

        // Both colours are set explicitly because a reused view keeps its previous colour.
        if(selectedIndex == position){
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.common_topic));
        }else{
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    public int getSelectedIndex() {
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
