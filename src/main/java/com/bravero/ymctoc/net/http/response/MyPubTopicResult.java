/*
 * ListResponse subclass adding myTopicList, a public list of Topic entries with a getter and
 * setter over the same reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Topic;

import java.util.ArrayList;

public class MyPubTopicResult extends ListResponse{


	private static final long serialVersionUID = 7987465666912247734L;
	
	public ArrayList<Topic> myTopicList;
	
	public ArrayList<Topic> getMyTopicList() {
		return myTopicList;
	}

	public void setMyTopicList(ArrayList<Topic> myTopicList) {
		this.myTopicList = myTopicList;
	}
	
}
