/*
 * ListResponse subclass adding goodsList of BaseProduct entries; the list is public, and its
 * accessors return or store the caller's reference without copying.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

/**
 * 我的关心结果
 */
public class MyFavoriteResult extends ListResponse {
    private static final long serialVersionUID = -4192126228740191111L;

    public ArrayList<BaseProduct> goodsList;

    public ArrayList<BaseProduct> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<BaseProduct> goodsList) {
        this.goodsList = goodsList;
    }

}
