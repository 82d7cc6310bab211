/*
 * Shows a floor as a horizontally scrolling row of product cards, one card per full group of five
 * template items, plus a load-more area. addViewToRoot clears the trailing-link state, takes the
 * last item as the link when the item count leaves a remainder of 1, and adds or removes cards so
 * the container's child count equals the item count divided by five. A tap on the load-more area,
 * a tap anywhere on the view, and scrolling to the end all reach loadMoreProducts, which navigates
 * to the link and logs an analytics label. In each group of five, text at positions 2 and 3 gets
 * sized price spans, and position 3 is also struck through.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.FloorTemplate;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.net.model.TemplateItem;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class HomeTemplateView15 extends HomeTemplateView implements LqHorizontalScrollview.OnScrollToEndListener {
    /**
     * Floor last passed to addViewToRoot; loadMoreProducts reads its tab and template positions to
     * build the analytics label.
     */
    private FloorTemplate floorTemplate;
    /**
     * Holds the inflated cards; addViewToRoot keeps its child count equal to the item count
     * divided by five and keeps existing cards rather than rebuilding them.
     */
    private LinearLayout itemContainer;

    private View loadMoreView;
    /**
     * Target of the trailing link item, or null when the item count does not leave a remainder of
     * 1.
     */
    private String targetUrl;
    /**
     * Trailing link item, also used as the signal that load-more has somewhere to go.
     */
    private TemplateItem lastItem;
    private LqHorizontalScrollview scrollView;

    /**
     * Pixel sizes for price spans, read once in initView.
     */
    private int primaryPriceTextSize;
    private int secondaryPriceTextSize;
    private int tertiaryPriceTextSize;

    public HomeTemplateView15(Context context) {
        super(context);
    }

    /**
     * 加载更多
     */
    private void loadMoreProducts() {
        // Relies on addViewToRoot having set targetUrl and lastItem; does nothing otherwise.
        if (lastItem == null) {
            return;
        }
        // Opens the link through the shared URI handler, marking the home floor as the search
        // source.
        UiNavigation.handlUri(getContext(), targetUrl, Search.SEARCH_FROM.HOME_LAYER);
        // The label joins the template position and the 1-based index of the link item; template
        // position 3 with the link at index 10 gives "L3P11".
        YmAnalysisUtils.customEventWithLable(getContext(), floorTemplate.tabPosition, "L" + floorTemplate.templatePosition + "P" + (lastItem.templateItemPosition + 1));
    }

    @Override
    protected void addViewToRoot(FloorTemplate floorTemplate) {
        this.floorTemplate = floorTemplate;
        // Cleared before the empty-list return, so a reused view never opens a link from earlier
        // data.
        lastItem = null;
        targetUrl = null;

        ArrayList<TemplateItem> itemList = floorTemplate.getItems();

        if (itemList == null || itemList.size() == 0) {
            return;
        }

        // A remainder of 1 marks a trailing link item after the full groups of five. For example,
        // with 11 items, index 10 is the link. For any other count, lastItem and targetUrl stay
        // null.
        if (itemList.size() % 5 == 1) {
            lastItem = itemList.get(itemList.size() - 1);
            // Stores the index on the item itself so loadMoreProducts can build its label from it.
            lastItem.templateItemPosition = itemList.size() - 1;
            targetUrl = lastItem.getTargetUrl();
        }

        int oldViewCount = itemContainer.getChildCount();
        int newViewCount = itemList.size() / 5;
        // With 3 existing cards and 11 items, 11 / 5 = 2 cards are needed, so offset is -1 and the
        // card at index 2 is removed.
        int offset = newViewCount - oldViewCount;

        if (offset < 0) {
            // Removes from the end downward, so the indices still to be removed do not shift.
            for (int i = oldViewCount - 1; i >= newViewCount; i--) {
                itemContainer.removeViewAt(i);
            }
        } else {
            // Here offset is zero or positive, so the loop adds exactly offset cards; zero adds
            // none.
            for (int index = 0; index < Math.abs(offset); index++) {
                // Inflated with no parent, so the layout params built on the next line are the
                // ones applied.
                View discountView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_vip_discount_product, null);
                // Fixed card width of px180, the same width resizeImage passes for the card
                // images.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.px180), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.px20);
                itemContainer.addView(discountView, params);
            }
        }
    }

    @Override
    protected void dataProcessFinished() {
        // Returns the row to its start once new data is bound.
        scrollToLeft();
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_multi_element, this);

        itemContainer = (LinearLayout) findViewById(R.id.activity_product_container);
        loadMoreView = findViewById(R.id.ll_load_more);
        loadMoreView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                loadMoreProducts();
            }
        });

        scrollView = (LqHorizontalScrollview) findViewById(R.id.scroll_view);
        scrollView.setOnScrollToEndListener(this);

        // Forwards taps on the whole floor to the load-more listener, so both take the same path.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreView.performClick();
            }
        });

        primaryPriceTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp24);
        secondaryPriceTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp18);
        tertiaryPriceTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp14);
    }

    @Override
    protected boolean isSubViewProcessText(int currentItemPosition, TextView textView, String text) {
        boolean isTextProcessed = true;
        int groupIndex = currentItemPosition / 5;
        // Position 7 gives group 1 and matches 5 + 2, so it gets the larger price span; position 8
        // matches 5 + 3 and is also struck through.
        if (currentItemPosition == groupIndex * 5 + 2) {
            textView.setText(SpanUtils.getPriceSpan(text, primaryPriceTextSize, secondaryPriceTextSize));
        } else if (currentItemPosition == groupIndex * 5 + 3) {
            textView.setText(SpanUtils.getPriceSpan(text, secondaryPriceTextSize, tertiaryPriceTextSize));
            // ORs the strike flag into the paint's existing flags so other flags stay set.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Positions outside the two price slots fall back to the base handling and return its
            // result.
            isTextProcessed = super.isSubViewProcessText(currentItemPosition, textView, text);
        }

        return isTextProcessed;
    }

    @Override
    public void onScrollToEnd() {
        // Reaching the end of the scroll acts like a tap on load more.
        loadMoreProducts();
    }

    @Override
    protected void resizeImage(final WebImageView imageView, BaseImage imageInfo) {
        ImageUtils.resizeImage(imageView, imageInfo, getResources().getDimensionPixelSize(R.dimen.px180));
    }

    public void scrollToLeft() {
        // Posted to the app handler so the scroll runs after work already queued there, such as
        // pending layout.
        YmApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    // Smooth scrolling is turned off, so the reset is a jump rather than an
                    // animation.
                    scrollView.setSmoothScrollingEnabled(false);
                    scrollView.fullScroll(FOCUS_LEFT);
                }
            }
        });
    }

}
