/*
 * Saves the device location (coordinates, area name, parent name) as strings in ConfigUtils and
 * rebuilds it into a YMCtoCArea with two child entries. The saveLocationInfo overloads write the
 * keys that constructLocationArea later reads back, and it returns null until a non-empty area
 * name has been saved. The remaining helpers find or build the nationwide entry in an area list.
 */
package com.bravero.ymctoc.utility.modal;

import android.text.TextUtils;

import com.bravero.ymctoc.net.http.response.CityNameResult;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymsdk.utility.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class YmLocationInfo {
    /**
     * 保存位置信息
     */
    public static void saveLocationInfo(double latitude, double longitude) {
        // Coordinates are kept as decimal strings and parsed back with Double.valueOf in
        // constructLocationArea.
        ConfigUtils.putString("lat", "" + latitude);
        ConfigUtils.putString("lon", "" + longitude);
    }

    /**
     * 保存区域地址信息
     */
    public static void saveLocationInfo(String areaName, double latitude, double longitude) {
        ConfigUtils.putString("localName", areaName);
        saveLocationInfo(latitude, longitude);
    }

    public static void saveLocationInfo(CityNameResult result, double latitude, double longitude) {
        // With no district, only the coordinates are updated and any previously saved area and
        // parent names stay in place.
        if (result.getDistrict() != null) {
            ConfigUtils.putString("localName", result.getDistrict().getName());
            ConfigUtils.putString("location_parent_Name", result.getDistrict().getParentName());
        }
        ConfigUtils.putString("lat", "" + latitude);
        ConfigUtils.putString("lon", "" + longitude);
    }

    /**
     * 构造定位区域，接口拉下来的地理位置信息
     *
     * @return null表示无地理位置信息
     */
    public static YMCtoCArea constructLocationArea() {
        YMCtoCArea locationArea = null;
        String localName = ConfigUtils.getString("localName");
        String parentName = ConfigUtils.getString("location_parent_Name");
        String latStr = ConfigUtils.getString("lat");
        String lonStr = ConfigUtils.getString("lon");
        // Coordinates alone never produce an area; an empty or missing name makes the method
        // return null.
        if (!TextUtils.isEmpty(localName)) {
            locationArea = new YMCtoCArea();
            locationArea.setName(localName);
            locationArea.setParentName(parentName);
            // A missing or unparseable coordinate string throws and is swallowed; if only the
            // longitude fails, the latitude is already set.
            try {
                locationArea.setLatitude(Double.valueOf(latStr));
                locationArea.setLongitude(Double.valueOf(lonStr));
            } catch (Exception e) {
            }
            // The located area is always given level 2, and both children copy this level.
            locationArea.setLevel(2);

            // Two children are built: one displayed as "全" plus the name (for example "全Foo") and
            // one displayed as the plain name. Both share the same name, parent and coordinates.
            YMCtoCArea fullArea = copyArea(locationArea, true);
            YMCtoCArea beianArea = copyArea(locationArea, false);

            ArrayList<YMCtoCArea> subAreaList = new ArrayList<YMCtoCArea>();
            subAreaList.add(fullArea);
            subAreaList.add(beianArea);
            locationArea.setSubAreaList(subAreaList);
        }

        return locationArea;
    }

    private static YMCtoCArea copyArea(YMCtoCArea originArea, boolean isFullArea) {
        YMCtoCArea areaCopy = null;
        if (originArea != null) {
            areaCopy = new YMCtoCArea();
            String areaName = originArea.getName();
            // An empty name leaves the copy with coordinates only; constructLocationArea never
            // hits this case because it checks the name first.
            if (!TextUtils.isEmpty(areaName)) {
                if (isFullArea) {
                    areaCopy.setDisplayName("全" + areaName);
                } else {
                    areaCopy.setDisplayName(areaName);
                }
                areaCopy.setName(areaName);
                areaCopy.setLevel(originArea.getLevel());
                areaCopy.setParentName(originArea.getParentName());
            }
            areaCopy.setLatitude(originArea.getLatitude());
            areaCopy.setLongitude(originArea.getLongitude());
        }
        return areaCopy;
    }

    /**
     * Returns the index of the first entry whose name is empty, or -1 when the list is null or no
     * such entry exists.
     */
    public static int getFullCountryIndex(List<YMCtoCArea> areaInfoList) {
        int index = -1;
        if (areaInfoList != null) {
            int count = areaInfoList.size();
            for (int i = 0; i < count; i++) {
                YMCtoCArea city = areaInfoList.get(i);
                String cityName = city.name;
                if (TextUtils.isEmpty(cityName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public static YMCtoCArea constructFullCountry() {
        // Only the display name "全国" is set, so the name field keeps its default value.
        YMCtoCArea fullCountry = new YMCtoCArea();
        fullCountry.setDisplayName("全国");
        return fullCountry;
    }
}
