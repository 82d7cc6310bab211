/*
 * Carries the discount data for one product: price, discount kind and stage, marking image,
 * countdown, reminder state, sales and stock figures, and an x-pieces offer. It is a plain holder.
 * Every accessor reads or writes one private field with no checks, so values arrive exactly as
 * set. The two nested enums give the discount kind and a product class.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class ProductDiscountInfo extends BaseObject {

    /**
     * Held as a double, so decimal prices are binary approximations. Format the value before
     * display, and avoid exact equality comparisons.
     */
    private double discountPrice;
    private DiscountProductType discountProductType;
    private DiscountStage discountStage;
    private BaseImage imageMark;
    /**
     * 限时购剩余时间
     */
    private int litimedCount;
    private boolean remindFlag;
    /**
     * Kept apart from remindFlag; nothing here derives one from the other.
     */
    private int remindedNum;
    private int soldNumDisplay;
    private String soldOutURI;
    /**
     * Plain int with no range enforced here.
     */
    private int soldRate;
    private int stockCount;
    /**
     * Text kept apart from stockCount; nothing derives one from the other.
     */
    private String stockTips;
    private DiscountType type;
    private XPiecesDiscount xPiecesDiscount;

    public double getDiscountPrice() {
        return discountPrice;
    }

    public DiscountProductType getDiscountProductType() {
        return discountProductType;
    }

    public DiscountStage getDiscountStage() {
        return discountStage;
    }

    public BaseImage getImageMark() {
        return imageMark;
    }

    public int getLitimedCount() {
        return litimedCount;
    }

    public int getRemindedNum() {
        return remindedNum;
    }

    public int getSoldNumDisplay() {
        return soldNumDisplay;
    }

    public String getSoldOutURI() {
        return soldOutURI;
    }

    public int getSoldRate() {
        return soldRate;
    }

    public int getStockCount() {
        return stockCount;
    }

    public String getStockTips() {
        return stockTips;
    }

    public DiscountType getType() {
        return type;
    }

    /**
     * The accessor names keep the field's lowercase x after get and set. This leaves the bean
     * property name as xPiecesDiscount.
     */
    public XPiecesDiscount getxPiecesDiscount() {
        return xPiecesDiscount;
    }

    public boolean isRemindFlag() {
        return remindFlag;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountProductType(DiscountProductType discountProductType) {
        this.discountProductType = discountProductType;
    }

    public void setDiscountStage(DiscountStage discountStage) {
        this.discountStage = discountStage;
    }

    public void setImageMark(BaseImage imageMark) {
        this.imageMark = imageMark;
    }

    public void setLitimedCount(int litimedCount) {
        this.litimedCount = litimedCount;
    }

    public void setRemindFlag(boolean remindFlag) {
        this.remindFlag = remindFlag;
    }

    public void setRemindedNum(int remindedNum) {
        this.remindedNum = remindedNum;
    }

    public void setSoldNumDisplay(int soldNumDisplay) {
        this.soldNumDisplay = soldNumDisplay;
    }

    public void setSoldOutURI(String soldOutURI) {
        this.soldOutURI = soldOutURI;
    }

    public void setSoldRate(int soldRate) {
        this.soldRate = soldRate;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public void setStockTips(String stockTips) {
        this.stockTips = stockTips;
    }

    public void setType(DiscountType type) {
        this.type = type;
    }

    public void setxPiecesDiscount(XPiecesDiscount xPiecesDiscount) {
        this.xPiecesDiscount = xPiecesDiscount;
    }

    /**
     * These constants carry no codes, so only name() and ordinal() identify them. Reordering the
     * three changes their ordinals.
     */
    public static enum DiscountType {
        /**
         * 限时购
         */
        TIME_LIMITED,
        /**
         * 特价
         */
        PRICE_LITMED,
        X_PIECES_Y_DISCOUNT,
    }

    /**
     * Has one constant. Adding more leaves existing ordinals unchanged as long as SUPER_STAR stays
     * first.
     */
    public static enum DiscountProductType {
        /**
         * 明星款
         */
        SUPER_STAR,
    }
}
