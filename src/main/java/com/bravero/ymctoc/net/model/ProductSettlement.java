/*
 * Records the settlement figures for one product: the product, commission, product amount, refund
 * number and amount, and settled amount.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class ProductSettlement extends BaseObject {
    private static final long serialVersionUID = -665268436882515590L;
    /**
     * Public like every field here, so it can be read directly or through getBaseProduct.
     */
    public BaseProduct baseProduct;
    /**
     * Money values are doubles, so sums of them carry binary rounding. Nothing here derives
     * settlementPrice from productPrice and commission.
     */
    public double commission;        //佣金
    public double productPrice;      //商品金额
    public String refundNo;          //退款单号
    /**
     * Unlike the other amounts, the refund amount is a string, so it must be parsed before any
     * arithmetic with the double fields.
     */
    public String refundPrice;       //退款金额
    public double settlementPrice;   //结算金额

    public BaseProduct getBaseProduct() {
        return this.baseProduct;
    }

    public double getCommission() {
        return this.commission;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public String getRefundNo() {
        return this.refundNo;
    }

    public String getRefundPrice() {
        return this.refundPrice;
    }

    public double getSettlementPrice() {
        return this.settlementPrice;
    }

    public void setBaseProduct(BaseProduct baseProduct) {
        this.baseProduct = baseProduct;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public void setSettlementPrice(double settlementPrice) {
        this.settlementPrice = settlementPrice;
    }
}
