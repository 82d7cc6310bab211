/*
 * Holds one salt string in a private field that only its getter and setter can reach; it is null
 * until set.
 */
package com.bravero.ymctoc.net.http.response;

public class UserPwdSaltResult extends BaseResponse {

	private static final long serialVersionUID = -6207860969098463319L;
	
	private String userPwdSalt;

	public String getUserPwdSalt() {
		return userPwdSalt;
	}

	public void setUserPwdSalt(String userPwdSalt) {
		this.userPwdSalt = userPwdSalt;
	}
	   
}
