// Stand-in for the AMap (Gaode) SDK (com.amap.api.services.poisearch): the detail of one POI,
// as PoiSearch.searchPOIDetail answers it.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(PoiItem item) {
        super(item.getPoiId(), item.getLatLonPoint(), item.getTitle(), item.getSnippet());
        setAdCode(item.getAdCode());
        setAdName(item.getAdName());
        setCityCode(item.getCityCode());
        setCityName(item.getCityName());
        setProvinceCode(item.getProvinceCode());
        setProvinceName(item.getProvinceName());
    }
}
