/*
 * Holds one push payload as four strings: a count, content, a command and a target. The COMMAND_
 * constants name the command values that incoming commands can be compared with, and
 * MESSAGE_SCHEMA holds a scheme name string.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class YMPushMessage extends BaseObject {
	private static final long serialVersionUID = -7036262977287425595L;
	public static final String COMMAND_FOLLOW = "follow";

	public static final String COMMAND_AT = "at";

	public static final String COMMAND_COMMENT = "comment";

	public static final String COMMAND_REPLY_COMMENT = "reply_comment";

	public static final String COMMAND_COMMENT_AT = "comment_at";

	public static final String COMMAND_LIKE = "like";

	public static final String COMMAND_COLLECT = "collect";

	public static final String COMMAND_SYS_MESSAGE = "sys_msg";
	
	public static final String COMMAND_TRADE_MESSAGE = "trade_message";
	
	public static final String COMMAND_PRIVATE_MESSAGE= "private_message";
	
	public static final String COMMAND_LINK_SUBJECT= "link_subject";

    public static final String COMMAND_NOTIFICATION_MESSAGE = "notification_message";

	public static final String MESSAGE_SCHEMA = "ym_ctoc";

	/**
	 * count is a string, so it has to be parsed before use as a number, and parsing fails on text
	 * that is not an integer.
	 */
	public String count;
	public String content;
	/**
	 * Compare command with the COMMAND_ constants using equals, since == only matches when both
	 * refer to the same string object.
	 */
	public String command;
	public String target;
	
	public String getCommand() {
		return command;
	}

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}


	public String getTarget() {
		return target;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setTarget(String target) {
		this.target = target;
	}

}
