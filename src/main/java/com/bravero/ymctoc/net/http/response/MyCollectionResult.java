/*
 * ListResponse subclass adding collectionList of BaseProduct entries, public and also exposed
 * through a getter and setter that pass the same reference through.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class MyCollectionResult extends ListResponse {
    private static final long serialVersionUID = -4716731117730337257L;

    public ArrayList<BaseProduct> collectionList;

    public ArrayList<BaseProduct> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(ArrayList<BaseProduct> collectionList) {
        this.collectionList = collectionList;
    }
}
