/*
 * Reads the display metrics of the context's resources on every call, so results follow the
 * current configuration.
 */
package com.bravero.ymsdk.utility;

import android.content.Context;

/**
 * Screen size and unit conversions from the context's display metrics.
 */
public class DeviceInfoUtils {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dip at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
