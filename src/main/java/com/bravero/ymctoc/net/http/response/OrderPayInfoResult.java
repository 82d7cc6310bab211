/*
 * Payment-info response for one or more orders, holding the amount to pay, the order ids, a
 * service fee amount, rate and prompts, and flags for whether a fee applies and whether a
 * distribution VIP product is included. Only hasDistributionVIPProduct is public; the other fields
 * are private and are reached through accessors.
 */
package com.bravero.ymctoc.net.http.response;

import java.util.ArrayList;

/**
 * 订单支付信息
 */
public class OrderPayInfoResult extends BaseResponse {

    private static final long serialVersionUID = 515537967873788319L;

    private boolean hasServiceFee;

    private double paySum;
    private double serviceFeeRate;
    private double serviceFee;
    public boolean hasDistributionVIPProduct;
    private String serviceFeeConfirmPrompt;
    private String serviceFeePrompt;
    /**
     * Null until set; the setter stores the caller's list itself rather than a copy.
     */
    private ArrayList<String> orderIds;

    public ArrayList<String> getOrderIds() {
        return orderIds;
    }

    public double getPaySum() {
        return paySum;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public String getServiceFeeConfirmPrompt() {
        return serviceFeeConfirmPrompt;
    }

    public String getServiceFeePrompt() {
        return serviceFeePrompt;
    }

    public double getServiceFeeRate() {
        return serviceFeeRate;
    }

    /**
     * Reads the same field as isHasServiceFee below, so either getter may be used.
     */
    public boolean hasServiceFee() {
        return hasServiceFee;
    }

    public boolean isHasDistributionVIPProduct() {
        return hasDistributionVIPProduct;
    }

    public boolean isHasServiceFee() {
        return hasServiceFee;
    }

    public void setHasDistributionVIPProduct(boolean hasDistributionVIPProduct) {
        this.hasDistributionVIPProduct = hasDistributionVIPProduct;
    }

    public void setHasServiceFee(boolean hasServiceFee) {
        this.hasServiceFee = hasServiceFee;
    }

    public void setOrderIds(ArrayList<String> orderIds) {
        this.orderIds = orderIds;
    }

    public void setPaySum(double paySum) {
        this.paySum = paySum;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Overload chosen by argument type: setServiceFee(true) sets the hasServiceFee flag, while
     * setServiceFee(12.5) sets the fee amount, so neither call changes the other field.
     */
    public void setServiceFee(boolean hasServiceFee) {
        this.hasServiceFee = hasServiceFee;
    }

    public void setServiceFeeConfirmPrompt(String serviceFeeConfirmPrompt) {
        this.serviceFeeConfirmPrompt = serviceFeeConfirmPrompt;
    }

    public void setServiceFeePrompt(String serviceFeePrompt) {
        this.serviceFeePrompt = serviceFeePrompt;
    }

    public void setServiceFeeRate(double serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

}
