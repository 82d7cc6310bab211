/*
 * A public array with no accessors; its length is not checked here, so guard index 1 before
 * reading it.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 一组置换商品：products[0] 显示在左边，products[1] 显示在右边（可为 null）。
 */
public class SuerPermute extends BaseObject {

    private static final long serialVersionUID = 142272272175752799L;

    public Product[] products;
}
