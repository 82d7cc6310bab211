/*
 * Wraps a list of BaseUser in a ListResponse subclass, with a getter and setter for it.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseUser;

import java.util.ArrayList;

public class FriendsResult extends ListResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 4572464650909614162L;

	public ArrayList<BaseUser> getFriendList() {
		return friendList;
	}

	public void setFriendList(ArrayList<BaseUser> friendList) {
		this.friendList = friendList;
	}

	/**
	 * Public, so it can be set directly as well as through setFriendList.
	 */
	public ArrayList<BaseUser> friendList;

}
