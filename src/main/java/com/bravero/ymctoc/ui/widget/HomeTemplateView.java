/*
 * Abstract base for home floor templates, where a subclass supplies the layout and the base binds
 * data to it by position. After initView builds the children, initElementViews collects every
 * descendant whose content description matches the floor_modal_element string, in the order
 * findViewsWithText returns them. setFloorTemplate then maps template item i onto element view i:
 * text into TextViews, images into WebImageViews, plus a click that navigates and logs analytics.
 * Subclasses change this through hooks: addViewToRoot runs before the views are collected again,
 * the isSubViewProcess methods can replace the default binding, and dataProcessFinished runs after
 * binding.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.FloorTemplate;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.net.model.TemplateItem;
import com.bravero.ymctoc.ui.adapter.HomeAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

/**
 * abstract class , all floor modal type must have same host data structure, only different view.
 */
public abstract class HomeTemplateView extends LinearLayout {
    /**
     * Order matters: index i here receives template item i in setFloorTemplate.
     */
    private ArrayList<View> elementViews;
    /**
     * Assigned in setFloorTemplate; onClickElement reads its tab and template positions for
     * analytics.
     */
    public FloorTemplate mFloorTemplate;
    /**
     * Read from the duplicate_view_size XML attribute before initView, so subclasses can use it
     * there; defaults to 1, and negative values become 1. The single-argument constructor passes
     * no attrs, so it stays 1.
     */
    protected int mDuplicateViewCount = 1;

    public HomeTemplateView(Context context) {
        this(context, null);
    }

    public HomeTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DuplicateViewSize);
            mDuplicateViewCount = typedArray.getInt(R.styleable.DuplicateViewSize_duplicate_view_size, 1);
            if (mDuplicateViewCount < 0
                    ) {
                mDuplicateViewCount = 1;
            }
            typedArray.recycle();
        }
        // initView must come first, so the children it inflates exist when element views are
        // collected.
        initView();
        initElementViews();
    }

    private void initElementViews() {
        elementViews = new ArrayList<View>();
        HomeTemplateView.this.findViewsWithText(elementViews, getContext().getString(R.string.floor_modal_element), FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    }

    /**
     * Called from code, set or update view's content
     */
    private void addTemplate(FloorTemplate floorTemplate) {
        addViewToRoot(floorTemplate);
        initElementViews();
    }

    /**
     * Hook run before element views are collected again; no-op by default.
     */
    protected void addViewToRoot(FloorTemplate floorTemplate) {

    }

    /**
     * Hook run once binding ends, including the early return for product items; no-op by default.
     */
    protected void dataProcessFinished() {

    }

    protected abstract void initView();

    /**
     * Need to change all sub view properties
     */
    protected boolean isSubViewProcessImage(int position, WebImageView imageView, BaseImage image) {
        return false;
    }

    /**
     * Need to change all sub view properties
     */
    protected boolean isSubViewProcessText(int position, TextView textView, String text) {
        return false;
    }

    protected void onClickElement(TemplateItem templateElement) {
        UiNavigation.handlUri(getContext(), templateElement.getTargetUrl(), Search.SEARCH_FROM.HOME_LAYER);
        // The tab position is the event id and the label joins template and 1-based item
        // positions: template 2, item 3 gives "L2P3".
        YmAnalysisUtils.customEventWithLable(getContext(), mFloorTemplate.tabPosition, "L" + mFloorTemplate.templatePosition + "P" + templateElement.templateItemPosition);
    }

    /**
     * control view's image ratio
     */
    protected abstract void resizeImage(WebImageView imageView, BaseImage image);

    /**
     * Item positions are 1-based (index 0 gets 1). Views beyond the item count are left untouched,
     * and items beyond the view count are ignored.
     */
    public void setFloorTemplate(HomeAdapter.HomeData homeData) {
        addTemplate(homeData.floorTemplate);
        mFloorTemplate = homeData.floorTemplate;
        for (int i = 0; i < elementViews.size(); i++) {
            final View elementView = elementViews.get(i);
            if (i < mFloorTemplate.getItems().size()) {
                final TemplateItem templateElement = mFloorTemplate.getItems().get(i);
                // A PRODUCT item hands the whole view list to setFloorTemplateProductData and ends
                // binding, so later views are not filled and this one gets no click listener.
                if (templateElement.getContentType() == TemplateItem.ContentType.PRODUCT) {
                    templateElement.templateItemPosition = i + 1;
                    setFloorTemplateProductData(elementViews, templateElement);
                    dataProcessFinished();
                    return;
                }
                templateElement.templateItemPosition = i + 1;
                if (elementView instanceof TextView) {
                    TextView textView = (TextView) elementView;
                    // An empty content hides the TextView instead of showing blank text.
                    if (!TextUtils.isEmpty(templateElement.getContent())) {
                        textView.setVisibility(VISIBLE);

                        if (!isSubViewProcessText(i, textView, templateElement.getContent())) {
                            textView.setText(templateElement.getContent());
                        }
                    } else {
                        textView.setVisibility(GONE);
                    }
                } else if (elementView instanceof WebImageView) {
                    final WebImageView imageView = (WebImageView) elementView;
                    // With no image the view is left as it is, but it still gets the click
                    // listener below.
                    if (templateElement.getBaseImage() != null) {
                        if (!isSubViewProcessImage(i, imageView, templateElement.getBaseImage())) {
                            resizeImage(imageView, templateElement.getBaseImage());
                        }

                        // The URL is set on a later pass of the view's message queue, after the
                        // size set just above.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                imageView.setImageUrl(templateElement.getBaseImage().getUrl());
                            }
                        });
                    }
                }
                // Each mapped non-product element, hidden TextViews included, navigates to its
                // item's target URL on tap.
                elementView.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        onClickElement(templateElement);
                    }
                });
            }
        }
        dataProcessFinished();
    }

    /**
     * Product hook; no-op by default, so product floors bind nothing unless a subclass overrides
     * it.
     */
    protected void setFloorTemplateProductData(ArrayList<View> elementViews, final TemplateItem templateElement) {

    }

}
