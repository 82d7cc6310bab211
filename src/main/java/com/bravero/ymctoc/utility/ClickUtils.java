package com.bravero.ymctoc.utility;

public class ClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 800;

    private static long lastClickTime = 0;

    /**
     * True for a click within 800 ms of the last accepted one (the same window as
     * NoDoubleClickListener); a dropped click does not restart the window.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
