/*
 * Holds one notification message: its kind, time, read flag, title and content, the related user,
 * product, topic or banner, a target string, and a link text with its colour. Every method is a
 * plain getter or setter, so which related objects are present depends entirely on what was
 * assigned before reading.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class YMNotificationMsg extends BaseObject {
	private static final long serialVersionUID = -6760416369807728844L;

	/**
	 * Eleven kinds of notification; the type field starts null, so a message never given a kind
	 * must be handled as null by readers.
	 */
	public enum NotificationType {

		COMMENT,

		FOLLOW,

		SYSTEM,

		PUBLISH_VERIFY,

		PUBLISH_SELLING,

		PUBLISH_FINISHED,

		TOPIC_COMMENT_TEXT,

		TOPIC_COMMENT_IMAGE,

		TOPIC_RECOMMNED,

		TOPIC_DELETE,

		/**
		 * 身份认证通过
		 */
		ID_CERT
	}

	/**
	 * banner and target are private while the other fields are public, so outside code reaches
	 * these two only through their getters and setters.
	 */
	private Banner banner;
	public long notifyTime;
	/**
	 * true marks the message as not yet read; a new instance starts false and so reads as already
	 * read until set.
	 */
	public boolean unRead;
	public NotificationType type;
	public String content;
	public BaseUser user;
	public BaseProduct goods;
	public Topic topic;
	/**
	 * The field and its getTitile and setTitile accessors share this spelling, so renaming one
	 * means renaming all three.
	 */
	public String titile;
	private String target;
	public String urlNotification;

	/**
	 * 消息内容颜色
	 */
	public String urlNotificationColor;
	public Banner getBanner() {
		return banner;
	}

	public String getContent() {
		return content;
	}
	public BaseProduct getGoods() {
		return goods;
	}
	public long getNotifyTime() {
		return notifyTime;
	}
	public String getTarget() {
		return target;
	}
	public String getTitile() {
		return titile;
	}
	public Topic getTopic() {
		return topic;
	}
	public NotificationType getType() {
		return type;
	}
	public String getUrlNotification() {
		return urlNotification;
	}
    public String getUrlNotificationColor() {
        return urlNotificationColor;
    }

	public BaseUser getUser() {
		return user;
	}
	public boolean isUnRead() {
		return unRead;
	}
	public void setBanner(Banner banner) {
		this.banner = banner;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setGoods(BaseProduct goods) {
		this.goods = goods;
	}
	public void setNotifyTime(long notifyTime) {
		this.notifyTime = notifyTime;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public void setTitile(String titile) {
		this.titile = titile;
	}
	public void setTopic(Topic topic) {
		this.topic = topic;
	}
	public void setType(NotificationType type) {
		this.type = type;
	}
	public void setUnRead(boolean unRead) {
		this.unRead = unRead;
	}
	public void setUrlNotification(String urlNotification) {
		this.urlNotification = urlNotification;
	}
    public void setUrlNotificationColor(String urlNotificationColor) {
        this.urlNotificationColor = urlNotificationColor;
    }

	public void setUser(BaseUser user) {
		this.user = user;
	}
}
