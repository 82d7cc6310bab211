/*
 * Holds one place: a title, address text, coordinates, and a code and name for each of province,
 * city and district. Every field is private and has only a setter, so callers fill it one value at
 * a time and the class offers no way to read it back.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 地点（POI），由高德 POI 搜索结果填写，id 为 POI 的 id。整个对象以 JSON 随请求提交（poi 参数）。
 */
public class BasePoi extends BaseObject {

    private static final long serialVersionUID = -7796130253185024861L;

    private String title;

    private String snippet; // 地址描述

    /**
     * Both coordinates stay 0.0 until their setters run, so a place that skips them reads as the
     * point 0,0.
     */
    private double latitude;

    private double longitude;

    /**
     * Each area level keeps a code and a name, set by separate calls, so whoever fills one should
     * fill the other too.
     */
    private String provinceCode;

    private String provinceName;

    private String cityCode;

    private String cityName;

    private String adCode; // 区域编码

    private String adName; // 区域名称

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
