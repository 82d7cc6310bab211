/*
 * Data model for one city, holding display and search names, a letter string, and a latitude and
 * longitude pair, with getters and setters that store values exactly as given.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 城市数据模型
 */
public class City extends BaseObject{

    private static final long serialVersionUID = -3120229581558603563L;

    private String displayName;

    /**
     * The coordinates are primitive doubles, so a City that was never given a position reports 0.0
     * for both rather than null.
     */
    private double latitude;

    /**
     * Stored as a String rather than a char, so it may hold more than one character or be null.
     */
    private String letter;

    private double longitude;

    private String searchName;

    public String getDisplayName() {
        return displayName;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLetter() {
        return letter;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
