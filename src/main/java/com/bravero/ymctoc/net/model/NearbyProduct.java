/*
 * Wraps one product for nearby results, with a deprecated user field that the accessors still read
 * and write.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class NearbyProduct extends BaseObject {

    private static final long serialVersionUID = -1450937867880039278L;
    /**
     * Null until setProduct runs.
     */
    private BaseProduct product;

    @Deprecated
    private BaseUser user;

    public BaseProduct getProduct() {

        return product;
    }

    public BaseUser getUser() {

        return user;
    }

    public void setProduct(BaseProduct product) {

        this.product = product;
    }

    public void setUser(BaseUser user) {

        this.user = user;
    }
}
