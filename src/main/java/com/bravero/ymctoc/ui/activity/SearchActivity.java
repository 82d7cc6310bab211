/*
 * Drives a search page that shows server-supplied hot keywords, a stored search history and live
 * suggestions, and hands the chosen keyword to ProductResultActivity. onCreate reads the intent,
 * binds views and listeners, requests hot keywords and loads the history. showKeywords draws
 * keyword lists as rows of chips that wrap by width. While textWatcher is attached, non-empty text
 * is sent to SearchApis.suggest, whose callback fills SuggestAdapter and switches to the
 * suggestion list; empty text returns to history. History is kept as a Gson JSON array under
 * HISTORY_DISPLAY_JSON_KEY in ConfigUtils, and saveHistory writes it when a SearchHistoryEvent
 * arrives over EventBus.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.SearchHistoryEvent;
import com.bravero.ymctoc.liequnet.api.SearchApis;
import com.bravero.ymctoc.net.http.response.SearchHotResult;
import com.bravero.ymctoc.net.http.response.SuggestResult;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.net.model.TemplateItem;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.TopSearchView;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.HttpManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.ConfigUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    //搜索历史
    private LinkedList<String> searchHistory;
    /**
     * LinkedList copy of hotKeywords built by showHotKeywords, because showKeywords takes a
     * LinkedList.
     */
    private LinkedList<String> hotKeywordList;
    /**
     * Filled by loadHotKeywords in the same loop as hotKeywordUrls, so index i of both lists
     * describes the same hot item; chip clicks look up the URL by that shared index.
     */
    private List<String> hotKeywords = new ArrayList<String>();
    private ArrayList<String> hotKeywordUrls = new ArrayList<String>();
    /**
     * Latest suggestions from the server; list row n (n ≥ 1) maps to index n-1 here, because row 0
     * of SuggestAdapter echoes the typed text.
     */
    private ArrayList<String> suggestList;

    private EditText searchEdit;
    //搜索建议列表
    private ListView suggestListView;

    private LinearLayout historyLayout;
    private TextView reloadButton;
    private TextView noHistoryText;


    private RelativeLayout topBar;
    private LinearLayout hotSearchLayout;
    private LinearLayout hotSearchContainer;
    private TextView backButton;
    private ImageView deleteHistoryButton;

    /**
     * Read from the "search_from" extra and passed unchanged to ProductResultActivity by search().
     */
    private Search.SEARCH_FROM searchFrom;
    private ImageView tipsImage;
    private TextView tipsText;

    /**
     * The row showKeywords is filling; it is kept across loop iterations, and a new row is created
     * only when widthLeft is below zero.
     */
    private LinearLayout currentRow;
    /**
     * Width available to one chip row, set in readIntent; showKeywords depends on readIntent
     * having run first.
     */
    private int containerWidth;
    private TopSearchView topSearchView;


    private LinearLayout emptyLayout;
    private LinearLayout errorLayout;
    /**
     * UNSPECIFIED specs make measure() report a view's natural size, which showKeywords uses to
     * decide where a row breaks.
     */
    int unspecifiedWidthSpec = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);
    int unspecifiedHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);

    /**
     * 0 while history is shown, 1 once suggestions arrive; the list click handler reads it to
     * interpret row positions.
     */
    private int viewState = 0;
    private SuggestAdapter suggestAdapter;
    boolean filterByCity;

    /**
     * Config key under which the history list is stored as a JSON array string.
     */
    private static final String HISTORY_DISPLAY_JSON_KEY = "com.bravero.ym.ui.activity.SearchActivity.history";


    /**
     * Clears the target container and refills it with chip rows. Each chip costs its measured
     * width plus dip2px(10). When that pushes widthLeft below zero on a row that already has
     * chips, the index is stepped back and the chip is retried on a new row. Example: with
     * containerWidth 990, 300-pixel chips and dip2px(10) of 30, widthLeft goes 660, 330, 0, then
     * -330, so the fourth chip opens a second row. Hot keywords have no row limit.
     */
    @SuppressLint("InflateParams")
    private void showKeywords(LinkedList<String> keywords, boolean isHotData) {

        LinearLayout container = isHotData ? hotSearchContainer : historyLayout;
        container.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DeviceInfoUtils.dip2px(SearchActivity.this, 8f), 0);
        // -1 means no row is open, so the first chip always creates one.
        int widthLeft = -1;
        for (int i = 0; i < keywords.size(); i++) {
            // 历史最多显示三行
            if (!isHotData && container.getChildCount() == 3 && widthLeft < 0) {
                break;
            }
            if (widthLeft < 0) {
                widthLeft = containerWidth;
                currentRow = new LinearLayout(SearchActivity.this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, DeviceInfoUtils.dip2px(SearchActivity.this, 10f));
                currentRow.setLayoutParams(param);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);

                currentRow.measure(unspecifiedWidthSpec, unspecifiedHeightSpec);
                container.addView(currentRow);
            }
            final TextView keywordView = (TextView) LayoutInflater.from(this).inflate(R.layout.textview, null);
            // Copy of i for the listener. For hot data it matches the index into hotKeywordUrls,
            // because the list passed in is built from hotKeywords in order.
            final int position = i;
            // A blank keyword gets no chip and uses no width, but later chips keep their original
            // index.
            if (!TextUtils.isEmpty(keywords.get(i).toString())) {
                keywordView.setText(keywords.get(i).toString());
                keywordView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // A hot chip with a non-empty target URL navigates there; any other chip
                        // becomes the query text.
                        if (isHotData && hotKeywordUrls != null && !hotKeywordUrls.isEmpty() && hotKeywordUrls.get(position) != null && !hotKeywordUrls.get(position).isEmpty()) {
                            UiNavigation.handlUri(SearchActivity.this, hotKeywordUrls.get(position));
                        } else {
                            suppressSuggest = true;
                            String keyword = keywordView.getText().toString();
                            // The watcher is detached before setText so that filling in the chip
                            // text does not start a suggestion request; search() attaches it
                            // again.
                            searchEdit.removeTextChangedListener(textWatcher);
                            searchEdit.setText(keyword);
                            searchEdit.setSelection(keyword.length());
                            search();
                        }
                    }
                });
                keywordView.measure(unspecifiedWidthSpec, unspecifiedHeightSpec);
                widthLeft -= keywordView.getMeasuredWidth() + DeviceInfoUtils.dip2px(SearchActivity.this, 10f);
                // 当前行放不下时换行，重新处理该关键词
                if (widthLeft < 0 && currentRow.getChildCount() > 0) {
                    i--;
                    widthLeft = -1;
                    continue;
                }
                currentRow.addView(keywordView, layoutParams);
            }
        }
    }

    /**
     * Shows the hot section and draws the hot chips. The first hot keyword becomes the search
     * hint, which search() submits when the box is empty. The tip that names it appears only while
     * the is_first_enter_search_page flag is still true.
     */
    private void showHotKeywords() {
        switchView(0);
        viewState = 0;
        hotKeywordList = new LinkedList<String>();
        for (int i = 0; i < this.hotKeywords.size(); i++) {
            hotKeywordList.add(hotKeywords.get(i));
        }
        hotSearchLayout.setVisibility(View.VISIBLE);
        showKeywords(hotKeywordList, true);
        if (!hotKeywords.isEmpty()) {
            tipsText.setText(getString(R.string.search_format_hot_keyword, hotKeywords.get(0)));
            searchEdit.setHint(hotKeywords.get(0));
            boolean flag = ConfigUtils.getBoolean("is_first_enter_search_page", true);
            if (flag) {
                tipsText.setVisibility(View.VISIBLE);
                tipsImage.setVisibility(View.VISIBLE);
                tipsText.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        tipsText.setVisibility(View.GONE);
                        tipsImage.setVisibility(View.GONE);
                    }
                });
                // Written false as soon as the tip is shown, so later visits take the else branch
                // and keep the tip hidden.
                ConfigUtils.putBoolean("is_first_enter_search_page", false);
            } else {
                tipsText.setVisibility(View.GONE);
                tipsImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one content area: 0 is history, 1 is the suggestion list, 2 is the empty layout and 3
     * is the error layout. Case 0 leaves the hot section as it is and shows noHistoryText when
     * history is null or empty. Any other value changes nothing.
     */
    private void switchView(int status) {
        switch (status) {
            case 0://历史
                emptyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                suggestListView.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                if (searchHistory == null || searchHistory.size() == 0) {
                    noHistoryText.setVisibility(View.VISIBLE);//没有搜索历史时显示
                } else {
                    noHistoryText.setVisibility(View.GONE);
                }
                break;
            case 1://建议
                emptyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                suggestListView.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.GONE);
                break;
            case 2:
                emptyLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                suggestListView.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.GONE);
                break;
            case 3:
                emptyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                suggestListView.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Registers with EventBus only when not already registered, so calling it again does not
     * register the same subscriber twice.
     */
    private void readIntent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        searchFrom = (Search.SEARCH_FROM) getIntent().getSerializableExtra("search_from");
        filterByCity = getIntent().getBooleanExtra("falgCity", false);
        // Screen width minus dip2px(15) on each side; for example, a 1080 screen with dip2px(15)
        // of 45 gives 990.
        containerWidth = DeviceInfoUtils.getScreenWidth(this) - DeviceInfoUtils.dip2px(SearchActivity.this, 15f) * 2;
    }

    /**
     * Typed text is submitted as is. With an empty box, the hint is submitted instead, unless the
     * hint is still the default prompt; in that case a toast is shown and nothing is submitted.
     * History is not written here but in onEvent.
     */
    private void search() {
        tipsText.setVisibility(View.GONE);
        tipsImage.setVisibility(View.GONE);
        // Reattaches the watcher that chip clicks and list clicks detach before they call setText.
        searchEdit.addTextChangedListener(textWatcher);
        String searchData = searchEdit.getText().toString();
        String hintData = searchEdit.getHint().toString();

        //用户没有输入内容直接点搜索，判断搜索框hint是否为默认提示
        if (TextUtils.isEmpty(searchData)) {
            if (hintData.equals(getString(R.string.common_search_hint))) {
                showToast(getString(R.string.common_search_hint));
                return;
            } else {
                searchData = hintData;
            }
        } else {
            topSearchView.showClearButton(true);
        }

        ProductResultActivity.startActivity(this, searchFrom, searchData);
    }

    /**
     * Looks up the views and wires the TopSearchView buttons. It must run before bindListeners and
     * refreshHistory, which use these fields. The right button submits; the clear button empties
     * the box and reloads history.
     */
    private void bindViews() {
        historyLayout = (LinearLayout) findViewById(R.id.keyayout);
        topBar = (RelativeLayout) findViewById(R.id.serach_home_top);
        hotSearchLayout = (LinearLayout) findViewById(R.id.key_hot_search_layout);
        hotSearchContainer = (LinearLayout) findViewById(R.id.key_hot_search);
        backButton = (TextView) findViewById(R.id.btn_back);
        topSearchView = (TopSearchView) findViewById(R.id.view_top_search);
        topSearchView.setRightButtonText(R.string.search);
        topSearchView.setEnableInput(true);
        topSearchView.setOnClickRightButtonListener(new TopSearchView.OnClickRightButtonListener() {
            @Override
            public void onClickRightButton() {
                search();
            }
        });
        topSearchView.setOnClickClearButtonListener(new TopSearchView.OnClickClearButtonListener() {
            @Override
            public void onClickClearButton() {
                searchEdit.setText("");
                refreshHistory();
            }
        });
        searchEdit = topSearchView.getSearchEdit();
        searchEdit.setHint(R.string.common_search_hint);
        searchEdit.setCursorVisible(true);
        suggestListView = (ListView) findViewById(R.id.keylist);

        emptyLayout = (LinearLayout) findViewById(R.id.search_empty_layout);
        errorLayout = (LinearLayout) findViewById(R.id.search_error_layout);
        reloadButton = (TextView) findViewById(R.id.search_reload_button);

        noHistoryText = (TextView) findViewById(R.id.no_history_textview);

        topSearchView.showClearButton(false);
        deleteHistoryButton = (ImageView) findViewById(R.id.search_del);

        searchEdit.requestFocus();

        historyLayout.setVisibility(View.VISIBLE);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        tipsImage = (ImageView) findViewById(R.id.img_tips);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new NavClickListener());
        deleteHistoryButton.setOnClickListener(new NavClickListener());
        searchEdit.setOnEditorActionListener(this);
        reloadButton.setOnClickListener(new NavClickListener());
        searchEdit.addTextChangedListener(textWatcher);
        // Positions are offset by one because row 0 echoes the typed text. In history state, row 0
        // does nothing and the row after the last entry clears history. In suggestion state, row 0
        // keeps the typed text and searches, and row n fills in suggestList.get(n-1). Example:
        // with three suggestions, tapping position 2 puts suggestList.get(1) into the box.
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Detached so the setText calls below do not start a new suggestion request.
                searchEdit.removeTextChangedListener(textWatcher);
                if (viewState == 0) {
                    if (position == 0) {
                        return;
                    }
                    if (position == searchHistory.size() + 1) {
                        clearSearchHistory();
                        return;
                    } else {
                        searchEdit.setText("");
                        searchEdit.setText(searchHistory.get(position - 1));
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                } else {
                    if (position > 0) {
                        searchEdit.setText("");
                        searchEdit.setText(suggestList.get(position - 1));
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                }
                // Switches back to the history view and viewState 0 before search() opens the
                // results screen.
                refreshHistory();
                search();
            }
        });
    }

    /**
     * Saves the current box text as the newest history entry. Text longer than 15 characters
     * before trimming is not saved, and blank text is ignored. A repeat is removed and reinserted
     * at the front, then the tail is cut to 10 entries: with 10 stored and a new word added, size
     * 11 makes the loop remove index 10. The list is written back as JSON and the history chips
     * are redrawn.
     */
    private void saveHistory() {
        if (searchEdit.getText().toString().length() > 15) {
            return;
        }
        if (searchHistory == null) {
            searchHistory = new LinkedList<String>();
        }
        String keyword = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            searchHistory.remove(keyword);
            searchHistory.add(0, keyword);
            for (int i = searchHistory.size(); i > 10; i--) {
                searchHistory.remove(i - 1);
            }
            ConfigUtils.putString(HISTORY_DISPLAY_JSON_KEY, new Gson().toJson(searchHistory));
            showKeywords(searchHistory, false);
        }
    }

    /**
     * Reloads history from storage on every call, so it picks up clearSearchHistory's removal and
     * saveHistory's writes. When nothing is stored, Gson returns null, and the page shows the
     * no-history text with the delete button hidden; otherwise the history chips are redrawn. It
     * also resets viewState to 0, shows the top bar that typing hides, and shows the hot section
     * only when hot keywords exist.
     */
    private synchronized void refreshHistory() {
        switchView(0);
        viewState = 0;
        topBar.setVisibility(View.VISIBLE);
        String history = ConfigUtils.getString(HISTORY_DISPLAY_JSON_KEY, "");
        // Parsed into a raw LinkedList; the stored entries are JSON strings, so get() on the list
        // yields String values.
        searchHistory = new Gson().fromJson(history, LinkedList.class);

        if (hotKeywords != null && hotKeywords.size() > 0) {
            hotSearchLayout.setVisibility(View.VISIBLE);
        } else {
            hotSearchLayout.setVisibility(View.GONE);
        }
        if (searchHistory == null) {
            searchHistory = new LinkedList<String>();
            noHistoryText.setVisibility(View.VISIBLE);
            deleteHistoryButton.setVisibility(View.GONE);
            suggestListView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            noHistoryText.setVisibility(View.GONE);
            suggestListView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            deleteHistoryButton.setVisibility(View.VISIBLE);
            showKeywords(searchHistory, false);
        }
    }

    /**
     * While attached, an edit that leaves the box empty hides the clear button and returns to
     * history. Non-empty text hides the top bar, creates a fresh SuggestAdapter and requests
     * suggestions for the new text; suggestCallback handles the reply.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            suppressSuggest = false;
            if (TextUtils.isEmpty(searchEdit.getText())) {
                topSearchView.showClearButton(false);

                refreshHistory();
            } else {
                if (!suppressSuggest) {//如果用户不是用推荐词搜索，就重新搜索
                    topBar.setVisibility(View.GONE);
                    // A new adapter per edit; handleSuggest fills whichever adapter is current
                    // when the response arrives.
                    suggestAdapter = new SuggestAdapter();
                    topSearchView.showClearButton(true);
                    SearchApis.suggest(s.toString(), suggestCallback);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private boolean suppressSuggest;

    /**
     * Handles suggestion replies; a failed request shows the error layout, whose reload button
     * runs search().
     */
    ResponseCallbackImpl<SuggestResult> suggestCallback = new ResponseCallbackImpl<SuggestResult>() {
        @Override
        public void onSuccess(SuggestResult response) {
            handleSuggest(response);
        }

        @Override
        public void onFailed(Throwable error, int statusCode) {
            switchView(3);
        }

        // Names this activity as the owner of the request.
        @Override
        public Object getContextOrFragment() {
            return SearchActivity.this;
        }

        //处理搜索建议
        public void handleSuggest(SuggestResult response) {
            // Suggestions are shown only if the box is still non-empty, so a reply that arrives
            // after the text was cleared leaves the history view in place. An empty list still
            // shows the list, holding only the echo row. A null list switches to the list view
            // without changing its adapter.
            viewState = 1;
            suggestList = response.suggestList;
            if (suggestList != null) {
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    suggestListView.setVisibility(View.VISIBLE);
                    if (suggestList.size() > 0) {
                        suggestAdapter.setSuggestions(suggestList);
                        suggestListView.setAdapter(suggestAdapter);
                        switchView(1);
                    } else {
                        suggestAdapter.setSuggestions(suggestList);
                        suggestListView.setAdapter(suggestAdapter);
                        switchView(1);
                    }
                }
            } else {
                switchView(1);
            }
        }
    };


    /**
     * Removes the stored history and shows the no-history text. The in-memory searchHistory is
     * left as is until refreshHistory reloads it, which the delete handler does right after this
     * call.
     */
    public void clearSearchHistory() {
        ConfigUtils.remove(HISTORY_DISPLAY_JSON_KEY);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        suggestListView.setVisibility(View.GONE);

        noHistoryText.setVisibility(View.VISIBLE);//没有搜索历史时显示
    }

    /**
     * Called only from onCreate. Results are appended to hotKeywords and hotKeywordUrls in one
     * loop, which keeps the two lists index-aligned. A failed request or an empty list hides the
     * hot section; a response not marked succeeded changes nothing.
     */
    private void loadHotKeywords() {
        SearchApis.searchHot(new ResponseCallbackImpl<SearchHotResult>() {
            @Override
            public void onSuccess(SearchHotResult response) {
                handleHotResult(response);
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                hotSearchLayout.setVisibility(View.GONE);
            }

            @Override
            public Object getContextOrFragment() {
                return SearchActivity.this;
            }

            public void handleHotResult(SearchHotResult response) {
                if (response != null && response.isSucceeded()) {
                    if (response.getTargetSearchHotList() != null && !response.getTargetSearchHotList().isEmpty()) {
                        for (TemplateItem item : response.getTargetSearchHotList()) {
                            SearchActivity.this.hotKeywords.add(item.getContent());
                            SearchActivity.this.hotKeywordUrls.add(item.getTargetUrl());
                        }
                        showHotKeywords();
                    } else {
                        hotSearchLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Opens the search page without an area.
     */
    public static void startSearchActivity(Context context, Search.SEARCH_FROM searchFrom) {

        startSearchActivity(context, searchFrom, null);
    }

    /**
     * searchFrom goes under "search_from", which readIntent reads back; the area is added under
     * "nearby_city" only when it is non-null.
     */
    public static void startSearchActivity(Context context, Search.SEARCH_FROM searchFrom, YMCtoCArea area) {

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_from", searchFrom);

        if (null != area) {
            intent.putExtra("nearby_city", area);
        }
        context.startActivity(intent);
    }

    /**
     * Renders one leading row that echoes the box text as a search action, followed by the
     * suggestions, so getCount is the suggestion count plus one. setSuggestions must be called
     * before the list asks for rows. Example: 4 suggestions give 5 rows, and row 3 shows
     * suggestions.get(2).
     */
    class SuggestAdapter extends BaseAdapter {
        private ArrayList<String> suggestions;

        public void setSuggestions(ArrayList<String> suggestions) {
            this.suggestions = suggestions;
        }

        @Override
        public int getCount() {
            return suggestions.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows reuse the KeywordViewHolder stored in their tag, so findViewById runs only
         * for newly inflated rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeywordViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new KeywordViewHolder();
                convertView = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.search_history_item_keyword, parent, false);
                viewHolder.keywordText = (TextView) convertView.findViewById(R.id.keyWord_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (KeywordViewHolder) convertView.getTag();
            }

            if (position == 0) {
                viewHolder.keywordText.setText("搜索"+"\"" + searchEdit.getText().toString()+"\"");
            } else {
                viewHolder.keywordText.setText(suggestions.get(position - 1));
            }
            return convertView;
        }
    }

    class KeywordViewHolder {
        TextView keywordText;

    }

    /**
     * The order matters: readIntent sets containerWidth for the chip layout, and bindViews fills
     * the view fields that bindListeners, the hot-keyword callback and refreshHistory use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        readIntent();
        bindViews();
        bindListeners();
        loadHotKeywords();
        refreshHistory();
    }

    /**
     * Undoes the EventBus registration from readIntent and cancels pending requests started with
     * this activity as their owner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HttpManager.cancelRequests(this, true);
    }


    /**
     * Text that is empty after trimming shows the prompt toast and returns false, leaving the
     * action unconsumed; otherwise it searches and returns true.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (v.getText().toString().trim().length() < 1) {
            YmToastUtils.showToast(this, getString(R.string.common_search_hint));
        } else {
            suppressSuggest = false;
            search();
            ret = true;
        }
        return ret;
    }

    /**
     * saveHistory reads searchEdit, so the saved word is whatever the box holds when the event
     * arrives.
     */
    @Subscribe
    public void onEvent(SearchHistoryEvent event) {
        if (event != null) {
            saveHistory();
            suppressSuggest = false;
        }
    }

    /**
     * One click handler for back, delete-history and reload, told apart by view id. Delete clears
     * storage, empties the box and reloads history so the chips disappear; reload runs search()
     * again.
     */
    class NavClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.search_del:
                    clearSearchHistory();
                    searchEdit.setText("");
                    refreshHistory();
                    break;
                case R.id.search_reload_button:
                    search();
                    break;
                case R.id.btn_back:
                    SearchActivity.this.finish();
                    break;
            }
        }

    }

    /**
     * Hides the soft keyboard when the page leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(searchEdit.getWindowToken());
    }


    /**
     * Restores the clear button when text remains, and reloads history from storage each time the
     * page comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            topSearchView.showClearButton(true);
        }
        refreshHistory();
    }
}
