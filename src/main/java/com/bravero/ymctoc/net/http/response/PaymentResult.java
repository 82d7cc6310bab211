/*
 * Response wrapping one Payment record as a public field, with a getter and setter over the same
 * reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Payment;

/**
 * 支付流水
 */
public class PaymentResult extends BaseResponse {
    private static final long serialVersionUID = 6901192441124247527L;

    public Payment payment;

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

}
