/*
 * Search bar for a contact list: it inflates a layout holding a text field, a clear icon, a cancel
 * button and a result-count label, and reports user actions through a SearchViewActionListener.
 * Typing runs afterTextChanged, which toggles the clear icon, starts a search on every change when
 * realTimeSearch is on, and can rebuild autocomplete suggestions. With realTimeSearch off,
 * searches start only from the keyboard's editor action, throttled by searchInterval. The cancel
 * button and cancelSearch both empty the field, which runs the text watcher again. Hosts attach
 * the listener with setActionListener and send result counts back through setSearchCount.
 */
package com.bravero.ymctoc.ui.widget;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.CTOCFollowing;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.InputMethodUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.util.ArrayList;

/**
 * 通讯录搜索条
 */
public class SearchView extends LinearLayout {


    private AutoCompleteTextView searchEditText;
    private TextView cancelButton;
    private TextView searchCountText;
    /**
     * When true, each text change starts a search; when false, only the keyboard action does, and
     * the cancel button is then shown.
     */
    private boolean realTimeSearch = true;
    /**
     * Time in ms of the last accepted editor action; with searchInterval it drops actions that
     * come less than 1000 ms apart.
     */
    private long lastSearchTime = 0L;
    private long searchInterval = 1000;
    private boolean showSuggestion = false;
    private ArrayList<String> suggestions;
    private ArrayList<CTOCFollowing> followings;
    /**
     * Kept from the constructor; the keyboard-hiding calls cast it to Activity, so this view must
     * be created with an Activity context.
     */
    private Context context;
    private SearchViewActionListener actionListener;
    private ImageView deleteImage;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates into this view itself as the root, so the found children live inside the
     * SearchView; every constructor runs it once.
     */
    private void initViews() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.search_view, this);

        searchEditText = ((AutoCompleteTextView) view.findViewById(R.id.publish_contact_input_editText));
        cancelButton = ((TextView) view.findViewById(R.id.publish_contact_cancel_button));
        searchCountText = (TextView) view.findViewById(R.id.searchfriends_search_result_count_textView);
        deleteImage = (ImageView) view.findViewById(R.id.publish_contact_input_delete_imageView);

        deleteImage.setVisibility(INVISIBLE);
        deleteImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                searchEditText.setText("");
            }
        });

        // Hidden until a non-real-time search is started from the keyboard.
        cancelButton.setVisibility(GONE);
        cancelButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Clearing the text also runs the text watcher below, which hides the clear icon
                // and reports an empty query through onSearchContentChanged; the count is cleared
                // here as well.
                searchEditText.setText("");
                searchCountText.setText("");
                cancelButton.setVisibility(GONE);
                if (actionListener != null) {
                    actionListener.onCancelSearch();
                }
                InputMethodUtils.hideSoftInputMethod((Activity) context, searchEditText.getWindowToken());
            }
        });

        searchEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (actionListener != null) {
                        actionListener.onSearchViewClick();
                    }
                }
                // Returning false lets the text field still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                long currentTime = System.currentTimeMillis();


                // Throttle: with lastSearchTime 5000 and an action at 5400, 400 < 1000, so the
                // action is ignored and lastSearchTime stays 5000; an action at 6000 gives 1000,
                // which is not below the interval, so it is accepted.
                if (currentTime - lastSearchTime < searchInterval) {
                    return false;
                } else {
                    lastSearchTime = currentTime;
                }
                // Only in non-real-time mode does the editor action start a search; a blank or
                // whitespace-only query shows a toast instead, and the action is consumed by
                // returning true.
                if (!realTimeSearch) {
                    String searchContent = searchEditText.getText().toString();
                    if (!searchContentIsEmpty()) {
                        if (actionListener != null) {
                            actionListener.onStartSearch(searchContent);
                        }
                        cancelButton.setVisibility(VISIBLE);
                    } else {
                        YmToastUtils.showToast(context, context.getString(R.string.searchfriends_search_content_need));
                    }
                    // 需要隐藏键盘
                    InputMethodUtils.hideSoftInputMethod((Activity) context, getSearchEditText().getWindowToken());

                    return true;
                }
                // In real-time mode searches already ran while typing, so the action only hides
                // the keyboard and returns false for default handling.
                InputMethodUtils.hideSoftInputMethod((Activity) context, getSearchEditText().getWindowToken());

                return false;
            }

        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, so "  " hides the clear icon and
                // starts no search.
                if (!searchContentIsEmpty()) {
                    deleteImage.setVisibility(View.VISIBLE);
                    if (realTimeSearch) {
                        if (actionListener != null) {
                            actionListener.onStartSearch(s.toString());
                        }
                    }
                } else {
                    deleteImage.setVisibility(INVISIBLE);
                    searchCountText.setText("");
                }
                // Called for every change, including changes to empty text and text set by
                // setSearchContent or cancelSearch.
                if (actionListener != null) {
                    actionListener.onSearchContentChanged(s.toString());
                }

                if (showSuggestion) {
                    updateSuggestions(s.toString());
                }

            }
        });
        setXGLayoutTransition();
    }

    /**
     * Rebuilds the suggestion list from the followings whose user matches the query per
     * CTOCUtils.isMatchUser, adding each match's nickname, and installs a fresh ArrayAdapter on
     * the field. An empty query does nothing. A null or empty followings list is replaced by a new
     * empty list, and the adapter is left unchanged.
     */
    private void updateSuggestions(String query) {

        if (!TextUtils.isEmpty(query)) {
            if (followings != null && followings.size() > 0) {
                // 匹配
                if (suggestions == null) {
                    suggestions = new ArrayList<>();
                } else {
                    suggestions.clear();
                }

                for (CTOCFollowing followUser : followings) {
                    if (CTOCUtils.isMatchUser(followUser.user, query)) {
                        suggestions.add(followUser.user.nickname);
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        R.layout.search_view_autocomplete_item, suggestions);

                getSearchEditText().setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                resetFollowings();
            }
        }

    }

    private void resetFollowings() {
        followings = new ArrayList<>();

    }

    /**
     * Empties the field, which runs the text watcher, then clears the count and hides the cancel
     * button; unlike the cancel button, it does not call onCancelSearch or hide the keyboard.
     */
    public void cancelSearch() {

        setSearchContent("");
        setSearchCount(0);
        setCancelButtonVisibility(GONE);
    }

    public String getSearchContent() {
        return searchEditText.getText().toString();
    }

    public AutoCompleteTextView getSearchEditText() {
        return searchEditText;
    }

    /**
     * True for empty text or text made only of whitespace.
     */
    public boolean searchContentIsEmpty() {
        String query = searchEditText.getText().toString();
        return TextUtils.isEmpty(query) || query.trim().length() == 0;
    }

    public void setActionListener(SearchViewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCancelButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setInputHint(int stringResId) {
        searchEditText.setHint(stringResId);
    }

    public void setRealTimeSearch(boolean realTimeSearch) {
        this.realTimeSearch = realTimeSearch;
    }

    /**
     * Triggers the text watcher, so in real-time mode a non-empty query starts a search; the
     * cursor is then moved to the end of the text.
     */
    public void setSearchContent(String query) {
        searchEditText.setText(query);
        searchEditText.setSelection(searchEditText.getText().length());
    }

    /**
     * Zero or a negative count clears the label; otherwise the count is formatted into the
     * searchfriends_search_count string.
     */
    public void setSearchCount(int count) {

        if (count <= 0) {
            searchCountText.setText("");
        } else {
            searchCountText
                    .setText(String.format(context.getString(R.string.searchfriends_search_count), count));
        }
    }

    public void setSearchHint(int stringResId) {
        searchEditText.setHint(stringResId);
    }

    /**
     * Turning suggestions on replaces followings with a new empty list.
     */
    public void setShowSuggestion(boolean show) {
        showSuggestion = show;
        if (showSuggestion) {
            resetFollowings();
        }
    }


    /**
     * Animates layout changes of the children, such as the cancel button appearing or going, over
     * 50 ms.
     */
    public void setXGLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(50);
        setLayoutTransition(transition);
    }

    /**
     * Callbacks to the host: onCancelSearch from the cancel button, onSearchContentChanged on
     * every text change, onSearchViewClick when a touch on the field ends, and onStartSearch with
     * the query in either search mode.
     */
    public interface SearchViewActionListener {

        public void onCancelSearch();

        public void onSearchContentChanged(String query);

        public void onSearchViewClick();

        public void onStartSearch(String query);
    }
}
