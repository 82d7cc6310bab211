package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.SearchActivity;
import com.bravero.ymsdk.utility.YmAnalysisUtils;

/**
 * Top bar with a back button, a search box or title, and a right button. By default the search box
 * acts as a button that opens search rather than taking text.
 */
public class TopSearchView extends FrameLayout {

    public interface OnClickRightButtonListener {
        void onClickRightButton();
    }

    public interface OnClickBeforeListener{
        void onClickBefore();
    }

    public interface OnClickClearButtonListener{
        void onClickClearButton();
    }
    private Search.SEARCH_FROM searchFrom;
    private EditText searchEdit;

    private View divider;

    private View searchLayout;

    private View backButton;

    private TextView rightButton;

    private ImageView clearButton;

    private TextView titleView;

    private boolean isFromSearch;

    private String eventLabelName;

    private OnClickRightButtonListener rightButtonListener;

    private OnClickBeforeListener beforeClickListener;

    private OnClickClearButtonListener clearButtonListener;

    public TopSearchView(Context context) {
        super(context);
        init();
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopSearchView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_search, this);
        bindListeners();
    }


    public void setEnableInput(boolean enableInput) {
        inputEnabled = enableInput;
    }

    /**
     * Stays false until setEnableInput(true). While false, touches on the search box are taken
     * here and never reach the EditText.
     */
    private boolean inputEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for a touch inside the box keeps the event from the children and runs the
        // action below.
        boolean inArea = false;

        if (searchLayout != null && !inputEnabled) {
            Rect rect = new Rect();
            // The hit rect is in this view's coordinates, which match ev.getX and ev.getY inside
            // onInterceptTouchEvent.
            searchLayout.getHitRect(rect);
            inArea = rect.contains((int) ev.getX(), (int) ev.getY());

            if (inArea) {
                if(!TextUtils.isEmpty(eventLabelName)){
                    YmAnalysisUtils.customEventWithLable(getContext(),"95",eventLabelName);
                }
                // When already coming from search, finishing returns to that screen instead of
                // opening another search activity.
                if(isFromSearch){
                    if(getContext() instanceof BaseActivity){
                        BaseActivity baseActivity = (BaseActivity) getContext();
                        baseActivity.finish();
                    }
                }else {
                    SearchActivity.startSearchActivity(getContext(), searchFrom);
                }
                // Runs after the analytics event and the navigation.
                if(beforeClickListener != null){
                    beforeClickListener.onClickBefore();
                }
            }
            return inArea;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void bindListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do anything only when hosted by a BaseActivity. Otherwise even the
                // registered listeners are not called.
                if (TopSearchView.this.getContext() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getContext();
                    switch (v.getId()) {
                        case R.id.btn_back:
                            baseActivity.finish();
                            break;
                        case R.id.button_search:
                            if (rightButtonListener != null) {
                                rightButtonListener.onClickRightButton();
                            }
                            break;
                        case R.id.button_search_clear:
                            if(clearButtonListener != null){
                                clearButtonListener.onClickClearButton();
                            }
                        default:
                            break;
                    }
                }
            }
        };

        // These lookups need the layout to contain every id. The setters below assume the views
        // are non-null.
        searchLayout = findViewById(R.id.rl_search);
        backButton = findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.button_search);
        searchEdit = (EditText) findViewById(R.id.text_search_keyword);
        clearButton = (ImageView) findViewById(R.id.button_search_clear);
        divider = findViewById(R.id.line);

        backButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        clearButton.setOnClickListener(listener);
    }

    public void setOnClickRightButtonListener(
            OnClickRightButtonListener rightButtonListener) {
        this.rightButtonListener = rightButtonListener;
    }

    public void setOnClickBeforeListener(OnClickBeforeListener beforeClickListener) {
        this.beforeClickListener = beforeClickListener;
    }

    public void setOnClickClearButtonListener(OnClickClearButtonListener clearButtonListener) {
        this.clearButtonListener = clearButtonListener;
    }

    public void hideBackBtn(){
        backButton.setVisibility(GONE);
    }

    /**
     * A null or empty title leaves the bar unchanged. A non-empty title replaces the search box
     * with the title text.
     */
    public void setTitleText(String title) {
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
            searchLayout.setVisibility(GONE);
        }
    }

    /**
     * Zero is never a valid resource id, so it leaves the current text.
     */
    public void setRightButtonText(int resId) {
        if (resId != 0)
            rightButton.setText(resId);
    }

    public void hideFilterButton() {
        rightButton.setVisibility(GONE);
    }

    public void hideLine() {
        divider.setVisibility(GONE);
    }

    public void setSearchText(String keyword){
        searchEdit.setText(keyword);
    }

    public EditText getSearchEdit(){
        return searchEdit;
    }

    public void showClearButton(boolean show){
        clearButton.setVisibility(show? VISIBLE : GONE);
    }

    public void setSearchFrom(Search.SEARCH_FROM searchFrom){
        this.searchFrom = searchFrom;
    }

    public void setIsFromSearch(boolean isFromSearch){
        this.isFromSearch = isFromSearch;
    }

    public void setEventLabelName(String eventName){
        eventLabelName = eventName;
    }
}
