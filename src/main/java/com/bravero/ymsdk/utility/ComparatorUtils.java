/*
 * Sorts a string list in place into ascending order; null or empty lists are left untouched.
 */
package com.bravero.ymsdk.utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComparatorUtils {

    /**
     * 按ASCII码对字符串列表进行升序排序
     * @param keys
     */
    public static void sortStringByAscii(List<String> keys) {

        if (keys != null && !keys.isEmpty()) {

            // 按照键值进行从小到大排序
            Collections.sort(keys, new Comparator<Object>() {

                public int compare(Object object1, Object object2) {

                    String string1 = (String)object1;
                    String string2 = (String)object2;

                    // compareTo orders by UTF-16 code unit, so upper-case letters sort before
                    // lower-case ones: "Z" comes before "a".
                    return string1.compareTo(string2);

                }
            });
        }
    }
}
