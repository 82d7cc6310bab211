/*
 * Wraps a list of suggestion strings; the getter returns the stored list itself, which stays null
 * until set.
 */
package com.bravero.ymctoc.net.http.response;

import java.util.ArrayList;

public class SuggestResult extends BaseResponse{
	private static final long serialVersionUID = -5148777126357635972L;

	public ArrayList<String> suggestList;

	public ArrayList<String> getSuggestList() {
		return suggestList;
	}

	public void setSuggestList(ArrayList<String> suggestList) {
		this.suggestList = suggestList;
	}
}
