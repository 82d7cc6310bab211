/*
 * Response wrapping one Order, exposed as a public field and through a getter and setter that
 * share that reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Order;

/**
 * 订单详情
 */
public class OrderDetailResult extends BaseResponse {

    private static final long serialVersionUID = -6525520535502848719L;

    public Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
