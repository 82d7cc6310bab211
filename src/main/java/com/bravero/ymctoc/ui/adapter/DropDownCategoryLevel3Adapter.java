/*
 * Shows Category items as drop-down rows and marks at most one of them as checked. getMyView
 * inflates a row only when no recycled view is passed in. It keeps the row's title and line views
 * in a Level3ViewHolder stored as the view's tag, then hands the row to bindItem. bindItem resets
 * every row to the default style before styling the checked one, so a recycled row never keeps an
 * old highlight. setCheckItem stores the checked position and redraws the list. The two
 * constructor flags decide whether the checked row also shows its line on a white background, and
 * whether its text turns blue instead of black.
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

public class DropDownCategoryLevel3Adapter extends YMBaseAdapter<Category> {

    /**
     * When true, the checked row shows its line view and gets a white background; the constructor
     * always overwrites this default.
     */
    private boolean showLine = true;
    /**
     * When true, the checked row's text is blue instead of black; like showLine, it is fixed once
     * the adapter is built.
     */
    private boolean useBlueText = false;

    public DropDownCategoryLevel3Adapter(BaseActivity context,boolean showLine, boolean useBlueText) {
        super(context);
        this.showLine  = showLine;
        this.useBlueText = useBlueText;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        Level3ViewHolder holder = null;

        // A recycled row already carries the holder that was set as its tag when it was first
        // inflated, so no lookups are repeated.
        if(null != convertView){
            holder = (Level3ViewHolder)convertView.getTag();
        }else{
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_default_drop_down_3, parent, false);
            holder = new Level3ViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.text);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }

        // bindItem reads the holder back from the view's tag instead of taking it as an argument,
        // so the tag must already be set by this point.
        bindItem(position,convertView);

        return convertView;
    }

    private void bindItem(int position,View convertView){
        Category item = getItem(position);
        Level3ViewHolder holder = (Level3ViewHolder)convertView.getTag();

        // With a null item nothing is touched, so a recycled row would keep whatever text and
        // style it showed before.
        if(null != item){

            holder.titleView.setText(item.getName());

            //默认样式
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.c_49));
            // Title colour, typeface, line visibility and background are all reset here, because
            // recycled rows may still carry the checked style from another position.
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.lineView.setVisibility(View.GONE);
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));

            // The value -1 means no row is checked. For example, after setCheckItem(2) only the
            // row at position 2 matches and gets bold black text, and with the flags the line,
            // white background or blue colour.
            if(-1 != checkedPosition){
                if(checkedPosition == position){
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    if(showLine){
                        holder.lineView.setVisibility(View.VISIBLE);
                        convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
                    }
                    // This overrides the black colour set just above and applies whether or not
                    // showLine is set.
                    if(useBlueText){
                        holder.titleView.setTextColor(mContext.getResources().getColor(R.color.blue_38b8ff));
                    }
                }
            }
        }
    }

    /**
     * Starts at -1, so no row is highlighted until setCheckItem is called.
     */
    private int checkedPosition = -1;

    /**
     * The position is not range-checked; a value outside the list simply matches no row.
     * notifyDataSetChanged redraws every row, which clears the style from the previously checked
     * one.
     */
    public void setCheckItem(int position){
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public int getCheckItem(){
        return checkedPosition;
    }

    static class Level3ViewHolder{
        TextView titleView;
        View lineView;
    }

}
