/*
 * Drives the category tab from the main screen. It checks the first-level and sub-level names
 * shown, then taps 数码 to swap the right-hand side to its sub-categories. It then taps the leaf
 * 蓝牙耳机 and follows the started ProductResultActivity, whose title and product list must match that
 * category alone.
 */
package com.bravero.ymctoc.browse;

import com.bravero.lc.R;
import com.bravero.ymctoc.AppTestCase;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.ProductResultActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category tab: first-level categories on the left, their sub-categories on the right. */
public class CategoryTest extends AppTestCase {

    @Test
    public void aCategoryOpensItsProductList() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_category).performClick();
        settle();
        assertTrue(texts(main).containsAll(Arrays.asList("服饰", "数码", "美妆", "女装", "连衣裙", "男装", "衬衫")));

        Screens.tap(main, "数码");
        settle();
        assertTrue(texts(main).containsAll(Arrays.asList("手机", "智能手机", "耳机", "蓝牙耳机")));
        Screens.tap(main, "蓝牙耳机");
        ProductResultActivity result = follow(ProductResultActivity.class);

        assertTrue(texts(result).contains("蓝牙耳机"));
        // productNames keeps only catalog product names in the order they show, so equality also
        // checks that there are exactly these two and in this order.
        assertEquals(Arrays.asList("降噪蓝牙耳机", "运动蓝牙耳机"), Screens.productNames(texts(result)));
    }
}
