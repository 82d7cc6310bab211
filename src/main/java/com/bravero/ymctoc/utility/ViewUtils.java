/*
 * Tests whether a touch event's coordinates fall inside a view's on-screen rectangle, edges
 * included; a null view counts as outside.
 */
package com.bravero.ymctoc.utility;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    public static boolean inRangeOfView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth())
                || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }

        return true;
    }
}
