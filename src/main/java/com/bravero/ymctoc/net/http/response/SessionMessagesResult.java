/*
 * List response with one public privateMessages list and no accessors, so callers use the field
 * directly.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.PrivateMessage;

import java.util.ArrayList;

public class SessionMessagesResult extends ListResponse {

	private static final long serialVersionUID = -2467415596479531416L;

	public ArrayList<PrivateMessage> privateMessages;
}
