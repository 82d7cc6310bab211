/*
 * Data model for one order row: several price amounts, a product and its count, an int product
 * type, and creation and settlement dates kept as strings. Each field is public and also has a
 * getter and setter, so direct access and the accessors share the same values.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class DistributionOrderModel extends BaseObject {

    /**
     * None of the price fields is derived from another here; for example, commissionPrice is not
     * computed from payPrice or productCount.
     */
    public double commissionPrice;

    /**
     * The dates are plain strings, so nothing parses them or enforces any ordering between
     * createDate and settleDate.
     */
    public String createDate;

    public double futurePrice;

    public double futureSettlePrice;

    public int orderProductType;

    public double payPrice;

    public Product product;

    /**
     * An int count that defaults to 0; payPrice is stored separately rather than being multiplied
     * by it.
     */
    public int productCount;

    public String settleDate;

    public double settlePrice;

    public double getCommissionPrice() {
        return commissionPrice;
    }

    public String getCreateDate() {
        return createDate;
    }

    public double getFuturePrice() {
        return futurePrice;
    }

    public double getFutureSettlePrice() {
        return futureSettlePrice;
    }

    public int getOrderProductType() {
        return orderProductType;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public Product getProduct() {
        return product;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public double getSettlePrice() {
        return settlePrice;
    }

    public void setCommissionPrice(double commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFuturePrice(double futurePrice) {
        this.futurePrice = futurePrice;
    }

    public void setFutureSettlePrice(double futureSettlePrice) {
        this.futureSettlePrice = futureSettlePrice;
    }

    public void setOrderProductType(int orderProductType) {
        this.orderProductType = orderProductType;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public void setSettlePrice(double settlePrice) {
        this.settlePrice = settlePrice;
    }
}
