/*
 * Data model for one transaction record: account and order strings, an amount, a product name and
 * icon, an int state, and a long time. Most fields are private behind accessors, but productIcon
 * and productName are also public and can be set directly.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 交易记录
 */
public class DealRecord extends BaseObject{

    private static final long serialVersionUID = 1959357453299964657L;

    private String account;

    /**
     * The amount is a double; when unset it reads 0.0, which cannot be told apart from a real zero
     * amount.
     */
    private double money;

    private String order;

    public BaseImage productIcon;

    public String productName;

    /**
     * A plain int code with no enum attached; this class never interprets its values.
     */
    private int state;

    private long time;


    public String getAccount() {
        return account;
    }

    public double getMoney() {
        return money;
    }

    public String getOrder() {
        return order;
    }

    public BaseImage getProductIcon() {
        return productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProductIcon(BaseImage productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
