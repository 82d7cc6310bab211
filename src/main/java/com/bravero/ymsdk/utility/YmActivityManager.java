/*
 * Process-wide, eagerly created singleton that remembers one current Activity through a weak
 * reference, so looking it up does not keep that Activity alive.
 */
package com.bravero.ymsdk.utility;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class YmActivityManager {

    private static YmActivityManager sInstance = new YmActivityManager();
    private WeakReference<Activity> currentActivityRef;

    private YmActivityManager() {
    }

    public static YmActivityManager getInstance() {
        return sInstance;
    }

    /**
     * Null until setCurrentActivity runs, or once the Activity has been garbage-collected.
     */
    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<Activity>(activity);
    }

}
