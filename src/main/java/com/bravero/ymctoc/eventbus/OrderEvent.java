/*
 * Carries one Order in a public field that the constructor sets.
 */
package com.bravero.ymctoc.eventbus;

import com.bravero.ymctoc.net.model.Order;

public class OrderEvent {
    public Order order;

    public OrderEvent(Order order) {
        this.order = order;
    }
}
