/*
 * A LinearLayout whose children are SingleSelectionTextItemView options, one of which is chosen,
 * with the chosen index kept in checkedIndex. Options come either from the items_names attribute
 * of the public_filter styleable at inflation, with the first one checked, or from setViews with a
 * caller-chosen index. When an option reports that it became checked, its listener stores its
 * index and calls initCheck, which unchecks every other child. setCheckIndex does the same from
 * code and also stores the index. Each option's check id is its child position, which the
 * unchecking loops rely on.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravero.lc.R;

import java.util.List;

/**
 * 商品指定属性单选模块
 *
 */
public class ProductPublicRadioGroup extends LinearLayout {

    /**
     * -1 means no choice is known; it stays -1 when no items exist or no listener or setter has
     * set it.
     */
    private int checkedIndex = -1;// 商品选中状态的已选值的索引

    /**
     * Kept so setViews can build new child options after construction.
     */
    private Context context;

    public ProductPublicRadioGroup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads the item texts from the public_filter styleable.
     */
    public ProductPublicRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The TypedArray must be recycled after reading, which happens once all children are
        // added.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.public_filter);
        // 添加列表项
        CharSequence[] items = a.getTextArray(R.styleable.public_filter_items_names);
        // Without the items attribute no children are added and the group stays empty.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                CharSequence item = items[i];
                final SingleSelectionTextItemView singleSelectionTextItemView;
                // 默认选中
                if (i == 0) {
                    // Passes the loop index as the check id so it matches the child position; only
                    // index 0 starts checked.
                    singleSelectionTextItemView = new SingleSelectionTextItemView(context, item.toString(), i, true, new SingleSelectionTextItemView.OnTextCheckChangedListener() {
                        @Override
                        public void onCheckChanged(int checkId, boolean isChecked) {
                            if (isChecked) {
                                checkedIndex = checkId;
                                initCheck(checkedIndex);
                            }
                        }
                    });
                } else {
                    singleSelectionTextItemView = new SingleSelectionTextItemView(context, item.toString(), i, false, new SingleSelectionTextItemView.OnTextCheckChangedListener() {
                        @Override
                        public void onCheckChanged(int checkId, boolean isChecked) {
                            if (isChecked) {
                                checkedIndex = checkId;
                                initCheck(checkedIndex);
                            }
                        }
                    });
                }
                // 添加子textView
                addView(singleSelectionTextItemView);
            }
        }
        a.recycle();
    }

    public int getCheckId() {
        // Returns the stored index, -1 when none is known.
        return checkedIndex;
    }

    /**
     * 初始化单选模块
     *
     * @param currentChecked 默认选中
     */
    protected void initCheck(int currentChecked) {
        // Casts every child, so any child that is not a SingleSelectionTextItemView makes this
        // throw ClassCastException.
        int textItemcount = getChildCount();
        SingleSelectionTextItemView singleSelectionTextItemView;
        if (textItemcount > 0) {
            for (int i = 0; i < textItemcount; i++) {
                singleSelectionTextItemView = (SingleSelectionTextItemView) getChildAt(i);
                // 未选中
                if (i != currentChecked) {
                    singleSelectionTextItemView.setChecked(false);
                } else {
                    singleSelectionTextItemView.setChecked(true);
                }
            }
        }
    }

    /**
     * 由调用者设置已选中的类型索引
     *
     * @param checkedIndex
     */
    public void setCheckIndex(int checkedIndex) {
        // Same loop as initCheck, but called from code, and the index is stored even when it
        // matches no child.
        int textItemcount = getChildCount();
        SingleSelectionTextItemView singleSelectionTextItemView;
        if (textItemcount > 0) {
            for (int i = 0; i < textItemcount; i++) {
                singleSelectionTextItemView = (SingleSelectionTextItemView) getChildAt(i);
                // 未选中
                if (i != checkedIndex) {
                    singleSelectionTextItemView.setChecked(false);
                } else {
                    singleSelectionTextItemView.setChecked(true);
                }
            }
        }
        this.checkedIndex = checkedIndex;
    }

    /**
     * 设置分类标签
     *
     * @param values
     */
    public void setViews(List<String> values, int curIndex) {
        // A null or empty list leaves the current children and checkedIndex untouched.
        if (values != null && values.size() > 0) {
            // Old options are dropped before the new ones are added, so positions restart at 0.
            this.removeAllViews();

            for (int i = 0; i < values.size(); i++) {
                String itemValue = values.get(i);
                final SingleSelectionTextItemView singleSelectionTextItemView;
                // 选中
                if (i == curIndex) {
                    // For values [A, B, C] and curIndex 1, B is created checked and checkedIndex
                    // becomes 1.
                    checkedIndex = i;
                    singleSelectionTextItemView = new SingleSelectionTextItemView(context, itemValue, i, true, new SingleSelectionTextItemView.OnTextCheckChangedListener() {
                        @Override
                        public void onCheckChanged(int checkId, boolean isChecked) {
                            if (isChecked) {
                                checkedIndex = checkId;
                                initCheck(checkedIndex);
                            }
                        }
                    });
                } else {
                    singleSelectionTextItemView = new SingleSelectionTextItemView(context, itemValue, i, false, new SingleSelectionTextItemView.OnTextCheckChangedListener() {
                        @Override
                        public void onCheckChanged(int checkId, boolean isChecked) {
                            if (isChecked) {
                                checkedIndex = checkId;
                                initCheck(checkedIndex);
                            }
                        }
                    });
                }
                this.addView(singleSelectionTextItemView);
            }
        }
    }
}
