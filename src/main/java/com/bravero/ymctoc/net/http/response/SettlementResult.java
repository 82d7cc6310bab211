/*
 * Response pairing an order id with orderSum, settlementSum, an info string and a list of
 * ProductSettlement entries. The two sums are separate doubles and are not derived from
 * productSettlements here, so nothing enforces that they match the list.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ProductSettlement;

import java.util.ArrayList;

/**
 * 可提现数量
 */
public class SettlementResult extends BaseResponse {
    private static final long serialVersionUID = 8390231999175938352L;
    public String ordId;
    public double orderSum;
    public ArrayList<ProductSettlement> productSettlements;
    /**
     * The getter and setter use the same settementInfo spelling as the field, so any rename has to
     * cover all three together.
     */
    public String settementInfo;
    public double settlementSum;

    public String getOrdId() {
        return ordId;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public ArrayList<ProductSettlement> getProductSettlements() {
        return productSettlements;
    }

    public String getSettementInfo() {
        return settementInfo;
    }

    public double getSettlementSum() {
        return settlementSum;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public void setProductSettlements(ArrayList<ProductSettlement> productSettlements) {
        this.productSettlements = productSettlements;
    }

    public void setSettementInfo(String settementInfo) {
        this.settementInfo = settementInfo;
    }

    public void setSettlementSum(double settlementSum) {
        this.settlementSum = settlementSum;
    }
}
