/*
 * ListResponse subclass adding followList of YMFollow entries; the accessors hand back or store
 * the same list object, so a change made through one path shows through the other.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.YMFollow;

import java.util.ArrayList;

/**
 * 我的关注返回结果
 */
public class MyFollowsResult extends ListResponse {
    private static final long serialVersionUID = 4572464650909614162L;

    public ArrayList<YMFollow> followList;

    /**
     * @return the followList
     */
    public ArrayList<YMFollow> getFollowList() {
        return followList;
    }

    /**
     * @param followList the followList to set
     */
    public void setFollowList(ArrayList<YMFollow> followList) {
        this.followList = followList;
    }

}
