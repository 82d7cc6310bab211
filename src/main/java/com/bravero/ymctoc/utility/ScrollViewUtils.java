/*
 * Static helpers that check whether a child view is showing inside a ScrollView and, when it is
 * not, smooth-scroll the ScrollView after a 200 ms delay on the app handler to bring it in.
 */
package com.bravero.ymctoc.utility;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

import com.bravero.ymctoc.YmApp;

public class ScrollViewUtils {

    /**
     * The result comes from getLocalVisibleRect, which returns true when some part of the view is
     * not clipped on screen; the rect passed in is overwritten with that visible area.
     */
    public static boolean isVisibleInScrollView(ScrollView scrollView, View view) {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        return view.getLocalVisibleRect(scrollBounds);
    }

    public static void scrollToVisible(final ScrollView scrollView, View view) {
        final Rect visibleBounds = new Rect();
        final Rect scrollViewBounds = new Rect();
        view.getHitRect(visibleBounds);
        scrollView.getHitRect(scrollViewBounds);
        final int[] visibleLocation = new int[2];
        view.getLocationOnScreen(visibleLocation);
        final int[] scrollLocation = new int[2];
        scrollView.getLocationOnScreen(scrollLocation);
        // Adds the view's screen y to its bottom within its parent and subtracts the ScrollView's
        // bottom in its parent; e.g. 900 + 100 - 800 = 200 means scroll down by 200.
        final int overflowBottom = visibleLocation[1] + visibleBounds.bottom - scrollViewBounds.bottom;
        // Negative when the view's top is above the ScrollView's top on screen.
        final int offsetTop = (visibleLocation[1]) - scrollLocation[1];

        // Both offsets are taken now, so the delayed scroll uses positions from before the delay.
        YmApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overflowBottom > 0) {
                    scrollView.smoothScrollBy(0, overflowBottom);
                } else if (offsetTop < 0) {
                    scrollView.smoothScrollBy(0, offsetTop - visibleBounds.bottom );
                }
            }
        }, 200);
    }



}
