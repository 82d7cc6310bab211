/*
 * Holds one product's rating within an order: the score and text with its time, the shop's reply
 * and a follow-up comment each with their own times, the anonymity flag, the rating user and the
 * product's specification attributes. Every field is public and also has a plain getter and setter
 * that neither validate nor copy.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class ProductRateItem extends BaseObject {
    /**
     * Fixed version id; changing it breaks deserialization of instances written earlier.
     */
    private static final long serialVersionUID = 1L;
    public String content;
    public int rate;
    public long rateTime;
    public String reply;
    public long replyTime;
    public String moreContent;
    public long moreContentTime;
    /**
     * The field is named isAnonymous, but its accessors isAnonymous/setAnonymous give the JavaBean
     * property name anonymous, so field-based and accessor-based tools see different names.
     */
    public boolean isAnonymous;
    public User user;
    public ArrayList<Attribute> attributes; //商品规格属性

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public String getContent() {
        return content;
    }

    public String getMoreContent() {
        return moreContent;
    }

    public long getMoreContentTime() {
        return moreContentTime;
    }

    public int getRate() {
        return rate;
    }

    public long getRateTime() {
        return rateTime;
    }

    public String getReply() {
        return reply;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public User getUser() {
        return user;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAttributes.
     */
    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMoreContent(String moreContent) {
        this.moreContent = moreContent;
    }

    public void setMoreContentTime(long moreContentTime) {
        this.moreContentTime = moreContentTime;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRateTime(long rateTime) {
        this.rateTime = rateTime;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
