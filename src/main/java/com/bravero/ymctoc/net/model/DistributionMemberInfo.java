/*
 * Pairs one User with an int subMemberCount, both stored as given through plain accessors.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 团员信息数据模型
 */
public class DistributionMemberInfo extends BaseObject{

    private static final long serialVersionUID = -5834895362970611654L;

    private User user;

    /**
     * A primitive int that defaults to 0; nothing here computes it from a list of members.
     */
    private int subMemberCount;

    public int getSubMemberCount() {
        return subMemberCount;
    }

    public User getUser() {
        return user;
    }

    public void setSubMemberCount(int subMemberCount) {
        this.subMemberCount = subMemberCount;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
