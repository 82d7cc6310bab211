// Stand-in for the AMap (Gaode) location SDK (com.amap.api.location): gets the answers of
// LocationManagerProxy.requestLocationData.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
