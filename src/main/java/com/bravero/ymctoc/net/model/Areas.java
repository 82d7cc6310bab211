/*
 * Wraps a list of YMCtoCArea entries in a public field; it has a setter but no getter.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class Areas extends BaseObject{
    private static final long serialVersionUID = 7935720986879400710L;

    public ArrayList<YMCtoCArea> areas;

    public void setAreas(ArrayList<YMCtoCArea> areas) {
        this.areas = areas;
    }

}
