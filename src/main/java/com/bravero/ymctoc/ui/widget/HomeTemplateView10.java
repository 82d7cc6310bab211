/*
 * Horizontal scrolling floor of product cards, where each card takes five consecutive template
 * items that the base class maps by index. Within each group of five, index 2 is shown as the
 * current price and index 3 as the struck-out original price. addViewToRoot adds or removes cards
 * so there are item-count / 5 of them before the base collects element views again. When the count
 * leaves one spare item (count % 5 == 1), that item becomes a load-more target, opened by tapping
 * the view or the load-more view or by scrolling to the end. After each binding the row jumps back
 * to its left edge.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 多元素icon模板的view （5个)，包含可点击的切图，商品名，现价、原价
 */
public class HomeTemplateView10 extends HomeTemplateView implements LqHorizontalScrollview.OnScrollToEndListener {
    /**
     * Holds the cards; its child count is adjusted, not rebuilt, on every addViewToRoot call.
     */
    private LinearLayout productContainer;
    private LqHorizontalScrollview scrollView;
    private View loadMoreView;
    private FloorTemplate template;
    private String targetUrl;
    /**
     * Spare trailing item, or null; while it is null, load-more taps and scroll-to-end do nothing.
     */
    private TemplateItem lastItem;

    private int largePriceSize;
    private int mediumPriceSize;
    private int smallPriceSize;

    /**
     * Passes no attrs, so mDuplicateViewCount stays 1.
     */
    public HomeTemplateView10(Context context) {
        super(context);
    }

    private void loadMoreProducts() {
        if (lastItem == null) {
            return;
        }
        UiNavigation.handlUri(getContext(), targetUrl, Search.SEARCH_FROM.HOME_LAYER);
        // The label uses lastItem's position plus one: with 11 items the position is 10, so the
        // label ends in "P11".
        YmAnalysisUtils.customEventWithLable(getContext(), template.tabPosition, "L" + template.templatePosition + "P" + (lastItem.templateItemPosition + 1));
    }

    @Override
    protected void addViewToRoot(FloorTemplate template) {
        this.template = template;
        // Reset on every call, so an earlier template's load-more target does not carry over.
        lastItem = null;
        targetUrl = null;
        ArrayList<TemplateItem> templateItems = template.getItems();
        if (templateItems == null || templateItems.size() == 0) {
            return;
        }
        // Example: 11 items gives 11 % 5 == 1, so item index 10 becomes lastItem and its position
        // is set to 10.
        if (templateItems.size() % 5 == 1) {
            lastItem = templateItems.get(templateItems.size() - 1);
            lastItem.templateItemPosition = templateItems.size() - 1;
            targetUrl = lastItem.getTargetUrl();
        }
        int count = productContainer.getChildCount();
        // Integer division drops any leftover items: 11 items give 2 cards.
        int size = templateItems.size() / 5;
        int diff = size - count;
        // Example: 3 cards and size 2 removes index 2; 1 card and size 2 adds one. Removal runs
        // from the end so the remaining indices stay valid.
        if (diff < 0) {
            for (int i = count - 1; i >= size; i--) {
                productContainer.removeViewAt(i);
            }
        } else {
            for (int i = 0; i < Math.abs(diff); i++) {
                View imageItem = LayoutInflater.from(getContext()).inflate(R.layout.view_home_multi_element_sub, null);
                // Card width is the px180 dimen, the same width resizeImage uses for the images.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.px180), LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.px20);
                productContainer.addView(imageItem, params);
            }
        }

    }

    @Override
    protected void dataProcessFinished() {
        scrollToLeft();
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_multi_element, this);
        productContainer = (LinearLayout) findViewById(R.id.activity_product_container);
        loadMoreView = findViewById(R.id.ll_load_more);
        loadMoreView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                loadMoreProducts();
            }
        });
        scrollView = (LqHorizontalScrollview) findViewById(R.id.scroll_view);
        scrollView.setOnScrollToEndListener(this);
        // A tap anywhere on the floor is forwarded to loadMoreView and goes through the same
        // guard.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                loadMoreView.performClick();
            }
        });
        largePriceSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp24);
        mediumPriceSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp18);
        smallPriceSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp14);
    }

    @Override
    protected boolean isSubViewProcessText(int position, TextView textView, String text) {
        // (position / 5) * 5 + 2 equals position exactly when position % 5 == 2; for example,
        // position 7 gives 5 + 2 = 7, so it gets the large price span.
        if (position == (position / 5) * 5 + 2) {
            textView.setText(SpanUtils.getPriceSpan(text, largePriceSize, mediumPriceSize));
        } else if (position == (position / 5) * 5 + 3) {
            textView.setText(SpanUtils.getPriceSpan(text, mediumPriceSize, smallPriceSize));
            // Index 3 of each group is the original price, struck through by OR-ing the flag into
            // its paint.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            return super.isSubViewProcessText(position, textView, text);
        }
        return true;
    }

    @Override
    public void onScrollToEnd() {
        loadMoreProducts();
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage image) {
        ImageUtils.resizeImage(imageView, image, getResources().getDimensionPixelSize(R.dimen.px180));
    }

    /**
     * Posted to the app handler, so the scroll runs after the current binding returns; turning off
     * smooth scrolling makes it jump to the left edge at once.
     */
    public void scrollToLeft() {
        YmApp.getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.setSmoothScrollingEnabled(false);
                    scrollView.fullScroll(View.FOCUS_LEFT);
                }
            }
        });

    }
}
