/*
 * Level-2 category list for a drop-down. While no row is checked, every row shows its placeholder.
 * Once checkItem is set, the placeholder is hidden on every row and the checked row is drawn in
 * bold black. setCheckItem stores the position and refreshes the list.
 */
package com.bravero.ymctoc.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.activity.BaseActivity;

public class DropDownCategoryLevel2Adapter extends YMBaseAdapter<Category> {
    /**
     * -1 means no checked row.
     */
    private int checkItem = -1;

    public DropDownCategoryLevel2Adapter(BaseActivity context) {
        super(context);
    }

    private void bindItem(int position, View convertView) {
        Category category = getItem(position);
        DropDownCategoryLevel2ViewHolder holder = (DropDownCategoryLevel2ViewHolder) convertView.getTag();
        if (category != null) {
            holder.labelText.setText(category.getName());
            holder.labelText.setTextColor(mContext.getResources().getColor(R.color.c_49));
            holder.labelText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Defaults are restored first, so recycled rows drop the placeholder state and bold
            // style of the row they showed before.
            holder.holdPlaceView.setVisibility(View.VISIBLE);

            if (checkItem != -1) {

                // Hidden on all rows, not only the checked one, as soon as any row is checked.
                holder.holdPlaceView.setVisibility(View.GONE);

                if (checkItem == position) {
                    holder.labelText.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.labelText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                }
            }

        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        DropDownCategoryLevel2ViewHolder holder = null;
        if (convertView != null) {
            holder = (DropDownCategoryLevel2ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_default_drop_down_2, parent, false);
            holder = new DropDownCategoryLevel2ViewHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.text);
            holder.dividerView = convertView.findViewById(R.id.view_line);
            holder.holdPlaceView = convertView.findViewById(R.id.view_hold_place);
            convertView.setTag(holder);
        }
        bindItem(position, convertView);
        return convertView;
    }

    /**
     * Passing -1 returns to the unchecked state, with placeholders shown on every row.
     */
    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    static class DropDownCategoryLevel2ViewHolder {
        TextView labelText;
        View dividerView;
        View holdPlaceView;
    }

}
