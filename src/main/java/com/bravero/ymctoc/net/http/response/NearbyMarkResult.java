/*
 * Response listing NearbyMarker entries together with a refresh level and a location, plus four
 * public int level constants with the values 0 to 3.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.NearbyLocationModel;
import com.bravero.ymctoc.net.model.NearbyMarker;

import java.util.ArrayList;

public class NearbyMarkResult extends BaseResponse {
    public static final int POI_LEVEL_ONE = 1;

    public static final int POI_LEVEL_NULL = 0;

    public static final int POI_LEVEL_TWO = 2;

    public static final int POI_LEVEL_THREE = 3;

    private static final long serialVersionUID = 4996253099893232002L;

    /**
     * Starts as an empty list, so getNearbyMarkers returns a non-null list unless setNearbyMarkers
     * is given null.
     */
    private ArrayList<NearbyMarker> nearbyMarkers = new ArrayList<NearbyMarker>();

    /**
     * A plain int that defaults to 0, which equals POI_LEVEL_NULL; the class stores any value
     * without checking it against the constants.
     */
    private int refreshLevel;

    private NearbyLocationModel location;

    public NearbyLocationModel getLocation() {
        return location;
    }

    public ArrayList<NearbyMarker> getNearbyMarkers() {
        return nearbyMarkers;
    }

    public int getRefreshLevel() {
        return refreshLevel;
    }

    public void setLocation(NearbyLocationModel location) {
        this.location = location;
    }

    public void setNearbyMarkers(ArrayList<NearbyMarker> nearbyMarkers) {
        this.nearbyMarkers = nearbyMarkers;
    }

    public void setRefreshLevel(int refreshLevel) {
        this.refreshLevel = refreshLevel;
    }

}
