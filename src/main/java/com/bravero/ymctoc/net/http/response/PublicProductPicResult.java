/*
 * Response wrapping a single ProductPicToken, with serialVersionUID fixed at 1. The token stays
 * null until it is set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ProductPicToken;

public class PublicProductPicResult extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public ProductPicToken imageToken;

    public ProductPicToken getImageToken() {
        return imageToken;
    }

    public void setImageToken(ProductPicToken imageToken) {
        this.imageToken = imageToken;
    }
}
