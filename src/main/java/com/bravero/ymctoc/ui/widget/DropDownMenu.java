/*
 * Builds a drop-down filter bar with three parts: a horizontal row of text-and-arrow tabs, a thin
 * line, and a content area. The content area stacks the caller's content view, a dimming mask and
 * a popup frame holding one popup per tab. setDropDownMenu must run once before any tab opens,
 * since it creates the mask and popup frame that switchTab, closeMenu and showFilter use. Clicks
 * on a tab, its text or its arrow resolve through their tag to the tab layout, and switchTab then
 * opens that tab's popup or, if it is already open, closes everything. currentTab holds the tab's
 * child index in the tab row, which counts dividers, so popup k belongs to child index 2k.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownMenu extends LinearLayout implements View.OnClickListener {

    /**
     * 弹出菜单容器，包含popupViews
     */
    private FrameLayout popupContainer;

    /**
     * tabMenuView里面选中的tab位置，-1表示未选中
     */
    private int currentTab = -1;

    /**
     * 分割线颜色
     */
    private int dividerColor = 0x00000000;

    /**
     * tab选中颜色
     */
    private int selectedTextColor = 0xFF38B8FF;

    /**
     * tab未选中颜色
     */
    private int unselectedTextColor = 0xFF000000;

    /**
     * 遮罩视图
     */
    private View maskView;

    /**
     * 遮罩颜色
     */
    private int maskColor = 0x99000000;

    /**
     * 菜单之上的tabLine
     */
    private View tabLine;
    /**
     * tab的字号
     */
    private int tabTextSize = 28;

    /**
     * Arrow drawable for the open tab; stays 0 when the attribute is absent, because getResourceId
     * falls back to the field's initial value.
     */
    private int selectedIconRes;

    /**
     * Arrow drawable for closed tabs; stays 0 when the attribute is absent, for the same reason.
     */
    private int unselectedIconRes;

    /**
     * Holds tab layouts at even indexes and dividers at odd indexes; every index-based lookup in
     * this class relies on that order.
     */
    private LinearLayout tabContainer;
    /**
     * Holds, from bottom to top in drawing order, the content view at 0, the mask at 1 and the
     * popup frame at 2.
     */
    private FrameLayout contentContainer;

    private OnSwitchListener switchListener;
    private OnDropDismissListener dismissListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical, so the tab row, the line and the content area stack from top to bottom.
        setOrientation(VERTICAL);

        //读取自定义属性
       TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // tabTextSize is read as pixels, default 28 px.
        int tabLineColor = typedArray.getColor(R.styleable.DropDownMenu_ddunderlineColor, 0xFFDDDDDD);
        dividerColor = typedArray.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
        selectedTextColor = typedArray.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, selectedTextColor);
        unselectedTextColor = typedArray.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, unselectedTextColor);
        int tabBackgroundColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, 0xFFFFFFFF);
        maskColor = typedArray.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, tabTextSize);
        selectedIconRes = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, selectedIconRes);
        unselectedIconRes = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, unselectedIconRes);
        // Recycled only after every attribute has been read into a field or local.
        typedArray.recycle();

        //初始化tabMenuView并添加到DropDownMenu
        tabContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setBackgroundColor(tabBackgroundColor);

        tabContainer.setLayoutParams(params);
        // The explicit indexes 0, 1 and 2 fix the child order as tab row, line, content.
        addView(tabContainer, 0);

        tabLine = new View(getContext());
        // The line under the tabs is 0.5 dp high and spans the full width.
        tabLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(0.5f)));
        tabLine.setBackgroundColor(tabLineColor);
        addView(tabLine, 1);

        //初始化contentContainer
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentContainer, 2);
    }

    /**
     * The arrow starts with the unselected icon; its own click listener lets a tap on the arrow
     * open the tab too, through the tag set in createTabLayout.
     */
    private ImageView createIndicatorView() {
        ImageView indicator = new ImageView(getContext());
        indicator.setImageResource(unselectedIconRes);
        indicator.setOnClickListener(this);
        return indicator;
    }

    /**
     * 切换菜单
     */
    private void switchTab(View target) {
        System.out.println(currentTab);
        // Steps by 2 so only tab layouts are visited and dividers are skipped; popup i/2 belongs
        // to tab i, e.g. child index 4 opens popup 2.
        for (int i = 0; i < tabContainer.getChildCount(); i = i + 2) {
            if (target == tabContainer.getChildAt(i)) {
                // Tapping the tab that is already open closes the menu instead of reopening it.
                if (currentTab == i) {
                    closeMenu();
                } else {
                    popupContainer.setVisibility(VISIBLE);
                    popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                    maskView.setVisibility(VISIBLE);
                    maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                    // Only the chosen popup becomes visible; the else branch hides every other
                    // tab's popup and resets its text and arrow.
                    popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    currentTab = i;
                    //改变当前menu字体，箭头状态
                    ((TextView) ((ViewGroup) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(selectedTextColor);
                    ((ImageView) ((ViewGroup) tabContainer.getChildAt(i)).getChildAt(1)).setImageResource(selectedIconRes);
                    //Listener
                    if (switchListener != null) {
                        // Reports the tab's position among the tabs, not its child index; child 4
                        // is reported as 2.
                        switchListener.onSwitch(i / 2);
                    }
                }
            } else {
                //改变非当前menu字体，箭头状态
                ((TextView) ((ViewGroup) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(unselectedTextColor);
                ((ImageView) ((ViewGroup) tabContainer.getChildAt(i)).getChildAt(1)).setImageResource(unselectedIconRes);
                popupContainer.getChildAt(i / 2).setVisibility(View.GONE);
            }

        }
    }


    /**
     * 添加item，最后一个tab隐藏
     */
    private void addTab(@NonNull List<String> tabTextList, int position) {
        // Every tab except the last gets a divider after it, and the last tab is hidden. For
        // example, four texts give seven children: tab0, divider, tab1, divider, tab2, divider,
        // tab3 (gone). The hidden tab still owns the last popup, which showFilter and
        // performClickLastTab open.
        LinearLayout tabLayout = createTabLayout(tabTextList, position);
        tabContainer.addView(tabLayout);
        if (position < tabTextList.size() - 1) {
            View view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(dpTpPx(0.5f), LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(dividerColor);
            tabContainer.addView(view);
            tabLayout.setVisibility(VISIBLE);
        } else {
            tabLayout.setVisibility(GONE);
        }

    }

    private TextView createTabTextView(List<String> tabTextList, int position) {
        TextView tabTv = new TextView(getContext());
        tabTv.setSingleLine();
        tabTv.setEllipsize(TextUtils.TruncateAt.END);
        // Uses the pixel unit because tabTextSize was read with getDimensionPixelSize.
        tabTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tabTv.setTextColor(unselectedTextColor);
        tabTv.setText(tabTextList.get(position));
        tabTv.setOnClickListener(this);
        return tabTv;
    }

    private LinearLayout createTabLayout(List<String> tabTextList, int position) {
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(HORIZONTAL);
        // Zero width with weight 1 splits the row evenly among the visible tabs; the height comes
        // from the px80 dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, getContext().getResources().getDimensionPixelSize(R.dimen.px80), 1.0f);
        params.gravity = Gravity.CENTER;
        tabLayout.setGravity(Gravity.CENTER);
        tabLayout.setLayoutParams(params);
        tabLayout.setOnClickListener(this);


        TextView textView = createTabTextView(tabTextList, position);
        ImageView indicatorView = createIndicatorView();
        tabLayout.addView(textView);
        tabLayout.addView(indicatorView);

        ((LinearLayout.MarginLayoutParams) indicatorView.getLayoutParams()).leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px8);
        // After addView the indicator holds LinearLayout params, which are margin params, so the
        // cast works; requestLayout applies the new left margin.
        indicatorView.requestLayout();

        // All three views carry the tab layout as their tag, so onClick resolves any of them to
        // the same view for switchTab's identity check.
        textView.setTag(tabLayout);
        indicatorView.setTag(tabLayout);
        tabLayout.setTag(tabLayout);

        return tabLayout;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Closes with the out animations.
        closeMenu(true);
    }

    public void closeMenu(boolean doAnim) {
        // Acts only while a tab or the filter is open, so the dismiss listener fires once per
        // opening. With doAnim false the views hide without the out animation.
        if (currentTab != -1 || (maskView != null && maskView.getVisibility() == VISIBLE)) {
            // Restores the open tab's text and arrow before currentTab is cleared below; this step
            // is skipped when only the filter was open.
            if (currentTab != -1) {
                ((TextView) ((ViewGroup) tabContainer.getChildAt(currentTab)).getChildAt(0)).setTextColor(unselectedTextColor);
                ((ImageView) ((ViewGroup) tabContainer.getChildAt(currentTab)).getChildAt(1)).setImageResource(unselectedIconRes);
            }
            popupContainer.setVisibility(GONE);
            if (doAnim) {
                popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            }
            maskView.setVisibility(GONE);
            if (doAnim) {
                maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            }
            currentTab = -1;
            if (dismissListener != null) {
                dismissListener.onDropDismiss();
            }
        }
    }

    public int dpTpPx(float dpValue) {
        // Adds 0.5 before truncating so the result rounds to nearest; e.g. 0.5 dp at density 3.0
        // gives 1.5 + 0.5 = 2.0, so 2 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Returns a child index in the tab row (0, 2, 4, ...), or -1 when no tab is open.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    public View getTabLine() {
        return tabLine;
    }

    /**
     * 初始化DropDownMenu
     */
    public void setDropDownMenu(@NonNull List<String> tabTextList, @NonNull List<View> popupViews, @NonNull View contentView) {
        // Each tab text needs exactly one popup, because tab index 2k opens popup k.
        if (tabTextList.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }

        for (int i = 0; i < tabTextList.size(); i++) {
            addTab(tabTextList, i);
        }

        //add contentView
        contentContainer.addView(contentView, 0);

        //init maskView
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // Tapping the dimmed area closes whatever is open, with animation.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Placed at index 1, above the content view.
        contentContainer.addView(maskView, 1);
        maskView.setVisibility(GONE);

        //init popup menu list view
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        // Added last so the popups draw above the mask.
        contentContainer.addView(popupContainer, 2);

        for (int i = 0; i < popupViews.size(); i++) {
            // Each popup takes the full width and wraps its height, so it hangs from the top of
            // the content area over the mask.
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }
    }


    @Override
    public void onClick(View v) {
        // Every clickable tab view carries its tab layout as its tag; a view without a tag is
        // ignored.
        View tabContent = (View) v.getTag();
        if (tabContent != null) {
            switchTab(tabContent);
        }
    }

    /**
     * 模拟点击
     */
    public void performClick(TabIndex tab) {
        // Takes a child index from TabIndex, e.g. TabTwo is child 2, the second tab; TabNone and
        // any index past the row do nothing.
        if (tab == TabIndex.TabNone || tab.getIndex() >= tabContainer.getChildCount()) {
            return;
        }
        View target = tabContainer.getChildAt(tab.getIndex());
        // Tags the tab with itself so that onClick passes it on to switchTab.
        target.setTag(target);
        target.performClick();
    }

    public void performClickLastTab() {
        // The final child is the hidden last tab; its click opens the last popup through onClick
        // and switchTab.
        View target = tabContainer.getChildAt(tabContainer.getChildCount() - 1);
        target.performClick();
    }

    public boolean isShowing() {
        // Returns false while only the filter is open, because showFilter leaves currentTab at -1.
        return currentTab != -1;
    }

    public void showFilter() {
        // Closes any open tab first, without animation, so its text, arrow and currentTab are
        // reset; the dismiss listener fires if something was open.
        closeMenu(false);
        popupContainer.setVisibility(VISIBLE);
        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
        maskView.setVisibility(VISIBLE);
        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
        // The last popup is the filter; every earlier popup is hidden so only the filter shows.
        int indexFilter = popupContainer.getChildCount() - 1;
        for (int i = 0; i < indexFilter; i++) {
            popupContainer.getChildAt(i).setVisibility(View.GONE);
        }
        popupContainer.getChildAt(indexFilter).setVisibility(View.VISIBLE);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public interface OnSwitchListener {
        public void onSwitch(int position);
    }

    public void setOnDropDismissListener(OnDropDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnDropDismissListener {
        public void onDropDismiss();
    }


    /**
     * Values are child indexes in the tab row, which has dividers at the odd indexes, so the first
     * three tabs sit at 0, 2 and 4.
     */
    public enum TabIndex {
        TabNone(-1),
        TabOne(0),
        TabTwo(2),
        TabThree(4);
        private final int index;
        /**
         * Keyed by toString, which returns the index as text.
         */
        private static final Map<String, TabIndex> indexMap = new HashMap<String, TabIndex>();

        static {
            TabIndex[] values = TabIndex.values();
            for (TabIndex value : values) {
                indexMap.put(value.toString(), value);
            }
        }

        private TabIndex(int index) {
            this.index = index;
        }

        public static TabIndex getTabByIndex(int index) {
            // Looks up by child index, e.g. 4 maps through the key "4" to TabThree; an index with
            // no constant, such as 1 or 6, gives TabNone.
            TabIndex tab = indexMap.get(index + "");
            return tab == null ? TabIndex.TabNone : tab;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return String.valueOf(index);
        }
    }

    public void setTabClickable(boolean enable) {
        // Visits only even indexes, skipping dividers; the text and arrow are switched too,
        // because each has its own click listener.
        for (int i = 0; i < tabContainer.getChildCount(); i = i + 2) {
            ViewGroup tab = (ViewGroup) tabContainer.getChildAt(i);
            tab.setClickable(enable);
            for (int j = 0; j < tab.getChildCount(); j++) {
                tab.getChildAt(j).setClickable(enable);
            }
        }
    }

    public void setTabText(int tabIndex, String text) {
        // tabIndex is a child index in the tab row, e.g. 2 for the second tab, not a tab position.
        if (tabIndex == -1 || tabIndex >= tabContainer.getChildCount()) {
            return;
        }
        ((TextView) ((ViewGroup) tabContainer.getChildAt(tabIndex)).getChildAt(0)).setText(text);
    }

    /**
     * 改变当前tab text
     */
    public void setTabText(String text) {
        // Renames only the open tab; nothing happens when no tab is open.
        if (currentTab != -1) {
            ((TextView) ((ViewGroup) tabContainer.getChildAt(currentTab)).getChildAt(0)).setText(text);
        }

    }

    public void setCurrentTab(int index) {
        // Sets only the field; tab colors, arrows and popups stay as they are.
        currentTab = index;
    }
}
