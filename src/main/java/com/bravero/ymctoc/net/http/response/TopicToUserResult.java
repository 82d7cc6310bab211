/*
 * Holds a list of Topic entries on top of ListResponse.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Topic;

import java.util.ArrayList;

public class TopicToUserResult extends ListResponse {
	private static final long serialVersionUID = -7869672480178665644L;
	/**
	 * The field is named topic, but its accessors are getTopicToUser and setTopicToUser; all three
	 * reach this one list.
	 */
	public ArrayList<Topic> topic;
	
	public ArrayList<Topic> getTopicToUser(){
		return topic;
	}
	
	public void setTopicToUser(ArrayList<Topic> topicToUser){
		this.topic = topicToUser;
	}

}
