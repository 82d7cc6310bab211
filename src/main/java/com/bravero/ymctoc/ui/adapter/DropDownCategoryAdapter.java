/*
 * Shows categories in a drop-down list with at most one checked position. Each bind first resets
 * the row to the plain style. The checked row then gets bold black text, plus the divider and a
 * white background when showCheckMark is set, and blue text when highlightChecked is set.
 * setCheckItem stores the position and refreshes the list.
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

public class DropDownCategoryAdapter extends YMBaseAdapter<Category> {
    /**
     * -1 means no row is checked; any other value is compared with the adapter position.
     */
    private int checkItem = -1;

    private boolean showCheckMark = true;
    private boolean highlightChecked = false;

    public DropDownCategoryAdapter(BaseActivity context,boolean showCheckMark,boolean highlightChecked) {
        super(context);

        this.showCheckMark = showCheckMark;
        this.highlightChecked = highlightChecked;
    }

    private void bindItem(int position, View convertView) {
        Category category = getItem(position);
        DropDownCategoryViewHolder holder = (DropDownCategoryViewHolder) convertView.getTag();
        // A null item leaves the row styled as the recycled view had it.
        if (category != null) {
            holder.labelText.setText(category.getName());
            // Defaults are restored on every bind, so a recycled row that was checked loses the
            // bold text, divider and white background.
            holder.labelText.setTextColor(mContext.getResources().getColor(R.color.c_49));
            holder.labelText.setTypeface(Typeface
                              .defaultFromStyle(Typeface.NORMAL));
            holder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));

            if (checkItem != -1 && checkItem == position) {
                holder.labelText.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.labelText.setTypeface(Typeface
                        .defaultFromStyle(Typeface.BOLD));

                if(showCheckMark){
                    holder.dividerView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
                }

                // Runs after the black colour is set, so with highlightChecked the checked row's
                // text ends up blue whatever showCheckMark is.
                if(highlightChecked){
                    holder.labelText.setTextColor(mContext.getResources().getColor(R.color.blue_38b8ff));
                }
            }
        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        DropDownCategoryViewHolder holder = null;
        if (convertView != null) {
            holder = (DropDownCategoryViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_default_drop_down, parent, false);
            holder = new DropDownCategoryViewHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.text);
            holder.dividerView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }
        bindItem(position, convertView);
        return convertView;
    }

    /**
     * The refresh redraws the visible rows, so the old checked row loses its style and the new one
     * gains it.
     */
    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    static class DropDownCategoryViewHolder {
        TextView labelText;
        View dividerView;
    }

}
