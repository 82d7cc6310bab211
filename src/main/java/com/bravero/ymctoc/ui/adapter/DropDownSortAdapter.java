/*
 * Shows LqSortType options as drop-down text rows and marks the checked one with bold blue text.
 * getMyView inflates a row only when no recycled view is passed in, keeps its TextView in a
 * SortViewHolder tag, and passes that holder to bindItem. bindItem first restores normal weight
 * and the default colour, so a reused row drops an earlier highlight, and then styles the row
 * whose position equals checkedPosition. setCheckItem records that position and redraws the list.
 */
package com.bravero.ymctoc.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.model.LqSortType;

public class DropDownSortAdapter extends YMBaseAdapter<LqSortType> {

    public DropDownSortAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        SortViewHolder holder = null;

        if(null != convertView){
            holder = (SortViewHolder)convertView.getTag();
        }else{
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_default_drop_down, parent, false);
            holder = new SortViewHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }

        // The holder is passed directly, so binding does not depend on reading the tag again.
        bindItem(position,holder);

        return convertView;
    }

    private void bindItem(int position, SortViewHolder holder){
        LqSortType item = getItem(position);
        // A null item leaves the row untouched, so a recycled view keeps its previous text and
        // style.
        if(null != item){
            holder.textView.setText(item.getSortText());
            //默认样式
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.c_49));
            // The value -1 means nothing is checked; for example, after setCheckItem(0) only the
            // first row turns bold blue.
            if(-1 != checkedPosition){
                if(checkedPosition == position){
                    holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.blue_38b8ff));
                }
            }
        }
    }

    /**
     * The position is not checked against the list size; an out-of-range value leaves every row in
     * the default style after the redraw.
     */
    public void setCheckItem(int position){
        checkedPosition = position;
        notifyDataSetChanged();
    }


    /**
     * Defaults to -1, so no option is highlighted until setCheckItem is called.
     */
    private int checkedPosition = -1;

    static class SortViewHolder{
        TextView textView;
    }
}
