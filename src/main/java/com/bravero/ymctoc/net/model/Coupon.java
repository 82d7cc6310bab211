/*
 * Data model for one coupon. Enums classify its kind, state, product restriction and issuer, and
 * public fields hold amounts, validity times, conditions and the allowed product IDs. Fields are
 * public and are also wrapped by getters and setters, so both paths read and write the same
 * storage. getCouponTypeText is the only method with logic; it turns couponType into a display
 * label.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 优惠券
 */
public class Coupon extends BaseObject {

    private static final long serialVersionUID = -4011324103131605321L;

    public static enum CouponType {
        CASH_COUPON,
        ABOVE_GET_OFF_COUPON
    }

    public static enum CouponStatus {
        AVAILABLE,
        USED,
        UNAVAILABLE
    }

    public static enum CouponProductLimitType {
        COUPON_PRODUCT_LIMIT,           // 限商品使用
        COUPON_PRODUCT_UNLIMIT          // 不限商品
    }

    public static enum CouponFromType {
        COUPON_FROM_PLATEFORM,          // 平台发的
        COUPON_FROM_MERCHANT            // 商家发的
    }

    /**
     * Has no getter or setter, so it is read and written only as a public field, like
     * productLimitType and isChecked.
     */
    public CouponFromType fromType;

    public CouponType couponType;

    public CouponProductLimitType productLimitType; // 商品限制类型

    public String desc;

    public String displayShortName;

    public double denomination;

    //优惠券是否可以转售
    public boolean resell;

    /**
     * startDate and endDate are raw long values; nothing in this class keeps startDate at or
     * before endDate.
     */
    public long startDate;

    public long endDate;

    public CouponStatus status;

    /**
     * A threshold amount stored as a double; it has no effect on getCouponTypeText, which looks
     * only at couponType.
     */
    public double limitedSum;

    public String useCondition;

    public String targetUri;

    // 允许使用优惠券的商品ID列表
    public ArrayList<String> useForProductIds;

    /**
     * Set directly as a public field; no accessor exists, and nothing in this class changes it.
     */
    public boolean isChecked;

    public CouponType getCouponType() {
        return couponType;
    }

    /**
     * 根据优惠券类型返回显示文案
     * @return  返回优惠券显示文案
     */
    public String getCouponTypeText() {
        // A coupon with no type set gets an empty label instead of null.
        if (couponType == null) {
            return "";
        } else {
            // CASH_COUPON yields 现金券, and any other non-null type falls to the second label, so
            // ABOVE_GET_OFF_COUPON yields 满减券, as would any constant added to CouponType later.
            return (couponType == CouponType.CASH_COUPON) ? "现金券" : "满减券";
        }
    }

    public double getDenomination() {
        return denomination;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisplayShortName() {
        return displayShortName;
    }

    public long getEndDate() {
        return endDate;
    }

    public double getLimitedSum() {
        return limitedSum;
    }

    public long getStartDate() {
        return startDate;
    }

    public CouponStatus getStatus() {
        return status;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public ArrayList<String> getUseForProductIds() {
        return useForProductIds;
    }

    public boolean isResell() {
        return resell;
    }

    public void setCouponType(CouponType couponType) {
        this.couponType = couponType;
    }

    public void setDenomination(double denomination) {
        this.denomination = denomination;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplayShortName(String displayShortName){
        this.displayShortName = displayShortName;
    }
    
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLimitedSum(double limitedSum) {
        this.limitedSum = limitedSum;
    }

    public void setResell(boolean resell) {
        this.resell = resell;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStatus(CouponStatus status) {
        this.status = status;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public void setUseForProductIds(ArrayList<String> useForProductIds) {
        this.useForProductIds = useForProductIds;
    }

}
