/*
 * Holds one location fix: coordinates plus province, city and district names, with a display
 * string built from the names.
 */
package com.bravero.ymsdk.location;

import com.bravero.ymsdk.net.utils.TextUtils;

public class LocModel {

    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String district = "";


    public LocModel(double latitude, double longitude, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        // When the province is empty, the city is stored as the province.
        if (TextUtils.isEmpty(province)) {
            this.province = city;
        } else {
            this.province = province;
        }
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvice() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvice(String provice) {
        this.province = provice;
    }
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Parts are joined with no separators. The province is left out when it is empty or equals the
     * city, so province "A", city "A", district "B" gives "AB", while "A", "C", "B" gives "ACB".
     */
    public String getLocation() {
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district))
            return "";
        if (TextUtils.isEmpty(province) || province.equals(city)) {
            return  city + district;
        }
        return province + city + district;
    }

    @Override
    public String toString() {
        // Labels use the m-prefixed names and the Provice spelling, not the field names.
        return "LocModel{" +
                "mLatitude=" + latitude +
                ", mLongitude=" + longitude +
                ", mProvice='" + province + '\'' +
                ", mCity='" + city + '\'' +
                ", mDistrict='" + district + '\'' +
                '}';
    }
}
