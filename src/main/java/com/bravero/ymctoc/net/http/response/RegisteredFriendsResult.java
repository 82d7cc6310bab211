/*
 * Response carrying a list of CTOCRegisteredFriend entries in a public field. Callers can read it
 * directly or through getRegisteredFriends, and both paths see the same list reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.CTOCRegisteredFriend;

import java.util.ArrayList;

public class RegisteredFriendsResult extends BaseResponse {
    private static final long serialVersionUID = 7507116511420215744L;
    public ArrayList<CTOCRegisteredFriend> registeredFriends;

    public ArrayList<CTOCRegisteredFriend> getRegisteredFriends() {
        return registeredFriends;
    }

    public void setRegisteredFriends(ArrayList<CTOCRegisteredFriend> registeredFriends) {
        this.registeredFriends = registeredFriends;
    }
}
