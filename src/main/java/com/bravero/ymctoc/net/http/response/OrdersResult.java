/*
 * List response carrying orders plus four per-status order counters. getAllNumber adds the
 * counters into one total and does not look at the orders list.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Order;

import java.util.ArrayList;

/**
 * 我的订单列表
 */
public class OrdersResult extends ListResponse {
    private static final long serialVersionUID = 4472203959904340880L;

    /**
     * A public list with no initial value, so it is null until assigned through the field or
     * setOrders.
     */
    public ArrayList<Order> orders;

    /**
     * 待付款个数
     */
    private int waitingPayOrderNum;

    /**
     * 待收货个数
     */
    private int waitingReceiveOrderNum;

    /**
     * 待发货个数
     */
    private int waitingSendNum;

    /**
     * 待评价的订单数量
     */
    private int waitingEvaluateOrderNum;

    /**
     * Example: 1 waiting payment, 2 waiting receipt, 0 waiting shipment and 3 waiting evaluation
     * give 6. Counters that were never set contribute 0, and the result can differ from the number
     * of entries in orders.
     */
    public int getAllNumber() {
        return waitingPayOrderNum + waitingReceiveOrderNum + waitingSendNum + waitingEvaluateOrderNum;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public int getWaitingEvaluateOrderNum() {
        return waitingEvaluateOrderNum;
    }

    public int getWaitingPayOrderNum() {
        return waitingPayOrderNum;
    }

    public int getWaitingReceiveOrderNum() {
        return waitingReceiveOrderNum;
    }

    public int getWaitingSendNum() {
        return waitingSendNum;
    }

    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    public void setWaitingEvaluateOrderNum(int waitingEvaluateOrderNum) {
        this.waitingEvaluateOrderNum = waitingEvaluateOrderNum;
    }

    public void setWaitingPayOrderNum(int waitingPayOrderNum) {
        this.waitingPayOrderNum = waitingPayOrderNum;
    }

    public void setWaitingReceiveOrderNum(int waitingReceiveOrderNum) {
        this.waitingReceiveOrderNum = waitingReceiveOrderNum;
    }

    public void setWaitingSendNum(int waitingSendNum) {
        this.waitingSendNum = waitingSendNum;
    }

}
