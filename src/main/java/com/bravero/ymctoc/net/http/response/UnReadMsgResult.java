/*
 * Holds a single UnReadMsgCount in a private field that only its getter and setter can reach; it
 * stays null until set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.UnReadMsgCount;

public class UnReadMsgResult extends BaseResponse{
	
	private static final long serialVersionUID = -5465354039057896983L;

	
	private UnReadMsgCount newMsgCount;


	public UnReadMsgCount getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(UnReadMsgCount newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
}
