/*
 * Response for a nearby search holding NearbyModel results, the request time, a location and two
 * no-data flags with descriptions. It has the same shape as NearbyFilterResult, without the city
 * no-data description.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.NearbyLocationModel;
import com.bravero.ymctoc.net.model.NearbyModel;

import java.util.ArrayList;

public class NearbyResult extends BaseResponse {

    private static final long serialVersionUID = -830071328456036046L;
    // 请求执行时间
    public long time;
    // 所需的检索结果
    public ArrayList<NearbyModel> nearbyResults;

    /**
     * Defaults to false and is read through getbAllDistanceNodata.
     */
    private boolean bAllDistanceNodata;

    /**
     * A primitive field behind Boolean accessors: the getter boxes it and setbIsNoData unboxes its
     * argument, so a null argument throws NullPointerException.
     */
    private boolean bIsNoData;

    public NearbyLocationModel location;

    /**
     * This empty-string default, and the one on allDistanceNodataDes, keep the getters from
     * returning null unless a setter stores null.
     */
    private String noDataDes = "";

    private String allDistanceNodataDes = "";

    public String getAllDistanceNodataDes() {
        return allDistanceNodataDes;
    }

    public ArrayList<NearbyModel> getNearbyResults() {
        return nearbyResults;
    }

    public String getNoDataDes() {
        return noDataDes;
    }

    public long getTime() {
        return time;
    }

    public boolean getbAllDistanceNodata() {
        return bAllDistanceNodata;
    }

    public Boolean getbIsNoData() {
        return bIsNoData;
    }

    public void setAllDistanceNodataDes(String allDistanceNodataDes) {
        this.allDistanceNodataDes = allDistanceNodataDes;
    }

    public void setNearbyResults(ArrayList<NearbyModel> nearbyResults) {
        this.nearbyResults = nearbyResults;
    }

    public void setNoDataDes(String noDataDes) {
        this.noDataDes = noDataDes;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setbAllDistanceNodata(boolean bAllDistanceNodata) {
        this.bAllDistanceNodata = bAllDistanceNodata;
    }

    public void setbIsNoData(Boolean bIsNoData) {
        this.bIsNoData = bIsNoData;
    }

}
