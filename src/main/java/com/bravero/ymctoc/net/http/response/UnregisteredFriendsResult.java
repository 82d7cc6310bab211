/*
 * Carries a list of UnregisteredFriend entries.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.UnregisteredFriend;

import java.util.ArrayList;

public class UnregisteredFriendsResult extends BaseResponse {

    private static final long serialVersionUID = 6742679264961617419L;

    /**
     * The field is public and the getter returns the same list, so a change made through either
     * path is seen by the other; it is null until assigned.
     */
    public ArrayList<UnregisteredFriend> unregisteredFriends;

    public ArrayList<UnregisteredFriend> getUnregisteredFriends() {
        return unregisteredFriends;
    }

    public void setUnregisteredFriends(ArrayList<UnregisteredFriend> unregisteredFriends) {
        this.unregisteredFriends = unregisteredFriends;
    }

}
