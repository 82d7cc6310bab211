/*
 * Carries only a payment id string, exposed as a public field and mirrored by a plain getter and
 * setter.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class PayUnipayInfo extends BaseObject {

	private static final long serialVersionUID = 7401384026035623253L;

	public String paymentId;

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
}
