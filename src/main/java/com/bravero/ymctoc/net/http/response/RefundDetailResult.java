/*
 * Wraps one refund's details in a single field, read through getRefundDetail; it stays null when
 * the server sends none.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.RefundDetail;

/**
 * 退款详情
 */
public class RefundDetailResult extends BaseResponse {
    private static final long serialVersionUID = 3492356254009671882L;

    public RefundDetail refundDetail;

    public RefundDetail getRefundDetail() {
        return refundDetail;
    }
}
