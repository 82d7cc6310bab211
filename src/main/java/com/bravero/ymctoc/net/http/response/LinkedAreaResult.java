/*
 * Response holding a list of LinkedArea entries beyond the BaseResponse fields; the list is public
 * and also reachable through a getter and setter over the same reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.LinkedArea;

import java.util.ArrayList;

/**
 * 级联城市区县
 */

public class LinkedAreaResult extends BaseResponse {
    private static final long serialVersionUID = 7262246515884192298L;
    public ArrayList<LinkedArea> areaList;

    public ArrayList<LinkedArea> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<LinkedArea> areaList) {
        this.areaList = areaList;
    }

}
