/*
 * Holds one comment: its time as a long, its text, the product it belongs to, its author, the
 * comment it replies to and a deleted flag. replyComment is itself a YMComment, so replies can
 * nest through that field to any depth, and a null there means the comment replies to nothing.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class YMComment extends BaseObject {
	private static final long serialVersionUID = -787150055655350650L;
	
	public long commentTime;
	public String content;
	public BaseProduct goods;
	public YMComment replyComment;
	public BaseUser user;
	/**
	 * contented is a second text field kept apart from content; only getContented and setContented
	 * use it, and neither is derived from the other.
	 */
	public String contented;
	public boolean isDeleted;
	

	public long getCommentTime() {
		return commentTime;
	}
	public String getContent() {
		return content;
	}
	public BaseProduct getGoods() {
		return goods;
	}
	public YMComment getReplyComment() {
		return replyComment;
	}
	public BaseUser getUser() {
		return user;
	}
	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setGoods(BaseProduct goods) {
		this.goods = goods;
	}
	public void setReplyComment(YMComment replyComment) {
		this.replyComment = replyComment;
	}
	public void setUser(BaseUser user) {
		this.user = user;
	}
	public String getContented() {
		return contented;
	}
	public void setContented(String contented) {
		this.contented = contented;
	}
	public boolean isDeleted() {
		return isDeleted;
	}
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
