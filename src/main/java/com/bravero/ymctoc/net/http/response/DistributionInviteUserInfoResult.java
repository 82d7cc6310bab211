/*
 * Carries three objects for an invite: a ShareInfo, a Coupon and a User, each in a private field
 * with a plain getter and setter. Any of them is null until it is set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymctoc.net.model.User;

public class DistributionInviteUserInfoResult extends BaseResponse {
    /**
     * 邀请加入信息
     */
    private ShareInfo shareInfo;
    /**
     * 优惠券
     */
    private Coupon coupon;

    /**
     * Third object alongside shareInfo and coupon; getUser returns null until setUser is called.
     */
    private User user;

    public Coupon getCoupon() {
        return coupon;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public User getUser() {
        return user;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
