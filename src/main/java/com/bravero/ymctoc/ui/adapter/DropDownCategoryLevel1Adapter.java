/*
 * Level-1 category list for a drop-down with one checked row. bindItem resets every row to the
 * plain style with the placeholder visible. Once a row is checked, that row turns bold and black
 * with the divider and a white background, and the placeholder on every row follows
 * showHolderView. When showHolderView is on, the checked row's text is blue instead of black; both
 * setters store their value and refresh the list.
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

public class DropDownCategoryLevel1Adapter extends YMBaseAdapter<Category> {

    /**
     * -1 means nothing is checked; showHolderView has an effect only after a row is checked.
     */
    private int     checkItem       = -1;
    private boolean showHolderView  = false;

    public DropDownCategoryLevel1Adapter(BaseActivity context) {
        super(context);
    }

    private void bindItem(int position, View convertView) {
        Category category = getItem(position);
        DropDownCategoryLevel1ViewHolder holder = (DropDownCategoryLevel1ViewHolder) convertView.getTag();
        if (category != null) {
            holder.labelText.setText(category.getName());
            holder.labelText.setTextColor(mContext.getResources().getColor(R.color.c_49));
            holder.labelText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.dividerView.setVisibility(View.GONE);
            // The placeholder is shown in the unchecked state and stays shown until checkItem is
            // set.
            holder.holdPlaceView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));

            // Everything below applies only once a row is checked; with checkItem at -1 every row
            // keeps the placeholder and plain style, whatever showHolderView holds.
            if (checkItem != -1) {

                if (checkItem == position) {
                    holder.labelText.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.labelText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.dividerView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));

                    // Set after the black colour, so blue wins on the checked row.
                    if (showHolderView) {

                        holder.labelText.setTextColor(mContext.getResources().getColor(R.color.blue_38b8ff));
                    }
                }

                // 显示占位view
                if (showHolderView) {

                    holder.holdPlaceView.setVisibility(View.VISIBLE);
                } else {
                    holder.holdPlaceView.setVisibility(View.GONE);
                }

            }
        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        DropDownCategoryLevel1ViewHolder holder = null;
        if (convertView != null) {
            holder = (DropDownCategoryLevel1ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_default_drop_down_1, parent, false);
            holder = new DropDownCategoryLevel1ViewHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.text);
            holder.dividerView = convertView.findViewById(R.id.view_line);
            holder.holdPlaceView = convertView.findViewById(R.id.view_hold_place);
            convertView.setTag(holder);
        }
        bindItem(position, convertView);
        return convertView;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the list so visible rows apply the new placeholder visibility and checked colour;
     * with nothing checked the rows look the same.
     */
    public void setShowHolderView(boolean show) {

        this.showHolderView = show;
        notifyDataSetChanged();
    }

    static class DropDownCategoryLevel1ViewHolder {
        TextView labelText;
        View dividerView;
        View holdPlaceView;
    }

}
