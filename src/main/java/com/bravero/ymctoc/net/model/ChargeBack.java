/*
 * Carries one refund record: its number plus the freight and product amounts in yuan as doubles,
 * each read and written without conversion or validation.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class ChargeBack extends BaseObject {

	private static final long serialVersionUID = 3666876416137522149L;

	public String chargeBackNum; // 退款单号
	/**
	 * Kept apart from productMoney and never summed here, so a caller needing the whole refund
	 * adds both, e.g. 10.0 + 89.5 = 99.5.
	 */
	public double freightMoney; // 退款总运费(单位：元)
	public double productMoney; // 退款金额(单位:元)

	public String getChargeBackNum() {
		return chargeBackNum;
	}

	public void setChargeBackNum(String chargeBackNum) {
		this.chargeBackNum = chargeBackNum;
	}

	public double getFreightMoney() {
		return freightMoney;
	}

	public void setFreightMoney(double freightMoney) {
		this.freightMoney = freightMoney;
	}

	public double getProductMoney() {
		return productMoney;
	}

	public void setProductMoney(double productMoney) {
		this.productMoney = productMoney;
	}
}
