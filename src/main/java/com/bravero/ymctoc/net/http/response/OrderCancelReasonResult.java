/*
 * Response holding a list of OrderCancelReason entries; the field has package access, so code
 * outside this package reaches it only through the getter and setter.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.OrderCancelReason;

import java.util.ArrayList;

/**
 * 取消订单的原因
 */
public class OrderCancelReasonResult extends BaseResponse {

    private static final long serialVersionUID = 3225002379001459838L;

    ArrayList<OrderCancelReason> orderCancelReasons;

    public ArrayList<OrderCancelReason> getOrderCancelReasons() {
        return orderCancelReasons;
    }

    public void setOrderCancelReasons(ArrayList<OrderCancelReason> orderCancelReasons) {
        this.orderCancelReasons = orderCancelReasons;
    }

}
