/*
 * Popup filter panel: setFilterOption supplies an options object that is edited in place, and the
 * first setFilterOptionsResult call builds product type, gender and size choice groups whose
 * listeners write into that object. Confirm works out a price range from the price view, passes
 * the same object to onFilterSelected, then calls onCancel through dismiss. Cancel calls only
 * onCancel. A layout-change listener scrolls the min price field into view when the bottom edge
 * rises by more than the threshold, as when a soft keyboard opens.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.http.response.FilterOptionsResult;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.ui.model.Filter;
import com.bravero.ymctoc.utility.ScrollViewUtils;
import com.bravero.ymsdk.net.utils.TextUtils;

import java.util.ArrayList;

public class LqFilterView extends FrameLayout implements View.OnClickListener, View.OnLayoutChangeListener {
    // 上下文环境
    private Context context;

    // scrollView滚动阈值 px
    private int scrollThreshold = 100;

    // 筛选选项实例
    private FilterOptions filterOptions;
    private FilterOptionsResult filterOptionsResult;

    // View：包括产品类型，价格和自定义价格，性别和尺寸
    private ScrollView scrollView;
    private FilterLayout productTypeLayout;
    private PriceFilterView priceFilterView;
    private FilterLayout genderLayout;
    private FilterLayout sizeLayout;

    private RelativeLayout bottomLayout;
    private TextView confirmButton;
    private TextView cancelButton;

    private onFilterListener filterListener;

    public LqFilterView(@NonNull Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public LqFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public LqFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    /**
     * Turns a localized label into a code: male 1, female 2, child 3, no limit 4, and any other
     * text 0.
     */
    private String genderValue(String genderText) {
        int value = 0;
        if (genderText.equals(context.getString(R.string.male))) {
            value = 1;
        } else if (genderText.equals(context.getString(R.string.female))) {
            value = 2;
        } else if (genderText.equals(context.getString(R.string.child))) {
            value = 3;
        } else if (genderText.equals(context.getString(R.string.no_limit))) {
            value = 4;
        }
        return String.valueOf(value);
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_filter_popup_window, this);

        scrollView = (ScrollView) rootView.findViewById(R.id.view_scroll);
        productTypeLayout = (FilterLayout) rootView.findViewById(R.id.layout_filter_product_type);
        priceFilterView = (PriceFilterView) rootView.findViewById(R.id.view_price_filter);
        genderLayout = (FilterLayout) rootView.findViewById(R.id.layout_filter_gender);
        sizeLayout = (FilterLayout) rootView.findViewById(R.id.layout_filter_size);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        cancelButton = (TextView) rootView.findViewById(R.id.product_filter_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.product_filter_confirm);

        // 防止软键盘遮挡
        rootView.addOnLayoutChangeListener(this);
        // Focusable, together with the layout listener, lets the panel react when a soft keyboard
        // resizes it.
        setFocusable(true);

        // No action is taken on this click, but registering a listener makes the bar clickable, so
        // taps on it stop there.
        bottomLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * The parameter is the server result, while this.filterOptions is the
     * edited options. setFilterOption must run first, because the loop reads the field and the
     * listeners write into it.
     */
    private void bindFilterOptions(FilterOptionsResult result) {
        if (result != null) {
            if (result.productTypes == null || result.productTypes.size() == 0) {
                productTypeLayout.setVisibility(View.GONE);
            } else {
                productTypeLayout.setVisibility(View.VISIBLE);
                ArrayList<Filter> productTypeList = new ArrayList<>();

                int size = result.productTypes.size();
                for (int i = 0; i < size; i++) {
                    String productTypeText = result.productTypes.get(i);
                    String productValue = productTypeValue(productTypeText);
                    Filter productType = new Filter(productTypeText, productValue);
                    // Compared as strings. Example: if productType is 1 and the label equals the
                    // distribution string, the value "1" matches and that option starts selected.
                    if (productValue.equals(this.filterOptions.productType + "")) {
                        productType.setDefaultSelected(true);
                    }

                    productTypeList.add(productType);
                }

                productTypeLayout.bindData(R.string.filter_product_type, 2, productTypeList, true);
                productTypeLayout.bindListener(new MyRadioGroup.OnCheckItemListener() {
                    @Override
                    public void onCheck(int checkId, String checkData) {
                        if (TextUtils.isEmpty(checkData)) {
                            LqFilterView.this.filterOptions.productType = 0;
                        } else {
                            // Group values come from productTypeValue, so they parse as integers.
                            LqFilterView.this.filterOptions.productType = Integer.valueOf(checkData);
                        }
                    }
                });
            }

            // Unlike productTypes, genders has no null check, so the result must carry a non-null
            // list.
            if (result.genders.size() == 0) {
                genderLayout.setVisibility(View.GONE);
            } else {
                genderLayout.setVisibility(View.VISIBLE);
                ArrayList<Filter> genderList = new ArrayList<>();

                int size = result.genders.size();
                for (int i = 0; i < size; i++) {
                    String genderText = result.genders.get(i);
                    String genderValue = genderValue(genderText);
                    // Gender options are never marked as preselected, unlike product types.
                    Filter gender = new Filter(genderText, genderValue);

                    genderList.add(gender);
                }

                genderLayout.bindData(R.string.filter_gender, 2, genderList);
                genderLayout.bindListener(new MyRadioGroup.OnCheckItemListener() {
                    @Override
                    public void onCheck(int checkId, String checkData) {
                        if (TextUtils.isEmpty(checkData)) {
                            LqFilterView.this.filterOptions.genderType = 0;
                        } else {
                            LqFilterView.this.filterOptions.genderType = Integer.valueOf(checkData);
                        }
                    }
                });
            }

            if (result.getSizeList() != null && !result.getSizeList().isEmpty()) {
                sizeLayout.setVisibility(View.VISIBLE);

                ArrayList<Filter> sizeList = new ArrayList<>();
                int size = result.getSizeList().size();
                for (int i = 0; i < size; i++) {
                    String description = result.getSizeList().get(i);
                    // The size string is both the label and the value passed back on check.
                    String sizeValue = result.getSizeList().get(i);
                    Filter sizeOption = new Filter(description, sizeValue);

                    sizeList.add(sizeOption);
                }

                sizeLayout.bindData(R.string.filter_size, 3, sizeList);
                sizeLayout.bindListener(new MyRadioGroup.OnCheckItemListener() {
                    @Override
                    public void onCheck(int checkId, String checkData) {
                        // Cleared on each check, so sizeList holds at most one size, or none when
                        // the group reports empty data.
                        LqFilterView.this.filterOptions.sizeList.clear();
                        if (!TextUtils.isEmpty(checkData)) {
                            LqFilterView.this.filterOptions.sizeList.add(checkData);
                        }
                    }
                });
            } else {
                sizeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Distribution maps to 1, the second type string to 2, and any other text to 0.
     */
    private String productTypeValue(String productTypeText) {
        int value = 0;
        if (productTypeText.equals(context.getString(R.string.filter_product_type_distribution))) {
            value = 1;
        } else if (productTypeText.equals(context.getString(R.string.filter_product_type_aolai))) {
            value = 2;
        }

        return String.valueOf(value);
    }

    /**
     * Defaults to 0 to 99999999. A preset price gives 0 up to that price. Custom fields: min "500"
     * and max "100" swap to 100..500; an empty min with max "0" gives 0..0, which the last check
     * widens to 99999999. Integer.parseInt throws on non-numeric text.
     */
    private void confirmFilter() {
        // 价格设置
        filterOptions.minPrice = 0;
        filterOptions.maxPrice = 99999999;

        if (priceFilterView.getCheckedPriceFilter() != null) {
            filterOptions.minPrice = 0;
            filterOptions.maxPrice = priceFilterView.getCheckedPriceFilter().price;
        } else {
            if (!TextUtils.isEmpty(priceFilterView.getMinPrice())) {
                filterOptions.minPrice = Integer.parseInt(priceFilterView.getMinPrice());
            }
            if (!TextUtils.isEmpty(priceFilterView.getMaxPrice())) {
                filterOptions.maxPrice = Integer.parseInt(priceFilterView.getMaxPrice());
            }

            // 交换最小值和最大值
            if (filterOptions.minPrice > filterOptions.maxPrice) {
                int priceSwap = filterOptions.minPrice;
                filterOptions.minPrice = filterOptions.maxPrice;
                filterOptions.maxPrice = priceSwap;
            }

            if (filterOptions.maxPrice <= 0) {
                filterOptions.maxPrice = 99999999;
            }
        }

        // 回调接口
        if (filterListener != null) {
            filterListener.onFilterSelected(filterOptions);
        }

        // 关闭筛选视图
        dismiss();
    }

    public void dismiss() {
        // Only notifies the listener; the panel does not hide itself here.
        if (filterListener != null)
            filterListener.onCancel();
    }

    public EditText getMaxPriceEdit() {
        return priceFilterView.getETMaxPrice();
    }

    public EditText getMinPriceEdit() {
        return priceFilterView.getETMinPrice();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == confirmButton) {
            confirmFilter();
        } else if (v == bottomLayout) {
            // nothing to do
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 若新旧底部有一个为0，不滑动
        if (oldBottom != 0 && bottom != 0) {
            // 若键盘上升高度超过阈值,滑动
            if ((oldBottom - bottom) > scrollThreshold) {
                // The scroll is posted with a 200 ms delay instead of running inside the layout
                // callback. Example: old bottom 1800 and new bottom 1000 differ by 800, which is
                // over 100, so it scrolls.
                YmApp.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScrollViewUtils.scrollToVisible(scrollView, getMinPriceEdit());
                    }
                }, 200);
            }
        }
    }

    public void setFilterOption(FilterOptions filterOptions) {
        if (filterOptions != null) {
            this.filterOptions = filterOptions;
        }
    }

    public void setFilterOptionsResult(FilterOptionsResult filterOptionsResult) {
        // Only the first result is bound and later ones are ignored, so setFilterOption must run
        // before the first call.
        if (this.filterOptionsResult == null) {
            this.filterOptionsResult = filterOptionsResult;
            bindFilterOptions(this.filterOptionsResult);
        }
    }

    public void setOnFilterListener(onFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public interface onFilterListener {
        void onCancel();

        void onFilterSelected(FilterOptions filterOptions);
    }
}
