/*
 * Response describing a settlement breakdown for one order: its orderId, two money totals, a
 * commissionDesc text, SettleDetailItem lines and ChargeBack entries. All fields are public and
 * independent. orderMoney and orderSumMoney are stored as given rather than computed from the
 * lists here. Amounts are doubles and so carry binary rounding; for example, 0.1 + 0.2 gives
 * 0.30000000000000004.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ChargeBack;
import com.bravero.ymctoc.net.model.SettleDetailItem;

import java.util.ArrayList;

public class SettleDetailResult extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public ArrayList<ChargeBack> chargeBacks;
    public String commissionDesc;
    public ArrayList<SettleDetailItem> detailItems;
    /**
     * Defaults to 0.0 when never set, which cannot be told apart from a real zero amount.
     */
    public double orderMoney;
    public String orderId;
    public double orderSumMoney;


    public ArrayList<ChargeBack> getChargeBacks() {
        return chargeBacks;
    }

    public String getCommissionDesc() {
        return commissionDesc;
    }

    public ArrayList<SettleDetailItem> getDetailItems() {
        return detailItems;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public double getOrderSumMoney() {
        return orderSumMoney;
    }

    public void setChargeBacks(ArrayList<ChargeBack> chargeBacks) {
        this.chargeBacks = chargeBacks;
    }

    public void setCommissionDesc(String commissionDesc) {
        this.commissionDesc = commissionDesc;
    }

    public void setDetailItems(ArrayList<SettleDetailItem> detailItems) {
        this.detailItems = detailItems;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderMoney(double oMoney) {
        this.orderMoney = oMoney;
    }

    public void setOrderSumMoney(double oSumMoney) {
        this.orderSumMoney = oSumMoney;
    }
}
