/*
 * Product is a data holder for one product's detail: category, descriptions and image lists,
 * evaluation summary, delivery texts, stock, location split into province, city and district,
 * service and base options, and SKU specs. Every member is a plain field with a getter and setter.
 * No method computes, validates or copies anything, so a getter returns exactly what was last set
 * or assigned. Several fields are public and can also be written directly, bypassing the setters,
 * so code that reads a field may see values that never passed through a setter.
 */
package com.bravero.ymctoc.net.model;

import java.util.ArrayList;

public class Product extends BaseProduct {
    /**
     * Fixed serialization version. If instances are serialized, changing it makes forms written
     * under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    public Category category; //分类
    private CheckerInfo checkerInfo;
    public String desc; //描述
    private ArrayList<BaseImage> descImages; //描述用的图片列表
    private String distanceTag; //距离标签
    /**
     * A single evaluation held apart from evaluateCount. Nothing here keeps the two consistent, so
     * a count of 0 can sit beside a non-null evaluate.
     */
    public Evaluate evaluate; //默认的评价
    public int evaluateCount; //评价总数
    /**
     * Public, with a getter and setter like desc and category. The list object is stored as given,
     * so edits through the returned reference change this product.
     */
    public ArrayList<ProductAttr> baseOptions;
    public String fitPeopleTypeStr; //检验的适用人
    public String fitPeopleTypeId; //检验的适用人基础信息
    private String freeDelivering; //包邮文字
    private String freight; //运费
    public ArrayList<BaseImage> images; //商品图片列表
    public boolean isSupportBargain; //是否支持讨价还价
    public ArrayList<Coupon> maxDiscountCoupons; //页面上显示的券
    public BaseImage noReasonReturn; //七天无理由退货
    public String noReasonReturnDesc; //七天无理由退货描述
    /**
     * Plain int with no lower bound enforced. It defaults to 0 when never set.
     */
    public int productStockCount; //商品库存总数
    /**
     * The three area levels are set independently, so any of them may be null while the others are
     * filled.
     */
    public YMCtoCArea province;
    public YMCtoCArea city;
    public YMCtoCArea district;
    public ArrayList<CheckServiceAttribute> qualityOptions;  //商品服务选项
    public int rateCount; //好评率
    public String recencyStr; //最近购买人数
    private String sendProductInfo; //发货信息文案
    /**
     * Private SKU list, reachable only through getSkuInfo and setSkuInfo. It is null until set.
     */
    private ArrayList<Spec> skuInfo; //sku列表

    /**
     * Declared apart from the other fields but handled the same way: stored and returned by
     * reference, and null until setAttributes runs.
     */
    private ArrayList<Attribute> attributes;

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public ArrayList<ProductAttr> getBaseOptions() {
        return baseOptions;
    }

    public Category getCategory() {
        return category;
    }

    public CheckerInfo getCheckerInfo() {
        return checkerInfo;
    }

    public YMCtoCArea getCity() {
        return city;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<BaseImage> getDescImages() {
        return descImages;
    }

    public String getDistanceTag() {
        return distanceTag;
    }

    public YMCtoCArea getDistrict() {
        return district;
    }

    public Evaluate getEvaluate() {
        return evaluate;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public String getFitPeopleTypeId() {
        return fitPeopleTypeId;
    }

    public String getFitPeopleTypeStr() {
        return fitPeopleTypeStr;
    }

    public String getFreeDelivering() {
        return freeDelivering;
    }

    public String getFreight() {
        return freight;
    }

    public ArrayList<BaseImage> getImages() {
        return images;
    }

    public BaseImage getNoReasonReturn() {
        return noReasonReturn;
    }

    public String getNoReasonReturnDesc() {
        return noReasonReturnDesc;
    }

    public int getProductStockCount() {
        return productStockCount;
    }

    public YMCtoCArea getProvince() {
        return province;
    }

    public ArrayList<CheckServiceAttribute> getQualityOptions() {
        return qualityOptions;
    }

    /**
     * Returns the int field widened to float, so the value is always whole: a rateCount of 95
     * comes back as 95.0f, and setRateCount only accepts int.
     */
    public float getRateCount() {
        return rateCount;
    }

    public String getRecencyStr() {
        return recencyStr;
    }

    public String getSendProductInfo() {
        return sendProductInfo;
    }

    public ArrayList<Spec> getSkuInfo() {
        return skuInfo;
    }

    /**
     * The getter is named after the field, while the matching setter is setSupportBargain.
     * Accessor-based mappers therefore see the property supportBargain, while the field is
     * isSupportBargain.
     */
    public boolean isSupportBargain() {
        return isSupportBargain;
    }

    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setBaseOptions(ArrayList<ProductAttr> baseOptions) {
        this.baseOptions = baseOptions;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCheckerInfo(CheckerInfo checkerInfo) {
        this.checkerInfo = checkerInfo;
    }

    public void setCity(YMCtoCArea city) {
        this.city = city;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescImages(ArrayList<BaseImage> descImages) {
        this.descImages = descImages;
    }

    public void setDistanceTag(String distanceTag) {
        this.distanceTag = distanceTag;
    }

    public void setDistrict(YMCtoCArea district) {
        this.district = district;
    }

    public void setEvaluate(Evaluate evaluate) {
        this.evaluate = evaluate;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public void setFitPeopleTypeId(String fitPeopleTypeId) {
        this.fitPeopleTypeId = fitPeopleTypeId;
    }

    public void setFitPeopleTypeStr(String fitPeopleTypeStr) {
        this.fitPeopleTypeStr = fitPeopleTypeStr;
    }

    public void setFreeDelivering(String freeDelivering) {
        this.freeDelivering = freeDelivering;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public void setImages(ArrayList<BaseImage> images) {
        this.images = images;
    }

    public void setNoReasonReturn(BaseImage noReasonReturn) {
        this.noReasonReturn = noReasonReturn;
    }

    public void setNoReasonReturnDesc(String noReasonReturnDesc) {
        this.noReasonReturnDesc = noReasonReturnDesc;
    }

    public void setProductStockCount(int productStockCount) {
        this.productStockCount = productStockCount;
    }

    public void setProvince(YMCtoCArea province) {
        this.province = province;
    }

    public void setQualityOptions(ArrayList<CheckServiceAttribute> qualityOptions) {
        this.qualityOptions = qualityOptions;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public void setRecencyStr(String recencyStr) {
        this.recencyStr = recencyStr;
    }

    public void setSendProductInfo(String sendProductInfo) {
        this.sendProductInfo = sendProductInfo;
    }

    public void setSkuInfo(ArrayList<Spec> skuInfo) {
        this.skuInfo = skuInfo;
    }

    public void setSupportBargain(boolean isSupportBargain) {
        this.isSupportBargain = isSupportBargain;
    }
}
