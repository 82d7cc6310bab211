/*
 * Response supplying refund reason strings together with a maxAmount and a canModifyAmount flag.
 * The three values are stored independently. Nothing here checks an amount against maxAmount or
 * consults canModifyAmount, so callers must apply those rules themselves.
 */
package com.bravero.ymctoc.net.http.response;

import java.util.ArrayList;

public class RefundReasonResult extends BaseResponse {
    private static final long serialVersionUID = -2563543474882233598L;
    private double maxAmount;
    private ArrayList<String> reasons;
    private boolean canModifyAmount;

    public double getMaxAmount() {
        return maxAmount;
    }

    public ArrayList<String> getReasons() {
        return reasons;
    }

    public boolean isCanModifyAmount() {
        return canModifyAmount;
    }

    public void setCanModifyAmount(boolean canModifyAmount) {
        this.canModifyAmount = canModifyAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setReasons(ArrayList<String> reasons) {
        this.reasons = reasons;
    }
}
