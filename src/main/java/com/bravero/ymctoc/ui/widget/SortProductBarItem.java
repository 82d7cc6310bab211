/*
 * A tappable sort header: each tap moves it through ascending, descending and reset, repaints its
 * title colour and triangle icon to match, and passes the new state to the listener. The click
 * handler changes sortState and then calls refreshSortIcon, while resetDefaultStatus lets outside
 * code put the header back to the neutral look without notifying the listener. The title comes
 * from the sort_title attribute or from either setSortTitle overload.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;

/**
 * 分类搜索标题栏
 */
public class SortProductBarItem extends FrameLayout {
    private OnClickSortTitleListener listener;
    private String title = "价格";

    /**
     * 0 means never clicked, 1 ascending, 2 descending, 3 reset; only the click handler and
     * resetDefaultStatus change it.
     */
    private int sortState = 0;
    private TextView titleView;
    private ImageView sortTriangle;

    public interface OnClickSortTitleListener {
        void onClickSortTitle(SortProductBarItem sortTypeView, int status);//status,1升序;2降序;3重置
    }

    public SortProductBarItem(Context context) {
        this(context, null);
    }

    public SortProductBarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortProductBarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortType);
            // If sort_title is not set,
            // getString returns null and replaces the default "价格", so the layout's own text
            // stays.
            title = typedArray.getString(R.styleable.SortType_sort_title);
            typedArray.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.view_sort_product_bar_item, this);
        initView();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        sortTriangle = (ImageView) findViewById(R.id.iv_sort_triangle);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 % 3 and 3 % 3 are both 0, so the cycle is 0→1, 1→2, 2→3, 3→1: a fresh or reset
                // header always starts again at ascending.
                if (sortState % 3 == 0) {
                    sortState = 1;
                } else {
                    sortState++;
                }
                refreshSortIcon();
                if (null != listener) {
                    listener.onClickSortTitle(SortProductBarItem.this, sortState);
                }
            }
        });
    }

    /**
     * State 0 has no branch, so before the first click the colour and icon are left as the layout
     * defines them.
     */
    private void refreshSortIcon() {
        if (sortState == 1) {
            titleView.setTextColor(getResources().getColor(R.color.common_topic));
            sortTriangle.setImageResource(R.drawable.icon_sort_asc);
        } else if (sortState == 2) {
            titleView.setTextColor(getResources().getColor(R.color.common_topic));
            sortTriangle.setImageResource(R.drawable.icon_sort_desc);
        } else if (sortState == 3) {
            titleView.setTextColor(getResources().getColor(R.color.c_99));
            sortTriangle.setImageResource(R.drawable.icon_sort_default);
        }
    }

    /**
     * Both the untouched state and the reset state count as neutral.
     */
    private boolean isDefaultStatus() {
        return (sortState == 3 || sortState == 0);
    }

    /**
     * Skips a never-clicked header so its layout look is kept, and does not notify the listener.
     */
    public void resetDefaultStatus() {
        if (!isDefaultStatus()) {
            sortState = 3;
            refreshSortIcon();
        }
    }

    /**
     * 设置排序点击事件
     */
    public void setOnClickSortTitleListener(OnClickSortTitleListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the resolved string so the title field matches the displayed text.
     */
    public void setSortTitle(int titleRes) {
        title = getResources().getString(titleRes);
        titleView.setText(titleRes);
    }

    public void setSortTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }
}
