/*
 * Holds a user's notification switches, one boolean for each kind: delivery, activities, topics,
 * comments, bargaining, private messages and friend requests. Each setter and is-getter touches
 * only its own field, and every switch starts false when unset.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class NotificationSetting extends BaseObject {

	private static final long serialVersionUID = -7784915325711664853L;
	
	/**
	 * The fields are public, so code may change them without the setters. The setters add no
	 * checks or side effects, so both routes leave the object in the same state.
	 */
	public boolean deliver; // 商品送达通知
	public boolean activityNotify; // 活动通知
	public boolean topic; // 专题推荐
	public boolean comment; // 我的商品的评论通知
	public boolean bargain; // 议价提醒
	public boolean messaged; // 私信通知
	public boolean addfriend; // 加好友提醒
	
	public void setDeliver(boolean deliver) {
        this.deliver = deliver;
    }

    public void setActivityNotify(boolean activityNotify) {
        this.activityNotify = activityNotify;
    }

    public void setTopic(boolean topic) {
        this.topic = topic;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public void setBargain(boolean bargain) {
        this.bargain = bargain;
    }

    public void setMessaged(boolean messaged) {
        this.messaged = messaged;
    }

    public void setAddfriend(boolean addfriend) {
        this.addfriend = addfriend;
    }
	
	public boolean isDeliver() {
        return deliver;
    }

    public boolean isActivityNotify() {
        return activityNotify;
    }

    public boolean isTopic() {
        return topic;
    }

    public boolean isComment() {
        return comment;
    }

    public boolean isBargain() {
        return bargain;
    }

    public boolean isMessaged() {
        return messaged;
    }

    public boolean isAddfriend() {
        return addfriend;
    }
}
