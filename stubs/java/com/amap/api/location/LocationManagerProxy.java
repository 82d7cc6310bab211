// Stand-in for the AMap (Gaode) location SDK (com.amap.api.location): there is no location
// service here. Each request is answered once, on the main looper, with the fix a test has set
// with setLocation, or else with "no location" (an AMapException with ERROR_NO_LOCATION).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    static final String PROVIDER = "lbs";
    public static final int ERROR_NO_LOCATION = 1;

    private static LocationManagerProxy instance;
    private static AMapLocation location;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /** Test hook: the fix later requests answer with; null returns to "no location". */
    public static void setLocation(AMapLocation fix) {
        location = fix;
    }

    /** There is no GPS here; answers are the same either way. */
    public void setGpsEnable(boolean enable) {
    }

    /**
     * @param minTime -1 asks for a single fix; the stand-in answers every request once, since
     *                nothing here ever moves
     */
    public synchronized void requestLocationData(String provider, long minTime, float minDistance,
                                                 final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationManagerProxy.this) {
                    if (!listeners.remove(listener)) {
                        return; // removed before the answer came
                    }
                }
                AMapLocation fix = location;
                listener.onLocationChanged(fix != null ? fix : new AMapLocation(
                        new AMapException(ERROR_NO_LOCATION, "no location available")));
            }
        });
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void destroy() {
        listeners.clear();
    }
}
