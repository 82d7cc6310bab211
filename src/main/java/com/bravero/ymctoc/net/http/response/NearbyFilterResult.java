/*
 * Response for a nearby filtered search, holding a list of NearbyFilterModel results, the request
 * time, a location, and two no-data flags that come with description strings. The description
 * strings start empty, so their getters return non-null text unless a setter stores null.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.NearbyFilterModel;
import com.bravero.ymctoc.net.model.NearbyLocationModel;

import java.util.ArrayList;

public class NearbyFilterResult extends BaseResponse {
    private static final long serialVersionUID = -4213857850702794845L;
    // 请求执行时间
    public long time;
    // 所需的检索结果
    public ArrayList<NearbyFilterModel> nearbyFilterResults;

    /**
     * Read and written through getbAllDistanceNodata and setbAllDistanceNodata; defaults to false.
     */
    private boolean bAllDistanceNodata;

    /**
     * Starts empty rather than null, like noDataDes and allDistanceNodataDes below.
     */
    private String cityResultNoDataDes = "";

    /**
     * Kept as a primitive although its accessors use Boolean: the getter boxes the value and
     * setbIsNoData unboxes its argument, so passing null throws NullPointerException.
     */
    private boolean bIsNoData;

    public NearbyLocationModel location;

    private String noDataDes = "";

    private String allDistanceNodataDes = "";

    public String getAllDistanceNodataDes() {
        return allDistanceNodataDes;
    }

    public String getCityResultNoDataDes() {
        return cityResultNoDataDes;
    }

    public ArrayList<NearbyFilterModel> getNearbyFilterResults() {
        return nearbyFilterResults;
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

    public void setCityResultNoDataDes(String cityResultNoDataDes) {
        this.cityResultNoDataDes = cityResultNoDataDes;
    }

    public void setNearbyFilterResults(ArrayList<NearbyFilterModel> nearbyFilterResults) {
        this.nearbyFilterResults = nearbyFilterResults;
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
