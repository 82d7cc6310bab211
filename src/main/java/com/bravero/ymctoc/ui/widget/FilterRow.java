/*
 * One row of up to three radio buttons inflated from row_filter and filled from a slice of Filter
 * options. setVisibleCount hides unused slots. bindData writes text, tag and default check state
 * to the leading buttons and adds top padding on every row except the first.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.model.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterRow extends LinearLayout {


    /**
     * Kept in the fixed order first, second, third; bindData indexes into it by option position,
     * so a slice can hold at most three options.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

    private Context context;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;

    public FilterRow(Context context) {
        this(context, null);
    }

    public FilterRow(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public FilterRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.row_filter,this);
        firstRadio = (RadioButton) findViewById(R.id.rb_1);
        secondRadio = (RadioButton) findViewById(R.id.rb_2);
        thirdRadio = (RadioButton) findViewById(R.id.rb_3);

        radioButtons.add(firstRadio);
        radioButtons.add(secondRadio);
        radioButtons.add(thirdRadio);
    }

    public void bindData(List<Filter> data, boolean isFirst){

        // The first row gets no top padding; every other row gets the px24 dimension as a gap.
        int top = isFirst ? 0 : getResources().getDimensionPixelSize(R.dimen.px24);
        setPadding(0, top, 0, 0);

        for (int i = 0; i < data.size() ; i++) {
            Filter filter = data.get(i);
            RadioButton currentButton = radioButtons.get(i);
            currentButton.setText(filter.getText());
            currentButton.setTag(filter.getTag());
            currentButton.setChecked(filter.isDefaultSelected());
            currentButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides buttons at index count and above, so with spanCount 2 the third button never shows.
     */
    public void setVisibleCount(int count){
        for (int i = 0; i < radioButtons.size(); i ++) {
            if (i >= count) {
                radioButtons.get(i).setVisibility(GONE);
            }
        }
    }
}
