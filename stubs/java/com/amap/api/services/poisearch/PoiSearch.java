// Stand-in for the AMap (Gaode) SDK (com.amap.api.services.poisearch): there is no AMap server
// here, so a search looks only through the places a test has given with setItems (none by
// default, so the result is empty). Within those it does what a search does: keeps the items
// whose title holds the keyword and that lie inside the bound, nearest first when the bound asks
// for it, one page of the query's page size.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    /** Error code of searchPOIDetail for an id no place has. */
    public static final int ERROR_NOT_FOUND = 1;

    private static final List<PoiItem> items = new ArrayList<PoiItem>();

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /** Test hook: the places every later search looks through (null or empty: none). */
    public static void setItems(List<PoiItem> places) {
        synchronized (items) {
            items.clear();
            if (places != null) {
                items.addAll(places);
            }
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public PoiResult searchPOI() throws AMapException {
        List<PoiItem> found = new ArrayList<PoiItem>();
        synchronized (items) {
            for (PoiItem item : items) {
                if (matches(item)) {
                    found.add(item);
                }
            }
        }
        if (bound != null && bound.distanceSort) {
            final LatLonPoint center = bound.center;
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(center.distanceTo(a.getLatLonPoint()),
                            center.distanceTo(b.getLatLonPoint()));
                }
            });
        }
        int size = query.pageSize > 0 ? Math.min(query.pageSize, found.size()) : found.size();
        return new PoiResult(new ArrayList<PoiItem>(found.subList(0, size)));
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 0;
                try {
                    result = searchPOI();
                } catch (AMapException e) {
                    code = e.getErrorCode();
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    public PoiItemDetail searchPOIDetail(String poiId) throws AMapException {
        synchronized (items) {
            for (PoiItem item : items) {
                if (item.getPoiId() != null && item.getPoiId().equals(poiId)) {
                    return new PoiItemDetail(item);
                }
            }
        }
        throw new AMapException(ERROR_NOT_FOUND, "no place with id " + poiId);
    }

    private boolean matches(PoiItem item) {
        if (query.keyword != null && query.keyword.length() > 0
                && (item.getTitle() == null || !item.getTitle().contains(query.keyword))) {
            return false;
        }
        return bound == null
                || bound.center.distanceTo(item.getLatLonPoint()) <= bound.radiusInMeters;
    }

    public static class Query {
        private final String keyword;
        private int pageSize;

        /**
         * @param category place types separated by "|"; the stand-in's places have no type, so
         *                 it does not narrow the search
         * @param city     city to search in; the stand-in's places are not tied to cities
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
    }
}
