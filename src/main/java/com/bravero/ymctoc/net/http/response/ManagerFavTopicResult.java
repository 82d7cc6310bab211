/*
 * Result of a topic favourite action, holding a count and a flag; both fields are public and are
 * also exposed through accessors.
 */
package com.bravero.ymctoc.net.http.response;

public class ManagerFavTopicResult extends BaseResponse{
	private static final long serialVersionUID = 1803122492303476306L;
	
	/**
	 * 该专题收藏总数
	 */
	public int favTopiccount;
	
	/**
	 * 该用户是否收藏了该专题
	 */
	public boolean isFavTopic;

	public int getFavTopiccount() {
		return favTopiccount;
	}
	
	public void setFavTopiccount(int favTopiccount){
		this.favTopiccount = favTopiccount;
	}
	
	public boolean isFavTopic() {
		return isFavTopic;
	}
	
	/**
	 * The bean-style name setFavTopic writes the field isFavTopic, pairing with the isFavTopic()
	 * getter.
	 */
	public void setFavTopic(boolean isFavTopic){
		this.isFavTopic = isFavTopic;
	}

}
