/*
 * Tests brand search for the category c1 (服饰) in BrandSearchActivity. Typing filters the list; a
 * tapped brand is returned as the result and, when it has an id, appears in the history on the
 * next launch. A typed name is also offered as a self-built brand, which is returned with a null
 * id and not kept.
 */
package com.bravero.ymctoc.browse;

import android.content.Intent;
import android.widget.EditText;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.ui.activity.BrandSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand search for a category: by a brand's name or its initial letter; picks are kept. */
public class BrandSearchTest extends AppTestCase {

    @Test
    public void brandSearchFindsABrandByNameOrLetter() {
        BrandSearchActivity search = launch(intent(), BrandSearchActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.text_search_keyword);

        keyword.setText("l");
        settle();
        // Typing l lists the typed text as a self-built brand first, then the brands it matches.
        assertEquals(Arrays.asList("自建品牌:l", "蓝海", "鹿角"), shownBrands(search));
        keyword.setText("蓝海");
        settle();
        assertEquals(Arrays.asList("蓝海"), shownBrands(search));

        // Tapping 蓝海 finishes the screen with brand b2 as the result; a new launch shows it in the
        // history.
        Screens.tap(search.findViewById(R.id.history_list), "蓝海");
        assertTrue(search.isFinishing());
        assertEquals("b2", ((Brand) shadowOf(search).getResultIntent().getSerializableExtra("brand")).getId());
        BrandSearchActivity again = launch(intent(), BrandSearchActivity.class);
        assertTrue(texts(again).contains("蓝海"));
    }

    @Test
    public void aNameNoBrandHasMayBeABrandOfItsOwn() {
        BrandSearchActivity search = launch(intent(), BrandSearchActivity.class);
        ((EditText) search.findViewById(R.id.text_search_keyword)).setText("山野");
        settle();
        assertEquals(Arrays.asList("自建品牌:山野"), shownBrands(search));

        Screens.tap(search, "自建品牌:山野");
        Brand brand = (Brand) shadowOf(search).getResultIntent().getSerializableExtra("brand");
        assertEquals("山野", brand.getName());
        assertEquals(null, brand.getId());
        // A self-built brand is not kept in the history.
        assertFalse(texts(launch(intent(), BrandSearchActivity.class)).contains("山野"));
    }

    private static Intent intent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandSearchActivity.class);
        intent.putExtra("category", new Category("c1", "0", "服饰", 1, false));
        return intent;
    }

    /** The rows of the list below the search bar (keyword, cancel). */
    private static List<String> shownBrands(BrandSearchActivity search) {
        List<String> texts = texts(search);
        // The rows are the texts after 取消; if 取消 were absent, indexOf gives -1 and every text
        // would be returned.
        return texts.subList(texts.indexOf("取消") + 1, texts.size());
    }
}
