/*
 * Pairs one Topic with a list of YMComment entries; the getters return the stored references
 * unchanged, so both are null until assigned directly or through the setters.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Topic;
import com.bravero.ymctoc.net.model.YMComment;

import java.util.ArrayList;

public class TopicDetailResult extends BaseResponse {
	
	private static final long serialVersionUID = -8629485420276204961L;
	public Topic topic;
	public ArrayList<YMComment> comments;
	public ArrayList<YMComment> getComments() {
		return comments;
	}
	public Topic getTopic() {
		return topic;
	}
	public void setComments(ArrayList<YMComment> comments) {
		this.comments = comments;
	}
	public void setTopic(Topic topic) {
		this.topic = topic;
	}

}
