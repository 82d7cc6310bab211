/*
 * Process-wide singleton that asks the AMap location proxy for one network fix at a time and fans
 * the result out to the queued callers. getLocation queues a wrapping listener that caches the
 * delivered LocModel and then starts a request. onLocationChanged stops and destroys the proxy,
 * drains the queue, and gives every queued listener either a success or a failure. Because
 * stopping nulls the proxy, the next request rebuilds it from the application context, and if no
 * proxy can be had, the queued listeners are failed at once with the stored message.
 */
package com.bravero.ymsdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.bravero.ymsdk.R;
import com.bravero.ymsdk.utility.YmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationManager implements AMapLocationListener {

    public final static String TAG = LocationManager.class.getSimpleName();

    private static LocationManager instance = null;
    private LocationManagerProxy locationProxy = null;
    private LocModel locModel;
    private List<LocationUpdateListener> listeners = Collections.synchronizedList(new ArrayList<LocationUpdateListener>());
    private String failureMessage;
    private Context appContext;

    /**
     * The failure text is read before the try; appContext is set after the proxy inside it, so if
     * creating the proxy throws, both stay null and every later request fails at once.
     */
    private LocationManager(Context context) {
        failureMessage = context.getString(R.string.get_loc_fail);
        try {
            locationProxy = LocationManagerProxy.getInstance(context);
            locationProxy.setGpsEnable(false);
            appContext = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private synchronized void addListener(LocationUpdateListener listener) {
        this.listeners.add(listener);
    }

    private synchronized void requestLocation(boolean openGps) {
        // Rebuilds the proxy that stopLocation destroyed after the previous fix.
        if (locationProxy == null && appContext != null) {
            try {
                locationProxy = LocationManagerProxy.getInstance(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (locationProxy != null) {
            locationProxy.setGpsEnable(openGps);
            // 间隔时间为-1时只定位一次
            locationProxy.requestLocationData("lbs", -1,
                    10, this);
        } else {
            // The queue is copied and cleared under its own lock, then the copies are called
            // outside it, so each waiting listener is failed only once.
            List<LocationUpdateListener> pending;
            synchronized (listeners) {
                pending = new ArrayList<LocationUpdateListener>(listeners);
                listeners.clear();
            }
            for (LocationUpdateListener listener : pending) {
                listener.OnLocationFailedWithError(failureMessage);
            }
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    public LocModel getLocModel() {
        return locModel;
    }

    /**
     * The wrapper keeps the last successful location in locModel before forwarding; a null
     * listener is allowed and only updates the cache. Requests made here never enable GPS.
     */
    public void getLocation(final LocationUpdateListener listener) {
        addListener(new LocationUpdateListener() {
            @Override
            public void OnLocationFailedWithError(String errorMsg) {
                if (listener != null) {
                    listener.OnLocationFailedWithError(errorMsg);
                }
            }

            @Override
            public void OnLocationUpdateSuccess(LocModel loc) {
                LocationManager.this.locModel = loc;
                if (listener != null) {
                    listener.OnLocationUpdateSuccess(loc);
                }
            }
        });
        requestLocation(false);
    }

    /**
     * Returns null until a location has been delivered.
     */
    public String getProvice() {
        return locModel == null ? null : locModel.getProvice();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        stopLocation();
        // Listeners are taken off the list before delivery so each is notified only once per fix.
        List<LocationUpdateListener> pending;
        synchronized (listeners) {
            pending = new ArrayList<LocationUpdateListener>(listeners);
            listeners.clear();
        }
        // 定位成功回调信息，设置相关消息
        if (amapLocation != null && amapLocation.getAMapException() != null && amapLocation.getAMapException().getErrorCode() == 0) {
            YmLog.d(TAG, amapLocation.toString());
            for (LocationUpdateListener listener : pending) {
                // Each listener gets its own LocModel, and locModel ends up holding the last one
                // built.
                LocModel loc = new LocModel(amapLocation.getLatitude(), amapLocation
                        .getLongitude(), amapLocation.getProvince(), amapLocation
                        .getCity(), amapLocation.getDistrict());
                listener.OnLocationUpdateSuccess(loc);
                locModel = loc;
            }
        } else {
            for (LocationUpdateListener listener : pending) {
                // The default message is used only when there is no exception object to take a
                // message from.
                String error = "定位失败";
                if (amapLocation != null && amapLocation.getAMapException() != null) {
                    error = amapLocation.getAMapException().getErrorMessage();
                    YmLog.d(TAG, "getLocation failed :" + error);
                } else {
                    YmLog.d(TAG, "getLocation failed");
                }
                listener.OnLocationFailedWithError(error);
            }
        }
    }

    /**
     * The platform Location callbacks are left empty; results come only through the AMapLocation
     * overload.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Removing updates and destroying the proxy before nulling it lets requestLocation build a
     * fresh proxy for the next fix.
     */
    public synchronized void stopLocation() {
        if (locationProxy != null) {
            locationProxy.removeUpdates(this);
            locationProxy.destroy();
            locationProxy = null;
        }
    }
}
