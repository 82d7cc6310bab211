/*
 * Holds one product's detail data: the product, a list of its comments with a separate comment
 * count, a list of further products, and two AdPosition slots. Each value is a plain field with a
 * getter and setter that do no checks, so any object or list is null until it is set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.YMComment;

import java.util.ArrayList;

public class DetailProductResult extends BaseResponse {
    /**
     * Static and returning the TAG constant, so callers can read the tag without an instance.
     */
    public static String getTag() {
        return TAG;
    }

    public static final String TAG = "DETAIL_PRODUCT_RESULT";
    /**
     * Java serialization compares this value with the one stored in serialized data, so changing
     * it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -5159031334252388237L;

    /**
     * Product, comments, commentCount and findMoreProduct are public, so code can read or replace
     * them without going through the accessors.
     */
    public Product product;

    public ArrayList<YMComment> comments;

    /**
     * Stored apart from comments: nothing here keeps it equal to comments.size(), and it stays 0
     * until set.
     */
    public int commentCount;

    public ArrayList<BaseProduct> findMoreProduct;

    private AdPosition adPosition;

    /**
     * A second AdPosition, independent of adPosition; its accessors keep the same spelling,
     * getCsAdPostion and setCsAdPostion.
     */
    private AdPosition csAdPostion;

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ArrayList<YMComment> getComments() {
        return comments;
    }

    public AdPosition getCsAdPostion() {
        return csAdPostion;
    }

    public ArrayList<BaseProduct> getFindMoreProduct() {
        return findMoreProduct;
    }

    public Product getProduct() {
        return product;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(ArrayList<YMComment> comments) {
        this.comments = comments;
    }

    public void setCsAdPostion(AdPosition csAdPostion) {
        this.csAdPostion = csAdPostion;
    }

    public void setFindMoreProduct(ArrayList<BaseProduct> findMoreProduct) {
        this.findMoreProduct = findMoreProduct;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

}
