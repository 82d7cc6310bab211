/*
 * Carries the result of rating an order: the order id, one ProductRateItem per rated product, an
 * anonymity flag and two integer scores for shipping and shop service. Each value is a public
 * field and also has a getter and setter.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ProductRateItem;

import java.util.ArrayList;

/**
 * @Description: 评价返回结果
 */
public class OrderRateResult extends BaseResponse {
    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 2460138979314946254L;

    public String orderId; //订单号
    public ArrayList<ProductRateItem> productRateItems;
    public boolean anonymous; //是否匿名评价
    public int shipping_rate;  //物流服务评分
     public int serviceRate; //店家服务评分

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<ProductRateItem> getProductRateItems() {
        return productRateItems;
    }

    public int getServiceRate() {
        return serviceRate;
    }

    /**
     * These accessor names copy the underscored field, so JavaBean-style tools see the property as
     * shipping_rate rather than shippingRate.
     */
    public int getShipping_rate() {
        return shipping_rate;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductRateItems(ArrayList<ProductRateItem> productRateItems) {
        this.productRateItems = productRateItems;
    }

    public void setServiceRate(int serviceRate) {
        this.serviceRate = serviceRate;
    }

    public void setShipping_rate(int shipping_rate) {
        this.shipping_rate = shipping_rate;
    }
}
