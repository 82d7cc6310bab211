/*
 * Forwards a click to onNoDoubleClick only when more than 800 ms have passed since the last
 * forwarded click, and drops faster repeats.
 */
package com.bravero.ymctoc.ui.event;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A dropped click leaves lastClickTime alone, so the window always counts from the last
        // accepted click.
        if (currentTime - lastClickTime>MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
