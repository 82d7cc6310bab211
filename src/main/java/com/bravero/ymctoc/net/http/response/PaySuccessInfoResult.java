package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseImage;

/**
 * The bought product as shared from the pay success page. Passed to ShareActivity as a
 * Serializable extra.
 */
public class PaySuccessInfoResult extends BaseResponse {
    private static final long serialVersionUID = 4871072279960402293L;

    public String productId;

    public String productName;

    /**
     * Text, put into the share message as the server sends it.
     */
    public String productPrice;

    public String productUrl;

    public BaseImage productImageUrl;

    public String getProductId() {
        return productId;
    }

    public BaseImage getProductImageUrl() {
        return productImageUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductUrl() {
        return productUrl;
    }
}
