/*
 * Holds one follow record, made of a product, a user and a createAt time stored as a long. The
 * accessors only read and write the public fields, which callers may also reach directly.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 关注实体模型
 */
public class Favorite extends BaseObject {

    private static final long serialVersionUID = -8681951487582381516L;
    public BaseProduct product;
    public User user;
    public long createAt;

    public long getCreateAt() {
        return createAt;
    }

    public BaseProduct getProduct() {
        return product;
    }

    public User getUser() {
        return user;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
