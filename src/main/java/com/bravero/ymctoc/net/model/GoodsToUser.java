/*
 * Records a one-to-one link between a product and a user, with the kind of relation in action and
 * the time it happened in happenTime as a long.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 商品与用户的一对一关系实体
 * <p/>
 * 商品与用户关系:如商品卖家
 */
public class GoodsToUser extends BaseObject {

    private static final long serialVersionUID = 6597715973197996316L;

    public BaseProduct getGoods() {
        return goods;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setGoods(BaseProduct goods) {
        this.goods = goods;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public BaseProduct goods;

    public BaseUser user;

    public long happenTime;

    /**
     * 商品和用户关系类别:卖家
     */
    public String action;

    /**
     * Deprecated string form of the time, kept apart from happenTime. Nothing here converts
     * between the two, so setting one leaves the other unchanged.
     */
    @Deprecated
    public String time;

    public String getAction() {

        return action;
    }

    @Deprecated
    public String getTime() {

        return time;
    }

    public void setAction(String action) {

        this.action = action;
    }

    @Deprecated
    public void setTime(String time) {

        this.time = time;
    }



}
