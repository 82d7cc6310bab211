/*
 * List response holding a private list of recommended BaseProduct entries. The list is reached
 * only through its getter and setter, which share the same list reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class RecommendGoodsResult extends ListResponse {
    private ArrayList<BaseProduct> recommendGoods;

    public ArrayList<BaseProduct> getRecommendGoods() {
        return recommendGoods;
    }

    public void setRecommendGoods(ArrayList<BaseProduct> recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

}
