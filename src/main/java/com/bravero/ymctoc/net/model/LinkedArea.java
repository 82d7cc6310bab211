/*
 * Extends the area model with a list of child areas of the same type, so an area tree can be
 * walked level by level.
 */
package com.bravero.ymctoc.net.model;

import java.util.ArrayList;

/**
 * 带子区域列表配置信息
 */
public class LinkedArea extends YMCtoCArea {

    private static final long serialVersionUID = -4535603044305004575L;

    /**
     * 级联下级地址信息
     */
    public ArrayList<LinkedArea> iosAreas;

    public ArrayList<LinkedArea> getIosAreas() {
        return iosAreas;
    }

    public void setIosAreas(ArrayList<LinkedArea> iosAreas) {
        this.iosAreas = iosAreas;
    }
}
