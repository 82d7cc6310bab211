/*
 * Read-only holder: the three values have getters but no setters in this class, and each is 0
 * until something fills it.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 附近/同城请求用的位置：纬度、经度和地图缩放级别。
 */
public class NearbyLocationModel extends BaseObject {

    private static final long serialVersionUID = 6027744164932581052L;

    private double latitude;

    private double longitude;

    /**
     * Zoom is a float, unlike the two double coordinates.
     */
    private float zoom;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getZoom() {
        return zoom;
    }
}
