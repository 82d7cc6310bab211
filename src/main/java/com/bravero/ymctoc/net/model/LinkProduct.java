/*
 * Records an outfit-picture submission tied to a product: the product, its seller, the submitting
 * user, the submit time and the seller's handling state. Only getState adds logic, by filling in a
 * default.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class LinkProduct extends BaseObject {

    private static final long serialVersionUID = 1693850044975118295L;

    /**
     * Private and read only through getState, which writes NOT_DEALED here the first time it finds
     * null.
     */
    private LinkSubjectState state;
    /**
     * 卖家信息
     */
    public BaseUser seller;
    /**
     * 商品信息
     */
    public BaseProduct product;

    public BaseProduct getProduct() {
        return product;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    /**
     * 买家信息
     */
    public BaseUser user;

    /**
     * 提交搭配图时间
     */
    public long createAt;

    /**
     * 搭配图卖家处理状态
     */
    public enum LinkSubjectState {
        /**
         * 卖家已接受
         */
        ACCEPTED,
        /**
         * 卖家已拒绝
         */
        REJECTED,
        /**
         * 卖家未处理
         */
        NOT_DEALED,
    }

    public long getCreateAt() {
        return createAt;
    }

    public BaseUser getSeller() {
        return seller;
    }

    /**
     * A getter with a side effect: a null state is replaced by NOT_DEALED and stored. So after
     * setState(null), the next getState still returns NOT_DEALED and never null.
     */
    public LinkSubjectState getState() {
        // 未设置状态时视为卖家未处理
        if (state == null) {
            state = LinkSubjectState.NOT_DEALED;
        }
        return state;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setSeller(BaseUser seller) {
        this.seller = seller;
    }

    public void setState(LinkSubjectState state) {
        this.state = state;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
