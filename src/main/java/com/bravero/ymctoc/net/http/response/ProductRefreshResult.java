/*
 * Response returning a BaseProduct along with a successMessage string. The two are set
 * independently, so either may be null while the other is present, and the accessors touch the
 * public fields directly.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

public class ProductRefreshResult extends BaseResponse {
    private static final long serialVersionUID = 9195134458303043792L;
    public BaseProduct product;
    public String successMessage;

    public BaseProduct getProduct() {
        return product;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
