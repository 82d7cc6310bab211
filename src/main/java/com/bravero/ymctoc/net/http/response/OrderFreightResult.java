package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Order;

/**
 * The order with its freight recomputed by the server.
 */
public class OrderFreightResult extends BaseResponse {
    private static final long serialVersionUID = -1904621657008951310L;

    public Order order;

    public Order getOrder() {
        return order;
    }
}
