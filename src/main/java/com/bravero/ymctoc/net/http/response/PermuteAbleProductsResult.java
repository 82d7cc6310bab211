/*
 * List response of BaseProduct entries available for a permute; it declares the field as List, so
 * the setter accepts any List implementation.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.List;

/**
 * 可以置换的商品信息
 */
public class PermuteAbleProductsResult extends ListResponse {
    private static final long serialVersionUID = -2081271691207921841L;
    public List<BaseProduct> permuteAbleProductList;

    public List<BaseProduct> getPermuteAbleProductList() {
        return permuteAbleProductList;
    }

    public void setPermuteAbleProductList(List<BaseProduct> permuteAbleProductList) {
        this.permuteAbleProductList = permuteAbleProductList;
    }

}
