package com.bravero.ymctoc.ui.model;

import com.bravero.ymctoc.net.model.BaseProduct;

/**
 * 一行两个商品，交给 TwoColumnProductView 显示。
 */
public class DataOfImgPair {

    private ProductTwoColumn tcp = new ProductTwoColumn();

    /**
     * right 可以为 null，之后可用 setRightProduct 补上。
     */
    public DataOfImgPair(BaseProduct left, BaseProduct right) {
        tcp.products[0] = left;
        tcp.products[1] = right;
    }

    public ProductTwoColumn getTCP() {
        return tcp;
    }

    public void setRightProduct(BaseProduct right) {
        tcp.products[1] = right;
    }
}
