/*
 * Carries one message-list entry: text, a MessageType, a long time value, an unread flag and the
 * other user.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class PrivateMessage extends BaseObject {

	private static final long serialVersionUID = -6329081681628581017L;

	/**
	 * Five message kinds: private messages, comments, transaction reminders, notifications and
	 * trade bargains.
	 */
	public enum MessageType {
		PRIVATE_MESSAGE, COMMENT, TRANSACTION_REMIND, NOTIFICATION, TRADE_BARGAIN
	}

	public String content;
	/**
	 * Unlike the other fields, msgType is private, so it is read and written only through
	 * getMsgType and setMsgType.
	 */
	private MessageType msgType;
	public long time;
	public boolean unRead;
	public BaseUser user;

	public String getContent() {
		return content;
	}

	public MessageType getMsgType() {
		return msgType;
	}

	public long getTime() {
		return time;
	}

	public BaseUser getUser() {
		return user;
	}

	public boolean isUnRead() {
		return unRead;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUnRead(boolean unRead) {
		this.unRead = unRead;
	}

	public void setUser(BaseUser user) {
		this.user = user;
	}

}
