/*
 * Searches for T恤, then reorders and narrows the results from ProductResultActivity: a price sort
 * up and then down, a typed price range, and brands picked in BrandFilterActivity whose result is
 * handed back by hand. The last case touches the top of the brand screen's letter side bar twice,
 * to see its index show and hide each time. searchFor, from the base class, leaves the result
 * screen shown.
 */
package com.bravero.ymctoc.browse;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.ui.activity.BrandFilterActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;
import com.bravero.ymctoc.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The results of a search ("T恤": ten goods), sorted and filtered from the results screen. */
public class ResultFilterTest extends AppTestCase {

    @Test
    public void resultsAreSortedByPriceUpThenDown() {
        ProductResultActivity result = searchFor("T恤");
        assertEquals("纯棉短袖T恤", Screens.productNames(texts(result)).get(0));

        // The first tap on 价格 sorts by rising price and the second by falling price; where a good
        // has a sale price that one counts, which is why 基础圆领T恤 comes first.
        Screens.tap(result, "价格");
        settle();
        // by the price shown: 基础圆领T恤 and 纯棉短袖T恤 at their sale prices (29.00, 39.00)
        assertEquals(Arrays.asList("基础圆领T恤", "纯棉短袖T恤", "亲子卡通T恤"),
                Screens.productNames(texts(result)).subList(0, 3));
        Screens.tap(result, "价格");
        settle();
        assertEquals(Arrays.asList("冰丝透气T恤", "长绒棉T恤", "速干运动T恤"),
                Screens.productNames(texts(result)).subList(0, 3));
    }

    @Test
    public void resultsAreFilteredByATypedPriceRange() {
        ProductResultActivity result = searchFor("T恤");
        Screens.tap(result, "筛选");
        settle();
        // Bounds typed the wrong way round are swapped.
        ((EditText) result.findViewById(R.id.price_min_edittext)).setText("90");
        ((EditText) result.findViewById(R.id.price_max_edittext)).setText("60");
        Screens.tap(result, "确定");
        settle();

        assertEquals(Arrays.asList("轻薄运动T恤", "条纹宽松T恤", "速干运动T恤"), Screens.productNames(texts(result)));
    }

    @Test
    public void resultsAreFilteredByBrandsPickedByTheirLetter() {
        ProductResultActivity result = searchFor("T恤");
        Screens.tap(result, "品牌");
        // The intent is peeked, not taken, so follow can still start BrandFilterActivity from it;
        // it is kept so that the brand result can be delivered back as its reply.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        BrandFilterActivity brands = follow(BrandFilterActivity.class);
        List<String> texts = texts(brands);
        // Grouped under their initial letters: A 安然, H 花语, L 蓝海 鹿角, Q 青木, X 星辰.
        assertEquals(Arrays.asList("L", "蓝海", "鹿角"), texts.subList(texts.indexOf("L"), texts.indexOf("L") + 3));

        Screens.tap(brands, "蓝海");
        Screens.tap(brands, "鹿角");
        brands.findViewById(R.id.btn_commit).performClick();
        // The brand screen's result intent is passed by hand to the result screen as the reply to
        // the peeked request.
        shadowOf(result).receiveResult(request, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        settle();

        // The filter bar reports how many brands are picked, and only goods of those two brands
        // remain.
        assertTrue(texts(result).contains("2个品牌"));
        assertEquals(Arrays.asList("轻薄运动T恤", "基础圆领T恤", "速干运动T恤", "长绒棉T恤"),
                Screens.productNames(texts(result)));
    }

    @Test
    public void theTopLetterOfTheSideBarShowsItsIndexEachTimeItIsTouched() {
        ProductResultActivity result = searchFor("T恤");
        Screens.tap(result, "品牌");
        BrandFilterActivity brands = follow(BrandFilterActivity.class);
        View bar = brands.findViewById(R.id.side_bar);
        TextView index = (TextView) brands.findViewById(R.id.tv_side_index);

        // The touch is done twice, because the index must show again after the first release, not
        // only on the first touch.
        for (int i = 0; i < 2; i++) {
            touch(bar, MotionEvent.ACTION_DOWN);
            assertEquals(View.VISIBLE, index.getVisibility());
            assertEquals("A", index.getText().toString());
            touch(bar, MotionEvent.ACTION_UP);
            assertEquals(View.GONE, index.getVisibility());
        }
    }

    /** A touch on the first row of the side letter bar. */
    private static void touch(View bar, int action) {
        // y = 1 touches the very top of the bar, where the first letter, A, sits.
        MotionEvent event = MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, 1, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }
}
