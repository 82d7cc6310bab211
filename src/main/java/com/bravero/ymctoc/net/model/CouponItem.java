/*
 * Holds a token, a CouponState, and three images whose names match the three states. This class
 * only stores these values and never chooses between the images.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 包含优惠券信息的bean
 */
public class CouponItem extends BaseObject {


    /**
     * Declared without explicit values, so the ordinals are COUPON_NOT_RECEIVED 0, COUPON_RECEIVED
     * 1 and COUPON_END 2, in declaration order.
     */
    public enum CouponState {
        COUPON_NOT_RECEIVED,
        COUPON_RECEIVED,
        COUPON_END
    }

    /**
     * Each image field defaults to null, and setting the state never touches any of them.
     */
    private BaseImage receivedImage;
    private BaseImage notReceivedImage;
    private BaseImage endImage;
    /**
     * An opaque string kept exactly as given; nothing here parses or checks it.
     */
    private String token;
    private CouponState state;

    public BaseImage getEndImage() {
        return endImage;
    }

    public BaseImage getNotReceivedImage() {
        return notReceivedImage;
    }

    public BaseImage getReceivedImage() {
        return receivedImage;
    }

    public CouponState getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public void setEndImage(BaseImage endImage) {
        this.endImage = endImage;
    }

    public void setNotReceivedImage(BaseImage notReceivedImage) {
        this.notReceivedImage = notReceivedImage;
    }

    public void setReceivedImage(BaseImage receivedImage) {
        this.receivedImage = receivedImage;
    }

    public void setState(CouponState state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
