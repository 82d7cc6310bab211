/*
 * Covers keyword search: the home tab's search box through suggestions to results, the history
 * kept for a later visit, refusal of an empty keyword, result paging, and hot keywords laid out on
 * a narrow screen. A search from the edit field or the search button starts ProductResultActivity
 * with a SearchKeyword extra named search_key_word. Several cases read that extra from the started
 * intent instead of following it. searchEdit reaches the edit field inside TopSearchView.
 */
package com.bravero.ymctoc.browse;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.net.http.request.SearchKeyword;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.activity.SearchActivity;
import com.bravero.ymctoc.ui.widget.TopSearchView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search from the home tab: suggestions, results, the kept history, refusals. */
public class SearchTest extends AppTestCase {

    @Test
    public void aKeywordSearchListsMatchingProductsAndIsKeptInTheHistory() {
        MainActivity main = launch(MainActivity.class);
        Screens.tap(main, "搜索");
        SearchActivity search = follow(SearchActivity.class);
        // Before any search, the hot keywords show and the history is empty.
        assertTrue(texts(search).containsAll(Arrays.asList("热门搜索", "T恤", "暂无搜索历史")));

        EditText edit = searchEdit(search);
        edit.setText("耳机");
        settle();
        // Typing alone, before any submit, brings up suggestions: a 搜索"耳机" line and matching
        // names.
        assertTrue(texts(search).containsAll(Arrays.asList("搜索\"耳机\"", "降噪蓝牙耳机", "蓝牙耳机")));
        // The keyboard's search action submits the typed keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductResultActivity result = follow(ProductResultActivity.class);
        assertEquals(Arrays.asList("降噪蓝牙耳机", "运动蓝牙耳机"), Screens.productNames(texts(result)));
        // 降噪蓝牙耳机 is on a running time-limited sale (seed-browse.json): listed at the sale price
        List<String> shown = texts(result);
        // The price is read as the text right after the name, so this depends on the row showing
        // its price next.
        assertEquals("¥299", shown.get(shown.indexOf("降噪蓝牙耳机") + 1));

        // A fresh SearchActivity must list 耳机 first under 搜索历史, and tapping it must search again
        // with the same keyword.
        SearchActivity again = launch(SearchActivity.class);
        List<String> texts = texts(again);
        assertEquals("耳机", texts.get(texts.indexOf("搜索历史") + 1));
        Screens.tap(again, "耳机");
        SearchKeyword keyword = (SearchKeyword) shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getSerializableExtra("search_key_word");
        assertEquals("耳机", keyword.getKeyword());
    }

    @Test
    public void aKeywordNothingMatchesShowsTheEmptyViewAndIsNotKept() {
        ProductResultActivity result = searchFor("火星");
        // A keyword that matches nothing shows the empty view and is left out of the history,
        // which a new search screen then still shows as empty.
        assertTrue(texts(result).contains("没有找到相关商品"));
        assertTrue(Screens.productNames(texts(result)).isEmpty());

        assertTrue(texts(launch(SearchActivity.class)).contains("暂无搜索历史"));
    }

    @Test
    public void anEmptyKeywordIsRefusedUnlessAHotKeywordStandsInForIt() {
        SearchActivity search = launch(SearchActivity.class);
        EditText edit = searchEdit(search);
        // With no text typed and the hint not searched by this action, the search is refused with
        // a toast and nothing is started.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The search button searches the hint, once the first hot keyword has replaced it.
        assertEquals("T恤", edit.getHint().toString());
        Screens.tap(search, "搜索");
        SearchKeyword keyword = (SearchKeyword) shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getSerializableExtra("search_key_word");
        assertEquals("T恤", keyword.getKeyword());
    }

    @Test
    public void resultsPageAsTheListNearsItsEndAndOnPullUpUntilAPageIsEmpty() {
        ProductResultActivity result = searchFor("服饰");

        // 22 goods: the first page of 20 leaves at most 8 rows below the screen, so the second
        // page is asked for at once.
        PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.list_view);
        Gestures.scrollToEnd(list);
        settle();
        // Counted after scrolling alone: one request at launch and one from nearing the end.
        assertEquals(2, Collections.frequency(backend.received(), "search_product"));
        assertTrue(Screens.productNames(texts(result)).contains("短袖休闲衬衫"));

        // The first pull-up asks for a third page; with all 22 goods already listed it comes back
        // empty, so the second pull sends no request and the count stays at 3.
        Gestures.dragUp(list);
        advance(1000);
        assertEquals(3, Collections.frequency(backend.received(), "search_product"));
        Gestures.dragUp(list);
        advance(1000);
        assertEquals(3, Collections.frequency(backend.received(), "search_product"));
    }

    @Test
    @Config(qualifiers = "w280dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHotKeywordWiderThanItsRowIsShownOnARowOfItsOwn() {
        // on this narrow screen a chip may be wider (up to 260dp) than a row (280dp less 30dp)
        String longKeyword = "夏季新款纯棉宽松短袖T恤男女同款情侣装大码潮流百搭上衣";
        Map<String, Object> hot = new HashMap<String, Object>();
        hot.put("content", longKeyword);
        // The row goes into hot_search before any screen loads, so it is among the hot keywords
        // served.
        backend.state().table("hot_search").add(hot);

        Screens.tap(launch(MainActivity.class), "搜索");
        // The activity is built from the started intent instead of being followed, so that the
        // hierarchy listener can be set after create and before the later lifecycle steps lay out
        // the keywords.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        ((ViewGroup) search.get().findViewById(R.id.key_hot_search)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Twenty or more rows would mean the layout keeps adding rows for a
                        // keyword that never fits, so the test fails there instead of running on.
                        assertTrue("hot keyword rows without end", ((ViewGroup) parent).getChildCount() < 20);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        search.start().resume().visible();
        settle();
        assertTrue(texts(search.get()).containsAll(Arrays.asList("热门搜索", "T恤", longKeyword)));
    }

    static EditText searchEdit(SearchActivity search) {
        return ((TopSearchView) search.findViewById(R.id.view_top_search)).getSearchEdit();
    }
}
