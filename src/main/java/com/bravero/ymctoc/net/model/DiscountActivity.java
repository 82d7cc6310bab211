/*
 * Data model for one discount activity: whether enrollment is open, descriptive and rule texts,
 * the products involved, the current DiscountStage and an integer percent value. It only stores
 * these values; it never derives the current stage from the stage's times, and it never checks
 * enrollable against anything.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 秒杀活动数据模型
 */
public class DiscountActivity extends BaseObject{
    private static final long serialVersionUID = -4171679670050677375L;

    /**
     * A primitive boolean, so an activity that was never set reads as not enrollable.
     */
    private boolean enrollable;

    private String activityDesc;

    private String enrollProtocol;

    private String ruleUrl;

    /**
     * getProducts returns this same list instance, so callers share it and can modify it.
     */
    private ArrayList<BaseProduct> products;

    /**
     * Holds only a single stage, not a list of stages.
     */
    private DiscountStage currStage;

    private String descMarkStr;

    /**
     * A whole-number int, so fractional percentages cannot be stored.
     */
    private int percentDiscount;

    public String getActivityDesc() {
        return activityDesc;
    }

    public DiscountStage getCurrStage() {
        return currStage;
    }

    public String getDescMarkStr() {
        return descMarkStr;
    }

    public String getEnrollProtocol() {
        return enrollProtocol;
    }

    public int getPercentDiscount() {
        return percentDiscount;
    }

    public ArrayList<BaseProduct> getProducts() {
        return products;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }


    public boolean isEnrollable() {
        return enrollable;
    }


    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public void setCurrStage(DiscountStage currStage) {
        this.currStage = currStage;
    }

    public void setDescMarkStr(String descMarkStr) {
        this.descMarkStr = descMarkStr;
    }

    public void setEnrollProtocol(String enrollProtocol) {
        this.enrollProtocol = enrollProtocol;
    }

    public void setEnrollable(boolean enrollable) {
        this.enrollable = enrollable;
    }

    public void setPercentDiscount(int percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public void setProducts(ArrayList<BaseProduct> products) {
        this.products = products;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }
}
