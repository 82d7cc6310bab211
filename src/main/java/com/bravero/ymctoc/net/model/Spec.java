/*
 * One variant of a product, tied to its attribute values through attributeIds, with its own price,
 * original price and stock. attributeIds and stockCount have setters; price and oriPrice only
 * getters.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * 商品的一个 SKU（规格）。attributeIds 是组成它的属性值 id，价格、原价和库存按 SKU 计。
 */
public class Spec extends BaseObject {

    private static final long serialVersionUID = -3651428861096224475L;

    public ArrayList<String> attributeIds;

    public double price;

    public double oriPrice;

    public int stockCount;

    public ArrayList<String> getAttributeIds() {
        return attributeIds;
    }

    public double getOriPrice() {
        return oriPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getStockCount() {
        return stockCount;
    }

    /**
     * Stores the list as given, without copying, so later changes to that list show here.
     */
    public void setAttributeIds(ArrayList<String> attributeIds) {
        this.attributeIds = attributeIds;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }
}
