/*
 * A price-filter panel that keeps preset price checkboxes and min/max text fields mutually
 * exclusive. Presets are built from two parallel resource arrays, and bindCheckBoxes maps them
 * onto a two-level grid of CheckBoxes, rebinding after every change. Checking a preset clears the
 * text fields, while typing non-empty text or releasing a touch on either field unchecks every
 * preset. Callers read the result through getMinPrice, getMaxPrice or getCheckedPriceFilter.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravero.lc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格筛选Menu
 * <p/>
 * 1: 选择预设的价格后，文本框里数字清空
 * 2: 文本框数字有改动后,其它的预设价格取消选择
 *
 */
public class PriceFilterView extends FrameLayout implements TextWatcher, View.OnTouchListener {

    private EditText minPriceEditText;
    private EditText maxPriceEditText;
    /**
     * Result cache written by getCheckedPriceFilter; it is recomputed on every call and never read
     * directly.
     */
    private PriceFilter checkedFilter;
    private List<PriceFilter> priceFilters;

    private String[] tipArray;
    private int[] priceArray;
    private LinearLayout filterGroup;

    public PriceFilterView(Context context) {
        super(context);
        initView();
    }

    public PriceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PriceFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_price, this);
        filterGroup = (LinearLayout) findViewById(R.id.filter_price_group);

        minPriceEditText = (EditText) findViewById(R.id.price_min_edittext);
        minPriceEditText.addTextChangedListener(this);
        minPriceEditText.setOnTouchListener(this);
        maxPriceEditText = (EditText) findViewById(R.id.price_max_edittext);
        maxPriceEditText.setOnTouchListener(this);
        maxPriceEditText.addTextChangedListener(this);

        setupFilters();
    }

    private void setupFilters() {
        loadFilterData();
        bindCheckBoxes();
    }

    /**
     * Each child of filterGroup is a row of CheckBoxes, and filter index is i * rowSize + j. For
     * example, with rows of 3, row 1 column 2 maps to filter 5. This assumes every row has the
     * same size and enough filters exist. Each call resets text, checked state and the click
     * listener, so it also serves as the refresh after state changes.
     */
    private void bindCheckBoxes() {
        int count = filterGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            ViewGroup childGroup = (ViewGroup) filterGroup.getChildAt(i);

            for (int j = 0; j < childGroup.getChildCount(); j++) {
                final CheckBox checkBox = (CheckBox) childGroup.getChildAt(j);
                final PriceFilter filter = priceFilters.get(i * childGroup.getChildCount() + j);
                checkBox.setText(filter.name);
                checkBox.setChecked(filter.isChecked);
                checkBox.setTag(filter);
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing all presets first leaves at most one checked. isChecked already
                        // holds the state toggled by this click, so clicking a checked box
                        // unchecks it.
                        uncheckAll();
                        filter.isChecked = checkBox.isChecked();
                        bindCheckBoxes();
                        if (filter.isChecked) {
                            // Clearing the fields fires afterTextChanged, but the text is then
                            // empty, so the new selection survives.
                            clearEditText();
                        }
                    }
                });
            }
        }
    }


    /**
     * 加载filter数据
     */
    private void loadFilterData() {

        // The entries are paired by index, so tipArray needs at least as many entries as
        // priceArray.
        tipArray = getContext().getResources().getStringArray(R.array.price_filter_tip);
        priceArray = getContext().getResources().getIntArray(R.array.price_filter);

        priceFilters = new ArrayList<PriceFilter>();
        for (int i = 0; i < priceArray.length; i++) {
            PriceFilter priceFilter = new PriceFilter();
            priceFilter.name = tipArray[i];
            priceFilter.price = priceArray[i];
            priceFilter.isChecked = false;
            priceFilters.add(priceFilter);
        }
    }

    private void uncheckAll() {
        for (int i = 0; i < priceFilters.size(); i++) {
            PriceFilter filter = priceFilters.get(i);
            filter.isChecked = false;
        }
    }

    public String getMinPrice() {
        return minPriceEditText.getText().toString();
    }

    public String getMaxPrice() {
        return maxPriceEditText.getText().toString();
    }

    public EditText getETMinPrice() {
        return minPriceEditText;
    }

    public EditText getETMaxPrice() {
        return maxPriceEditText;
    }

    public class PriceFilter {
        public String name;
        public int price;
        public boolean isChecked;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty text is ignored so that clearEditText, called when a preset is chosen, does not undo
     * that choice.
     */
    @Override
    public void afterTextChanged(Editable s) {
        /**
         * 当文本有改动且preset price有选中时，取消对preset price的选中
         */
        if (!TextUtils.isEmpty(s.toString()) && getCheckedPriceFilter() != null) {
            cancelAllChecked();
        }
    }

    public void cancelAllChecked() {
        uncheckAll();
        bindCheckBoxes();
    }

    /**
     * A field is cleared only when its trimmed text is non-empty; a field holding only whitespace
     * is left unchanged.
     */
    public void clearEditText() {
        if (!TextUtils.isEmpty(maxPriceEditText.getText().toString().trim())) {
            maxPriceEditText.setText("");
        }

        if (!TextUtils.isEmpty(minPriceEditText.getText().toString().trim())) {
            minPriceEditText.setText("");
        }
    }

    /**
     * Returns the first checked filter, or null when none is checked.
     */
    public PriceFilter getCheckedPriceFilter() {
        checkedFilter = null;
        for (int i = 0; i < priceFilters.size(); i++) {
            PriceFilter filter = priceFilters.get(i);
            if (filter.isChecked) {
                checkedFilter = filter;
                break;
            }
        }
        return checkedFilter;
    }

    /**
     * 当用户点触EditText后，preset price取消选择
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_UP and returns false, so the EditText still takes focus and places its
        // cursor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cancelAllChecked();
        }
        return false;
    }
}
