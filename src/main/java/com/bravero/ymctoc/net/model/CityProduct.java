/*
 * Pairs one Product with a distanceTag string; the tag is ready-made text rather than a number,
 * and nothing here computes it.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 首页商品数据模型
 */
public class CityProduct extends BaseObject{

    private static final long serialVersionUID = -5624418861391700424L;

    private String distanceTag;

    /**
     * Held by reference, since setProduct stores the object it is given, so later changes to that
     * Product show through here.
     */
    private Product product;

    public String getDistanceTag() {
        return distanceTag;
    }

    public Product getProduct() {
        return product;
    }

    public void setDistanceTag(String distanceTag) {
        this.distanceTag = distanceTag;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
