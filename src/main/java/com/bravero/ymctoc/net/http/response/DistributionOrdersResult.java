/*
 * Wraps a list of DistributionOrderModel in one private field with a getter and setter.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DistributionOrderModel;

import java.util.List;

public class DistributionOrdersResult extends BaseResponse {

    /**
     * Declared as List, not ArrayList, so the setter accepts any List implementation.
     */
    private List<DistributionOrderModel> orderList;

    public List<DistributionOrderModel> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<DistributionOrderModel> orderList) {
        this.orderList = orderList;
    }

}
