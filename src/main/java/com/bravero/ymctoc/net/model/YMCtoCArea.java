/*
 * Recursive data holder: subAreaList holds more YMCtoCArea objects, so a whole region tree hangs
 * from one root. Fields are public, and every getter and setter only reads or writes its field.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * 地区（省、市、区）。name 为地区名，displayName 为列表里显示的文字（如"全国"、"全北京"），
 * parentName 为上级地区名，level 为层级，subAreaList 为下级地区。
 */
public class YMCtoCArea extends BaseObject {

    private static final long serialVersionUID = 1352770367474862201L;

    public String name;

    public String displayName;

    public String parentName;

    public int level;

    /**
     * latitude and longitude are 0.0 until set, as Java defaults doubles, so 0.0 can mean either
     * unset or a real coordinate.
     */
    public double latitude;

    public double longitude;

    public ArrayList<YMCtoCArea> subAreaList;

    public String getDisplayName() {
        return displayName;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLevel() {
        return level;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing through it changes this area's
     * tree.
     */
    public ArrayList<YMCtoCArea> getSubAreaList() {
        return subAreaList;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Stores the caller's list as it is, so the caller and this area share one list afterwards.
     */
    public void setSubAreaList(ArrayList<YMCtoCArea> subAreaList) {
        this.subAreaList = subAreaList;
    }
}
