/*
 * Holds a list of base products plus a product count for one category.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class ProductCategory extends BaseObject {
    /**
     * Serialization version kept fixed so serialized forms stay readable.
     */
    private static final long serialVersionUID = -4638068031967380944L;
    public ArrayList<BaseProduct> productList;
    /**
     * Stored separately, so nothing here keeps it equal to productList.size().
     */
    public int productNum;

    public ArrayList<BaseProduct> getProductList() {
        return productList;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductList(ArrayList<BaseProduct> productList) {
        this.productList = productList;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
}
