package com.bravero.ymsdk.location;

/**
 * Told the outcome of one location request made through LocationManager.getLocation.
 */
public interface LocationUpdateListener {

    void OnLocationUpdateSuccess(LocModel loc);

    void OnLocationFailedWithError(String errorMsg);
}
