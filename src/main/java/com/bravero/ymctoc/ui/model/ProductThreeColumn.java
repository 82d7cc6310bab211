/*
 * One product row with three slots; the array is created with length 3 and every slot null.
 */
package com.bravero.ymctoc.ui.model;

import com.bravero.ymctoc.net.model.BaseProduct;

/**
 * 三列商品的一行，空位为 null。
 */
public class ProductThreeColumn {

    public BaseProduct[] products = new BaseProduct[3];
}
