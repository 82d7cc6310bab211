/*
 * Wraps a ProductTwoColumn built together with this object, with slot 0 for the left product and
 * slot 1 for the right. getProductPair hands out that same instance, so a later setRightProduct is
 * seen by anyone already holding it.
 */
package com.bravero.ymctoc.ui.model;

import com.bravero.ymctoc.net.model.BaseProduct;

/**
 * 一行两个商品，交给 TwoColumnProductView 显示。
 */
public class DataOfImgPair {

    private ProductTwoColumn productPair = new ProductTwoColumn();

    /**
     * right 可以为 null，之后可用 setRightProduct 补上。
     */
    public DataOfImgPair(BaseProduct left, BaseProduct right) {
        productPair.products[0] = left;
        productPair.products[1] = right;
    }

    public ProductTwoColumn getProductPair() {
        return productPair;
    }

    /**
     * Overwrites only slot 1; slot 0 keeps the left product given to the constructor.
     */
    public void setRightProduct(BaseProduct right) {
        productPair.products[1] = right;
    }
}
