/*
 * Response wrapping a private list of BaseRefund records. The getter returns the stored list
 * itself, and the list is null until setRefundList runs.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseRefund;

import java.util.ArrayList;

public class RefundListResult extends BaseResponse {
    private static final long serialVersionUID = -7904719987019233529L;

    private ArrayList<BaseRefund> refundList;

    public ArrayList<BaseRefund> getRefundList() {
        return refundList;
    }

    public void setRefundList(ArrayList<BaseRefund> refundList) {
        this.refundList = refundList;
    }
}
