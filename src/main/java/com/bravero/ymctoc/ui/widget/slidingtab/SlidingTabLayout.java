/*
 * Builds one tab view per page of a ViewPager's adapter inside a horizontal LinearLayout, which is
 * the only child of this horizontal scroll view, and draws an indicator, underline and dividers
 * over them in onDraw. setViewPager must be called once the pager has its adapter; it registers
 * this view as the page listener and calls notifyDataSetChanged, which rebuilds the tabs. The
 * pager's callbacks, setCurrentTab and notifyDataSetChanged write the shared currentTab and
 * currentPositionOffset fields. scrollToCurrentTab and calcIndicatorRect read them to centre the
 * strip and place the indicator. The fields are protected, so subclasses can move the indicator
 * through them as well.
 */
package com.bravero.ymctoc.ui.widget.slidingtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;

/**
 * Scrollable tab strip for a ViewPager: one tab per page titled by the adapter's getPageTitle, an
 * indicator that follows the pager's scrolling, an optional underline and dividers. An adapter
 * that implements TextTabProvider gets two-line tabs (status text over time text). Attributes
 * come from the SlidingTabLayout styleable (tl_*).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Values of tl_indicator_style: a bar at the top or bottom set by tl_indicator_gravity, a
     * triangle standing on the bottom edge pointing up, or a rounded block behind the title.
     */
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_TRIANGLE = 1;
    private static final int STYLE_BLOCK = 2;

    /**
     * tl_textBold values: no bold title, bold on the selected tab only, bold on every tab.
     */
    private static final int TEXT_BOLD_NONE = 0;
    private static final int TEXT_BOLD_WHEN_SELECT = 1;
    private static final int TEXT_BOLD_BOTH = 2;

    /**
     * Tab taps. onTabSelect is called when a tab other than the current one is tapped,
     * onTabReselect when the current one is tapped again.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    /**
     * Implemented by a pager adapter whose tabs show two lines.
     */
    public interface TextTabProvider {
        String getStatusText(int position);

        String getTimeText(int position);
    }

    /**
     * Child i is the tab of page i, because notifyDataSetChanged adds tabs in page order at their
     * index; the click handler and the drawing code rely on that.
     */
    protected final LinearLayout tabsContainer;
    protected ViewPager viewPager;
    /**
     * Adapter count at the last rebuild, or 0 when no pager is set.
     */
    protected int tabCount;
    /**
     * The indicator lies between tab currentTab and the next one, currentPositionOffset of the
     * way.
     */
    protected int currentTab;
    protected float currentPositionOffset;
    private OnTabSelectListener listener;
    /**
     * The last x passed to scrollTo, so repeated scroll callbacks with the same target skip the
     * call.
     */
    private int lastScrollX;

    /**
     * Shared by the underline, the block and the bar indicator; its colour is set before each
     * draw.
     */
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trianglePath = new Path();
    /**
     * Used only to measure title widths in titleMargin.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int dividerColor;
    private float dividerPadding;
    private float dividerWidth;
    private int indicatorColor;
    private float indicatorCornerRadius;
    private int indicatorGravity;
    private float indicatorHeight;
    private float indicatorMarginBottom;
    private float indicatorMarginLeft;
    private float indicatorMarginRight;
    private float indicatorMarginTop;
    private int indicatorStyle;
    private float indicatorWidth;
    private boolean indicatorWidthEqualTitle;
    private float tabPadding;
    private boolean tabSpaceEqual;
    private float tabWidth;
    private boolean textAllCaps;
    private int textBold;
    private int textSelectColor;
    private int textUnselectColor;
    private float textSize;
    private float timeSelectTextSize;
    private int timeTextSelectColor;
    private int timeTextUnselectColor;
    private float timeUnselectTextSize;
    private int underlineColor;
    private int underlineGravity;
    private float underlineHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport lets the MATCH_PARENT container span the whole strip when the tabs are
        // narrower, which the weighted tl_tab_space_equal layout needs; setWillNotDraw(false)
        // makes this ViewGroup run onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        // Read first, because the defaults for colour, height, width, corner radius and margins
        // below depend on the style.
        indicatorStyle = a.getInt(R.styleable.SlidingTabLayout_tl_indicator_style, STYLE_NORMAL);
        indicatorColor = a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color,
                Color.parseColor(indicatorStyle == STYLE_BLOCK ? "#4B6A87" : "#FF1A30"));
        // A negative height is kept as a marker: for a block, onDraw then fills the height minus
        // the top and bottom margins.
        indicatorHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height,
                dp2px(indicatorStyle == STYLE_TRIANGLE ? 4 : (indicatorStyle == STYLE_BLOCK ? -1 : 2)));
        // Zero or negative means no fixed width, and the indicator is as wide as the tab; a
        // triangle defaults to 10dp.
        indicatorWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_width,
                dp2px(indicatorStyle == STYLE_TRIANGLE ? 10 : -1));
        // For a block, the negative default makes onDraw round it to half its height.
        indicatorCornerRadius = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_corner_radius,
                dp2px(indicatorStyle == STYLE_BLOCK ? -1 : 0));
        indicatorMarginLeft = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_margin_left, 0);
        indicatorMarginTop = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_margin_top,
                dp2px(indicatorStyle == STYLE_BLOCK ? 7 : 0));
        indicatorMarginRight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_margin_right, 0);
        indicatorMarginBottom = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_margin_bottom,
                dp2px(indicatorStyle == STYLE_BLOCK ? 7 : 0));
        indicatorGravity = a.getInt(R.styleable.SlidingTabLayout_tl_indicator_gravity, Gravity.BOTTOM);
        indicatorWidthEqualTitle = a.getBoolean(R.styleable.SlidingTabLayout_tl_indicator_width_equal_title, false);

        underlineColor = a.getColor(R.styleable.SlidingTabLayout_tl_underline_color, Color.parseColor("#F2F2F2"));
        underlineHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_underline_height, 0);
        underlineGravity = a.getInt(R.styleable.SlidingTabLayout_tl_underline_gravity, Gravity.BOTTOM);

        dividerColor = a.getColor(R.styleable.SlidingTabLayout_tl_divider_color, Color.parseColor("#DDDDDD"));
        dividerWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_divider_width, 0);
        dividerPadding = a.getDimension(R.styleable.SlidingTabLayout_tl_divider_padding, dp2px(12));

        textSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textsize, sp2px(14));
        textSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, Color.parseColor("#FF1A30"));
        textUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, Color.parseColor("#333333"));
        textBold = a.getInt(R.styleable.SlidingTabLayout_tl_textBold, TEXT_BOLD_NONE);
        textAllCaps = a.getBoolean(R.styleable.SlidingTabLayout_tl_textAllCaps, false);
        timeSelectTextSize = a.getDimension(R.styleable.SlidingTabLayout_tl_time_select_textsize, sp2px(12));
        // Unset time sizes and colours fall back to the selected size and to the main title
        // colours.
        timeUnselectTextSize = a.getDimension(R.styleable.SlidingTabLayout_tl_time_unselect_textsize, timeSelectTextSize);
        timeTextSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_time_textSelectColor, textSelectColor);
        timeTextUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_time_textUnselectColor, textUnselectColor);

        tabSpaceEqual = a.getBoolean(R.styleable.SlidingTabLayout_tl_tab_space_equal, false);
        tabWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_tab_width, dp2px(-1));
        // Tabs that wrap their text default to 20dp side padding; equal-spaced or fixed-width tabs
        // default to none.
        tabPadding = a.getDimension(R.styleable.SlidingTabLayout_tl_tab_padding,
                tabSpaceEqual || tabWidth > 0 ? dp2px(0) : dp2px(20));
        a.recycle();

        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter. Tabs are built from it at once.
     */
    public void setViewPager(ViewPager viewPager) {
        // Checked before any state changes, so a rejected call leaves the view as it was.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        this.viewPager = viewPager;
        // Removing first keeps a repeated call with the same pager from registering this listener
        // twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are cleared even when no pager is set, leaving an empty strip.
        tabsContainer.removeAllViews();
        if (viewPager == null) {
            tabCount = 0;
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView;
            // An adapter that implements TextTabProvider gets two-line tabs, and its getPageTitle
            // is not used.
            if (adapter instanceof TextTabProvider) {
                TextTabProvider provider = (TextTabProvider) adapter;
                tabView = createTwoLineTab(provider.getStatusText(i), provider.getTimeText(i));
            } else {
                CharSequence title = adapter.getPageTitle(i);
                tabView = createTab(title == null ? "" : title.toString());
            }
            addTab(i, tabView);
        }
        // The indicator starts on the pager's current page with no offset; no scrolling happens
        // here.
        currentTab = viewPager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabSelection(currentTab);
    }

    public void setCurrentTab(int currentTab) {
        // The indicator jumps here at once; if the pager then scrolls towards the page,
        // onPageScrolled overwrites these values as it moves.
        this.currentTab = currentTab;
        this.currentPositionOffset = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection(currentTab);
        invalidate();
    }

    /**
     * The size is applied in pixels because textSize was read as a dimension already in pixels, so
     * it is not scaled twice.
     */
    private TextView createTitleView(String text) {
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setText(textAllCaps ? text.toUpperCase() : text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return titleView;
    }

    private View createTab(String title) {
        TextView titleView = createTitleView(title);
        titleView.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
        return titleView;
    }

    /**
     * The status line comes first and the time line second; updateTabSelection relies on exactly
     * this order and count of children.
     */
    private View createTwoLineTab(String statusText, String timeText) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
        tab.addView(createTitleView(statusText == null ? "" : statusText));
        TextView timeView = createTitleView(timeText == null ? "" : timeText);
        // Starts at the unselected size; updateTabSelection switches it when the tab is selected.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeUnselectTextSize);
        tab.addView(timeView);
        return tab;
    }

    private void addTab(int position, View tabView) {
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than captured, and a view no longer
                // in the container is ignored.
                int index = tabsContainer.indexOfChild(v);
                if (index < 0) {
                    return;
                }
                // viewPager is set here, because tabs exist only after setViewPager; the pager
                // moves first and the listener is told afterwards.
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                    if (listener != null) {
                        listener.onTabSelect(index);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(index);
                }
            }
        });
        LinearLayout.LayoutParams params;
        // Width rules in order: equal shares by weight 1, then a fixed tl_tab_width, then the
        // width of the content.
        if (tabSpaceEqual) {
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        } else if (tabWidth > 0) {
            params = new LinearLayout.LayoutParams((int) tabWidth, LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        tabsContainer.addView(tabView, position, params);
    }

    /**
     * Colours the tab at position as selected and all others as unselected.
     */
    protected void updateTabSelection(int position) {
        // Runs over the container's children, so it works before and after tabCount changes.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            // With TEXT_BOLD_WHEN_SELECT and position 2, only the tab at index 2 gets fake bold;
            // with TEXT_BOLD_BOTH every tab does.
            boolean bold = textBold == TEXT_BOLD_BOTH || (textBold == TEXT_BOLD_WHEN_SELECT && selected);
            View tab = tabsContainer.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(selected ? textSelectColor : textUnselectColor);
                ((TextView) tab).getPaint().setFakeBoldText(bold);
            } else if (tab instanceof LinearLayout && ((LinearLayout) tab).getChildCount() == 2) {
                TextView statusView = (TextView) ((LinearLayout) tab).getChildAt(0);
                TextView timeView = (TextView) ((LinearLayout) tab).getChildAt(1);
                statusView.setTextColor(selected ? textSelectColor : textUnselectColor);
                statusView.getPaint().setFakeBoldText(bold);
                timeView.setTextColor(selected ? timeTextSelectColor : timeTextUnselectColor);
                // On two-line tabs only the status line can be bold; the time line changes colour
                // and size instead.
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? timeSelectTextSize : timeUnselectTextSize);
            }
        }
    }

    /**
     * Scrolls so that the indicator's tab is in the middle of the strip where possible.
     */
    protected void scrollToCurrentTab() {
        // Nothing to scroll to when there are no tabs or currentTab has no child.
        if (tabCount <= 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        // Tab left 300, width 100, offset 0.5 and a 400px strip without padding give 300 + 50 -
        // 150 = 200, which puts the indicator's centre mid-strip. HorizontalScrollView.scrollTo
        // keeps the value within the scrollable range, so the first and last tabs stay at the
        // edges.
        int newScrollX = tab.getLeft() + offset - (getWidth() - getPaddingLeft() - getPaddingRight() - tab.getWidth()) / 2;
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left one of the two visible pages and the fraction scrolled
        // towards the next; both together let the indicator slide between tabs.
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only the colours change here; the indicator's position comes from onPageScrolled.
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Left and right of the indicator for currentTab and currentPositionOffset, in container
     * coordinates.
     */
    private void calcIndicatorRect(RectF out) {
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        float titleMargin = indicatorWidthEqualTitle ? titleMargin(tab) : 0;
        // No blending on the last tab or at offset 0. Tab 0 spanning 0–100 and tab 1 spanning
        // 100–250 at offset 0.4 give left 40 and right 160.
        if (currentTab < tabCount - 1 && currentPositionOffset > 0) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
            if (indicatorWidthEqualTitle) {
                titleMargin += currentPositionOffset * (titleMargin(next) - titleMargin);
            }
        }
        out.left = left + titleMargin;
        out.right = right - titleMargin;
        // A fixed width is centred on the blended tab span: with the 40–160 span and width 20 the
        // indicator covers 90–110.
        if (indicatorWidth > 0 && !indicatorWidthEqualTitle) {
            float center = (left + right) / 2;
            out.left = center - indicatorWidth / 2;
            out.right = center + indicatorWidth / 2;
        }
    }

    /**
     * Space between the tab's edges and its title's text, used when the indicator is as wide as
     * the title.
     */
    private float titleMargin(View tab) {
        // On two-line tabs the status line is the title. A 120px tab holding 80px of text gives
        // 20; text wider than the tab gives 0.
        TextView titleView = tab instanceof TextView ? (TextView) tab
                : (TextView) ((LinearLayout) tab).getChildAt(0);
        textPaint.setTextSize(titleView.getTextSize());
        float textWidth = textPaint.measureText(titleView.getText().toString());
        return Math.max(0, (tab.getWidth() - textWidth) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor and while currentTab has no child, because
        // calcIndicatorRect reads that child.
        if (isInEditMode() || tabCount <= 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        int paddingLeft = getPaddingLeft();

        if (dividerWidth > 0) {
            dividerPaint.setStrokeWidth(dividerWidth);
            dividerPaint.setColor(dividerColor);
            // One line at the right edge of each tab except the last, inset by dividerPadding at
            // the top and bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(paddingLeft + tab.getRight(), dividerPadding, paddingLeft + tab.getRight(),
                        height - dividerPadding, dividerPaint);
            }
        }

        if (underlineHeight > 0) {
            rectPaint.setColor(underlineColor);
            float top = underlineGravity == Gravity.BOTTOM ? height - underlineHeight : 0;
            // The container sits after the left padding, so every x from the container is shifted
            // by paddingLeft.
            canvas.drawRect(paddingLeft, top, paddingLeft + tabsContainer.getWidth(), top + underlineHeight, rectPaint);
        }

        RectF indicator = new RectF();
        calcIndicatorRect(indicator);
        // The side margins shrink the indicator inwards from the computed span.
        float left = paddingLeft + indicator.left + indicatorMarginLeft;
        float right = paddingLeft + indicator.right - indicatorMarginRight;
        if (indicatorStyle == STYLE_TRIANGLE) {
            if (indicatorHeight > 0) {
                float center = (left + right) / 2;
                // The base is the fixed width when set, otherwise the span between the margins.
                float half = (indicatorWidth > 0 ? indicatorWidth : right - left) / 2;
                trianglePaint.setColor(indicatorColor);
                trianglePath.reset();
                trianglePath.moveTo(center - half, height);
                trianglePath.lineTo(center, height - indicatorHeight);
                trianglePath.lineTo(center + half, height);
                trianglePath.close();
                canvas.drawPath(trianglePath, trianglePaint);
            }
        } else if (indicatorStyle == STYLE_BLOCK) {
            // A 48px strip with 7px margins at the top and bottom gives a 34px block, and the
            // default radius then becomes 17.
            float blockHeight = indicatorHeight < 0 ? height - indicatorMarginTop - indicatorMarginBottom : indicatorHeight;
            if (blockHeight > 0) {
                // A radius larger than half the block would not give a round end, so it is capped
                // at half the height.
                float radius = indicatorCornerRadius < 0 || indicatorCornerRadius > blockHeight / 2
                        ? blockHeight / 2 : indicatorCornerRadius;
                rectPaint.setColor(indicatorColor);
                canvas.drawRoundRect(new RectF(left, indicatorMarginTop, right, indicatorMarginTop + blockHeight),
                        radius, radius, rectPaint);
            }
        } else if (indicatorHeight > 0) {
            // With bottom gravity the bar sits just above the bottom margin; any other gravity
            // places it at the top margin.
            float top = indicatorGravity == Gravity.BOTTOM
                    ? height - indicatorHeight - indicatorMarginBottom : indicatorMarginTop;
            rectPaint.setColor(indicatorColor);
            canvas.drawRoundRect(new RectF(left, top, right, top + indicatorHeight),
                    indicatorCornerRadius, indicatorCornerRadius, rectPaint);
        }
    }

    protected int dp2px(float dp) {
        // The result is cut towards zero: at density 1.5, 2dp gives 3 and -1dp gives -1, so the
        // negative markers stay negative.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        // Scaled by the user's font size setting and kept as a float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
