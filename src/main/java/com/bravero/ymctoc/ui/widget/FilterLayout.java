/*
 * Shows a titled group of filter options. The title view and the MyRadioGroup come from an
 * inflated layout, and the option list is split into FilterRow rows of spanCount options each. The
 * rows are added to the group, and bindListener hands the caller's listener to it.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.model.Filter;

import java.util.ArrayList;

public class FilterLayout extends LinearLayout {

    private Context context;
    private TextView titleView;
    private MyRadioGroup radioGroup;

    public FilterLayout(Context context) {
        this(context, null);
    }

    public FilterLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_filter,this);
        titleView = (TextView) findViewById(R.id.tv_filter_title);
        radioGroup = (MyRadioGroup) findViewById(R.id.layout_filter_group);
    }

    public void bindData(@StringRes int titleId, int spanCount, ArrayList<Filter> data){
        // Uses false for mustSelected.
        bindData(titleId,spanCount,data,false);
    }

    public void bindData(@StringRes int titleId, int spanCount, ArrayList<Filter> data,boolean mustSelected){
        titleView.setText(titleId);
        radioGroup.setMustSelected(mustSelected);
        // Each pass takes the next spanCount options; e.g. 7 options with spanCount 3 give the
        // rows [0,3), [3,6) and [6,7).
        for (int start = 0;start < data.size() ; start = start + spanCount){
            FilterRow filterRow = new FilterRow(context);
            radioGroup.addView(filterRow);
            // Hides the buttons past spanCount before bindData runs, and bindData makes only the
            // bound buttons visible again.
            filterRow.setVisibleCount(spanCount);
            // Only the first row is flagged as first, so every later row gets top padding.
            filterRow.bindData(data.subList(start, (start + spanCount > data.size()) ? data.size() : (start + spanCount)),(start == 0));
        }
    }


    /**
     * 设置选中监听
     */
    public void bindListener(MyRadioGroup.OnCheckItemListener onCheckItemListener){
        radioGroup.setOnCheckItemListener(onCheckItemListener);
    }
}
