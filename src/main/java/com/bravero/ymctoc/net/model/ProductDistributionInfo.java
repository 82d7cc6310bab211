/*
 * Holds a product's distribution data: the distributing seller, the earnable range and share data,
 * all as plain accessors.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 商品分销信息
 */
public class ProductDistributionInfo extends BaseObject{
    /**
     * Public fields with getters, so direct writes skip the setters.
     */
    public User distributionSeller; //分销代表
    /**
     * The range bounds are strings, so no numeric ordering is checked here. Callers parse them and
     * must handle non-numeric or null values.
     */
    public String maxGainPrice;       //可以赚的最大值
    public String minGainPrice;       //可以赚的最小值
    public ShareInfo shareInfo;    //分享信息

    public User getDistributionSeller() {
        return distributionSeller;
    }

    public String getMaxGainPrice() {
        return maxGainPrice;
    }

    public String getMinGainPrice() {
        return minGainPrice;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setDistributionSeller(User distributionSeller) {
        this.distributionSeller = distributionSeller;
    }

    public void setMaxGainPrice(String maxGainPrice) {
        this.maxGainPrice = maxGainPrice;
    }

    public void setMinGainPrice(String minGainPrice) {
        this.minGainPrice = minGainPrice;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
