/*
 * Holds a list of products in a discount activity, together with the activity description, its
 * list of discount stages and an enrollment flag. It extends ListResponse, and each field is read
 * and written through plain accessors that do no validation.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountStage;

import java.util.ArrayList;

public class DiscountProductsResult extends ListResponse {

    /**
     * Java serialization checks this value against serialized data, so changing it breaks reading
     * instances written before.
     */
    private static final long serialVersionUID = -149528208865281541L;

    /**
     * 活动说明描述
     */
    private String activityDesc;
    /**
     * 折扣阶梯列表
     */
    public ArrayList<DiscountStage> discountStages;
    /**
     * 报名标记
     */
    public boolean enrollFlag;
    /**
     * 参加活动的商品列表
     */
    public ArrayList<BaseProduct> products;

    /**
     * Returns activityDesc as set; it is the only private field here, so the accessors are the
     * only way to reach it.
     */
    public String getActivityDesc() {
        return activityDesc;
    }

    public ArrayList<DiscountStage> getDiscountStages() {
        return discountStages;
    }

    public ArrayList<BaseProduct> getProducts() {
        return products;
    }

    /**
     * Named isEnrollFlag per the boolean getter convention; returns false when the flag was never
     * set, the same as an explicit false.
     */
    public boolean isEnrollFlag() {
        return enrollFlag;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public void setDiscountStages(ArrayList<DiscountStage> discountStages) {
        this.discountStages = discountStages;
    }

    public void setEnrollFlag(boolean enrollFlag) {
        this.enrollFlag = enrollFlag;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getProducts.
     */
    public void setProducts(ArrayList<BaseProduct> products) {
        this.products = products;
    }

}
