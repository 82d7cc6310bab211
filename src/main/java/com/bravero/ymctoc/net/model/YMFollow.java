/*
 * Pairs a user with an int follow type; the class only stores these two values and returns them
 * unchanged.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class YMFollow extends BaseObject {
	private static final long serialVersionUID = 9215282650486115823L;
	public int type;
	public BaseUser user;

	public int getType() {
		return type;
	}
	public BaseUser getUser() {
		return user;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUser(BaseUser user) {
		this.user = user;
	}

}
