/*
 * Looks up points of interest through the AMap search SDK and copies a hit into the app's BasePoi
 * model. getPoi with an id fetches one POI's detail, and getPoi with a location searches
 * synchronously within 1000 m. getPoiAsync searches within 2000 m and reports through
 * OnLQPoiSearchListener. All three build the same category query, and each copies the same ten
 * fields plus an id.
 */
package com.bravero.ymctoc.utility;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravero.ymctoc.net.model.BasePoi;
import com.bravero.ymsdk.location.LocModel;

public class PoiUtils {
    /**
     * Runs the detail search on the calling thread. An AMapException is printed and turns the
     * result into null, and the id stored is the one passed in rather than one read from the
     * response.
     */
    public static BasePoi getPoi(Context context, String id) {
        // Keyword and city are empty strings, so only the '|'-separated category list narrows the
        // search.
        PoiSearch.Query query = new PoiSearch.Query("", "写字楼|住宅|学校|道路", "");
        PoiSearch poiSearch = new PoiSearch(context, query);
        BasePoi basePoi = new BasePoi();
        try {
            PoiItemDetail item = poiSearch.searchPOIDetail(id);
            basePoi.id = id;
            basePoi.setAdCode(item.getAdCode());
            basePoi.setAdName(item.getAdName());
            basePoi.setCityCode(item.getCityCode());
            basePoi.setCityName(item.getCityName());
            basePoi.setLatitude(item.getLatLonPoint().getLatitude());
            basePoi.setLongitude(item.getLatLonPoint().getLongitude());
            basePoi.setProvinceCode(item.getProvinceCode());
            basePoi.setProvinceName(item.getProvinceName());
            basePoi.setSnippet(item.getSnippet());
            basePoi.setTitle(item.getTitle());

        } catch (AMapException e) {
            e.printStackTrace();
            basePoi = null;
        }
        return basePoi;
    }

    /**
     * Asynchronous nearby search within 2000 m, two results per page. The listener gets the first
     * POI, or null on a nonzero error code or an exception. If the result is null or empty, the
     * listener gets null as well.
     */
    public static void getPoiAsync(Context context, LocModel locModel, final OnLQPoiSearchListener onLQPoiSearchListener) {
        PoiSearch.Query query = new PoiSearch.Query("", "写字楼|住宅|学校|道路", "");
        query.setPageSize(2);
        PoiSearch poiSearch = new PoiSearch(context, query);
        LatLonPoint latLonPoint = new LatLonPoint(locModel.getLatitude(), locModel.getLongitude());
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000, true));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int errCode) {
                // Any code other than 0 is treated as failure and delivered as a null POI.
                if (errCode == 0) {
                    BasePoi basePoi = new BasePoi();
                    // The catch also covers unchecked failures while copying, such as a POI with
                    // no coordinates, so the listener is still called exactly once, with null,
                    // instead of the exception escaping the callback.
                    try {
                        if (result != null && result.getPois().size() > 0) {
                            PoiItem poiItem = result.getPois().get(0);
                            basePoi.id = poiItem.getPoiId();
                            basePoi.setAdCode(poiItem.getAdCode());
                            basePoi.setAdName(poiItem.getAdName());
                            basePoi.setCityCode(poiItem.getCityCode());
                            basePoi.setCityName(poiItem.getCityName());
                            basePoi.setLatitude(poiItem.getLatLonPoint().getLatitude());
                            basePoi.setLongitude(poiItem.getLatLonPoint().getLongitude());
                            basePoi.setProvinceCode(poiItem.getProvinceCode());
                            basePoi.setProvinceName(poiItem.getProvinceName());
                            basePoi.setSnippet(poiItem.getSnippet());
                            basePoi.setTitle(poiItem.getTitle());
                            onLQPoiSearchListener.onPoiSearched(basePoi);
                        } else {
                            onLQPoiSearchListener.onPoiSearched(null);
                        }
                    } catch (Exception e) {
                        onLQPoiSearchListener.onPoiSearched(null);
                    }
                } else {
                    onLQPoiSearchListener.onPoiSearched(null);
                }
            }

            // Left empty because this object only starts searchPOIAsyn, whose results arrive
            // through onPoiSearched.
            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

            }
        });
        // Returns immediately; the listener is invoked later with the outcome.
        poiSearch.searchPOIAsyn();
    }

    /**
     * Synchronous nearby search within 1000 m, half the asynchronous radius, using the SDK's
     * default page size. It returns the first POI, or null when the result is null or empty or the
     * search throws AMapException.
     */
    public static BasePoi getPoi(Context context, LocModel locModel) {
        PoiSearch.Query query = new PoiSearch.Query("", "写字楼|住宅|学校|道路", "");
        PoiSearch poiSearch = new PoiSearch(context, query);
        BasePoi basePoi = new BasePoi();
        LatLonPoint latLonPoint = new LatLonPoint(locModel.getLatitude(), locModel.getLongitude());
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000, true));
        try {
            PoiResult poiResult = poiSearch.searchPOI();
            if (poiResult != null && poiResult.getPois().size() > 0) {
                PoiItem poiItem = poiResult.getPois().get(0);
                basePoi.id = poiItem.getPoiId();
                basePoi.setAdCode(poiItem.getAdCode());
                basePoi.setAdName(poiItem.getAdName());
                basePoi.setCityCode(poiItem.getCityCode());
                basePoi.setCityName(poiItem.getCityName());
                basePoi.setLatitude(poiItem.getLatLonPoint().getLatitude());
                basePoi.setLongitude(poiItem.getLatLonPoint().getLongitude());
                basePoi.setProvinceCode(poiItem.getProvinceCode());
                basePoi.setProvinceName(poiItem.getProvinceName());
                basePoi.setSnippet(poiItem.getSnippet());
                basePoi.setTitle(poiItem.getTitle());
                return basePoi;
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument means the search failed, returned an error code or found nothing.
     */
    public interface OnLQPoiSearchListener {
        public void onPoiSearched(BasePoi basePoi);
    }
}
