/*
 * Search response holding BaseProduct results in productList alongside a separate
 * productTotalCount.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class SearchKeyResult extends BaseResponse {

    private static final long serialVersionUID = -5046429279042848620L;

    public ArrayList<BaseProduct> productList;

    /**
     * Kept apart from productList, so it need not equal productList.size(). It defaults to 0 if
     * never set.
     */
    public int productTotalCount;

    public ArrayList<BaseProduct> getProductList() {
        return productList;
    }

    public int getProductTotalCount() {
        return productTotalCount;
    }

    public void setProductList(ArrayList<BaseProduct> productList) {
        this.productList = productList;
    }

    public void setProductTotalCount(int productTotalCount) {
        this.productTotalCount = productTotalCount;
    }
}
