/*
 * Carries the result of a nearby-sellers search: the distance and its label, a list of sellers,
 * the seller total, and a map zoom level.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class NearbyModel extends BaseObject {

    private static final long serialVersionUID = -358773975839460322L;
    public float distance; // 表示距离,当distance为0时,为全球地图
    public String distanceDes; // 描述表达文本，适合在标题上使用，如：公里以内
    public ArrayList<NearbyPerson> nearbyPersons; // 附近卖家列表
    /**
     * Stored apart from nearbyPersons; nothing here keeps it equal to that list's size.
     */
    public int sellerCount; // 卖家总数

    /**
     * Private with a default of 14, which getZoom returns until setZoom replaces it.
     */
    private float zoom = 14;

    public float getDistance() {
        return distance;
    }

    public String getDistanceDes() {
        return distanceDes;
    }

    public int getSellerCount() {
        return sellerCount;
    }

    public float getZoom() {
        return zoom;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistanceDes(String distanceDes) {
        this.distanceDes = distanceDes;
    }

    public void setSellerCount(int sellerCount) {
        this.sellerCount = sellerCount;
    }


    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

}
