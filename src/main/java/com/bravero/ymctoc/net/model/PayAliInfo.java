/*
 * Holds the parameters of one payment request: partner id, private key, body text, product name,
 * total fee, notify URL and payment id. It only stores and returns these values and does no
 * formatting or signing itself; every field is public, so the accessors are an optional route to
 * them.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class PayAliInfo extends BaseObject {
    private static final long serialVersionUID = -5758009211690329086L;
    public String privateKey;
    public String partnerId;
    public String body;
    public String productName;
    /**
     * Stored as a double, so any fixed number of decimal places must be applied by the caller when
     * the amount is turned into text.
     */
    public double totalFee;
    public String notifyUrl;
    public String paymentId;


    public String getBody() {
        return body;
    }
    public String getNotifyUrl() {
        return notifyUrl;
    }
    public String getPartnerId() {
        return partnerId;
    }
    public String getPaymentId() {
        return paymentId;
    }
    public String getPrivateKey() {
        return privateKey;
    }
    public String getProductName() {
        return productName;
    }
    public double getTotalFee() {
        return totalFee;
    }
    public void setBody(String body) {
        this.body = body;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }
}
