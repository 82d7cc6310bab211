/*
 * Holds the options for filtering a list: brands, categories, size strings, product types,
 * genders, a list of distance choices and a single chosen distance. It also keeps a deprecated
 * boolean gender field. Most fields have plain getters and setters; productTypes is public and has
 * none in this class.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Brand;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.NearbyDistanceModel;

import java.util.ArrayList;

public class FilterOptionsResult extends BaseResponse {

    /**
     * Java serialization checks this value against serialized data; changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 7983299717014720272L;
    /** 品牌列表 */
    public ArrayList<Brand> brands;
    /** 分类列表 */
    private ArrayList<Category> categorys;

    /* 
    * 该字段已废弃
    */
    @Deprecated
    public boolean gender;

    /**
     * Private with its own accessors, unlike productTypes below, which is public and has no getter
     * or setter here, so it is reached only through the field.
     */
    private ArrayList<String> sizeList;
    /** 产品类型 */
    public ArrayList<String> productTypes;
    /** 产品性别 */
    public ArrayList<String> genders;
    /** 筛选使用的距离 */
    private float distance;

    /**
     * 距离
     */
    private ArrayList<NearbyDistanceModel> distances;

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public ArrayList<Category> getCategorys() {
        return categorys;
    }

    /**
     * A single float apart from the distances list; it reads 0.0f when never set.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Returns the list of NearbyDistanceModel choices, not the chosen value held in distance.
     */
    public ArrayList<NearbyDistanceModel> getDistances() {
        return distances;
    }

    /**
     * Returns the genders string list, which is separate from the deprecated boolean gender.
     */
    public ArrayList<String> getGenders() {
        return genders;
    }

    public ArrayList<String> getSizeList() {
        return sizeList;
    }

    public boolean isGender() {
        return gender;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public void setCategorys(ArrayList<Category> categorys) {
        this.categorys = categorys;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistances(ArrayList<NearbyDistanceModel> distances) {
        this.distances = distances;
    }

    /**
     * Writes the deprecated boolean; it has no effect on the genders list.
     */
    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public void setGenders(ArrayList<String> genders) {
        this.genders = genders;
    }

    public void setSizeList(ArrayList<String> sizeList) {
        this.sizeList = sizeList;
    }

}
