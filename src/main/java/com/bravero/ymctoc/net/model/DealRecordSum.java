/*
 * Groups a list of DealRecord entries under an amount, a sumTime label and an int type, exposing
 * each through both public fields and accessors.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class DealRecordSum extends BaseObject {

    private static final long serialVersionUID = -5654618610063125115L;

    public ArrayList<DealRecord> deals;

    /**
     * A boxed Double, unlike DealRecord's primitive money, so it is null until set, and unboxing
     * it to a double at that point throws a NullPointerException.
     */
    public Double money;

    public String sumTime;

    public int type;

    public ArrayList<DealRecord> getDeals() {
        return deals;
    }

    public Double getMoney() {
        return money;
    }

    public String getSumTime() {
        return sumTime;
    }

    public int getType() {
        return type;
    }

    public void setDeals(ArrayList<DealRecord> deals) {
        this.deals = deals;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public void setType(int type) {
        this.type = type;
    }




}
