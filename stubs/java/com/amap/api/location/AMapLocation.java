// Stand-in for the AMap (Gaode) location SDK (com.amap.api.location): a location fix with its
// address parts, or a failed fix whose AMapException carries a nonzero error code.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;
    private final AMapException exception;

    /** A successful fix, as a test hands it to LocationManagerProxy.setLocation. */
    public AMapLocation(double latitude, double longitude, String province, String city,
                        String district) {
        super(LocationManagerProxy.PROVIDER);
        setLatitude(latitude);
        setLongitude(longitude);
        this.province = province;
        this.city = city;
        this.district = district;
        this.exception = new AMapException(0, "success");
    }

    /** A failed fix. */
    AMapLocation(AMapException error) {
        super(LocationManagerProxy.PROVIDER);
        this.exception = error;
    }

    public AMapException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return "AMapLocation{" + getLatitude() + "," + getLongitude() + " " + province + " " + city
                + " " + district + ", error " + exception.getErrorCode() + " "
                + exception.getErrorMessage() + "}";
    }
}
