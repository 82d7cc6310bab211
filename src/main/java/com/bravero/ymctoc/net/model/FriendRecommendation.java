/*
 * Pairs a recommended user with the platform the recommendation came from, one of SINA, WEIXIN or
 * MOBILE.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class FriendRecommendation extends BaseObject {

    private static final long serialVersionUID = 3449370296477221023L;
    public BaseUser user;
    /**
     * Deprecated but still exposed through getJoinAt and setJoinAt; it is 0 when never set.
     */
    @Deprecated
    public long joinAt;
    /**
     * Null when unset, so a switch on it throws NullPointerException unless the caller checks
     * first.
     */
    public FriendRecommendationType platform;

    public static enum FriendRecommendationType {
        SINA, // 新浪好友链
        WEIXIN, // 微信好友链
        MOBILE // 手机
    }

    public long getJoinAt() {
        return joinAt;
    }

    public FriendRecommendationType getPlatform() {
        return platform;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setJoinAt(long joinAt) {
        this.joinAt = joinAt;
    }

    public void setPlatform(FriendRecommendationType platform) {
        this.platform = platform;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

}
