/*
 * A product row with two slots; the array is created with length 2 and both slots null.
 */
package com.bravero.ymctoc.ui.model;

import com.bravero.ymctoc.net.model.BaseProduct;

/**
 * 双列商品的一行：products[0] 左，products[1] 右，右边可以为 null。
 */
public class ProductTwoColumn {

    public BaseProduct[] products = new BaseProduct[2];
}
