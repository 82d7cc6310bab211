/*
 * Holds the search filter a user picks for product listings: int codes for location, usage, gender
 * and product type, a price range, a category, brands, a district and sizes. Callers set the
 * fields directly or through the setters and read them back unchanged; only isVipProduct works
 * anything out. The list fields start as empty lists rather than null, and stay so until a setter
 * replaces them.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class FilterOptions extends BaseObject {

    private static final long serialVersionUID = 1L;
    // 0:代表全部
    // 1:代表面交
    // 2:代表邮寄
    public int locationType = 0;
    // 商品面交定位信息
    @Deprecated
    private NearbyLocationModel location;
    /**
     * Starts at 0 and is only stored and returned; nothing in this class reads it to filter
     * anything.
     */
    private float distance = 0f;
    // 这个字段的值表明为全国包邮的非vip用户
    public String cityName = "";
    // 0:代表全部<br>
    // 1:代表二手<br>
    // 2:代表全新
    public int usageType = 0;
    // 默认最大值
    public int maxPrice = 99999999;
    // 0:代表全部<br>
    // 1:代表男<br>
    // 2:代表女<br>
    // 3:代表通用 <br>
    public int genderType = 0;
    // 0:代表全部
    // 1:代表特卖
    // 2:代表非vip(包括vip)
    public int productType = 0;
    /**
     * Gets Java's int default of 0, so an untouched filter spans 0 to 99999999; the setters accept
     * any values, including a minPrice above maxPrice.
     */
    public int minPrice;

    /**
     * Still read and written through getCategorys and setCategorys. The single category field
     * below is stored separately, and nothing here keeps the two in step.
     */
    @Deprecated
    public ArrayList<Category> categorys = new ArrayList<Category>();

    public Category category;

    /**
     * Starts as an empty list. setBrands stores the passed reference rather than copying it, so
     * later edits to the caller's list show up here.
     */
    public ArrayList<Brand> brands = new ArrayList<Brand>();

    public YMCtoCArea district;

    public ArrayList<String> sizeList = new ArrayList<String>();

    /**
     * Returns the live list, so a caller that adds or removes brands changes this filter's state.
     */
    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public Category getCategory() {
        return category;
    }

    public ArrayList<Category> getCategorys() {
        return categorys;
    }

    public String getCityName() {
        return cityName;
    }

    public float getDistance() {
        return distance;
    }

    public YMCtoCArea getDistrict() {
        return district;
    }

    public int getGenderType() {
        return genderType;
    }

    public NearbyLocationModel getLocation() {
        return location;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getProductType() {
        return productType;
    }

    public ArrayList<String> getSizeList() {
        return sizeList;
    }

    public int getUsageType() {
        return usageType;
    }

    /**
     * True only when productType is 1, which the field's own note marks as the sale type; 0 and 2
     * both give false, so productType 2 returns false.
     */
    public boolean isVipProduct() {
        return productType == 1;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCategorys(ArrayList<Category> categorys) {
        this.categorys = categorys;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistrict(YMCtoCArea district) {
        this.district = district;
    }

    public void setGenderType(int genderType) {
        this.genderType = genderType;
    }

    public void setLocation(NearbyLocationModel location) {
        this.location = location;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setSizeList(ArrayList<String> sizeList) {
        this.sizeList = sizeList;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

}
