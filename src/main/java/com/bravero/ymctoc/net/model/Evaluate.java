/*
 * Data model for one review thread: the first review with its images, a follow-up review, replies
 * to each, the rating user, and the cart items involved. EvaluateStatus records how far the thread
 * has gone and converts to its number as text, while EvaluateReplyStatus converts to its
 * lower-case name. Most fields are public and many also have accessors; image and
 * shoppingCartItems can be reached only as public fields.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 评论数据模型
 */

public class Evaluate extends BaseObject {

	public static enum EvaluateStatus {

        /* 买家已评论 */
        BUYER_RATED(1),

        /* 卖家已回复 */
        SELLER_REPLIED(2),

        /* 买家已追加评论 */
        BUYER_REPLIED(3),

        /* 卖家已追加回复 */
        SELLER_REPLIED_MORE(4),

        /* 追评无回复 */
        SELLER_REPLY_CLOSED(6);

        /**
         * Codes are fixed per constant rather than taken from ordinal(); for example,
         * SELLER_REPLY_CLOSED has ordinal 4 but code 6.
         */
        int position;
        EvaluateStatus(int position){
            this.position = position;
        }
        
        public int getPosition(){
            return position;
        }
        
        /**
         * Returns the code as text, so BUYER_RATED prints "1", and both string concatenation and
         * String.valueOf give the number rather than the constant name; name() still gives the
         * constant name.
         */
        @Override
        public String toString(){
            return String.valueOf(position);
        }
    }
	
	public static enum EvaluateReplyStatus {
		
		/* 卖家回复 */
	    SELLER_REPLY,

	    /* 买家回复 */
	    BUYER_REPLY ;
		
	    /**
	     * Lower-cases name(), so SELLER_REPLY becomes "seller_reply", but valueOf still needs the
	     * upper-case name.
	     */
	    @Override
	    public String toString(){
	    	return name().toLowerCase();	
	    }
	}
    //初评
    public String content;

    public String createTime;

    /**
     * Null until set; because it is an enum field, code that needs the numeric form must go
     * through getPosition or toString.
     */
    public EvaluateStatus status;

    public String moreContent;

    public String moreContentTime;

    public String moreReply;

    public String moreReplyTime;

    //回复
    public String reply;
    //回复时间
    public String replyTime;

    /**
     * An int with no enum attached; its values are not checked here.
     */
    public int rateType;

    /**
     * rateImages go with the first review and moreImages with the follow-up; each getter returns
     * the stored list itself, not a copy.
     */
    public ArrayList<BaseImage> rateImages;

    public ArrayList<BaseImage> moreImages;

    public BaseImage image;
 
    /**
     * A single item kept alongside the shoppingCartItems list; the two are separate fields, and
     * neither is filled from the other.
     */
    public ShoppingCartItem shoppingCartItem;

    public User rateUser;

    public ArrayList<ShoppingCartItem> shoppingCartItems;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMoreContent() {
        return moreContent;
    }

    public String getMoreContentTime() {
        return moreContentTime;
    }

    public ArrayList<BaseImage> getMoreImages() {
        return moreImages;
    }

    public String getMoreReply() {
        return moreReply;
    }

    public String getMoreReplyTime() {
        return moreReplyTime;
    }

    public ArrayList<BaseImage> getRateImages() {
        return rateImages;
    }

    public int getRateType() {
        return rateType;
    }

    public User getRateUser() {
        return rateUser;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public ShoppingCartItem getShoppingCartItem() {
        return shoppingCartItem;
    }

    public EvaluateStatus getStatus() {
        return status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMoreContent(String moreContent) {
        this.moreContent = moreContent;
    }

    public void setMoreContentTime(String moreContentTime) {
        this.moreContentTime = moreContentTime;
    }

    public void setMoreImages(ArrayList<BaseImage> moreImages) {
        this.moreImages = moreImages;
    }

    public void setMoreReply(String moreReply) {
        this.moreReply = moreReply;
    }

    public void setMoreReplyTime(String moreReplyTime) {
        this.moreReplyTime = moreReplyTime;
    }

    public void setRateImages(ArrayList<BaseImage> rateImages) {
        this.rateImages = rateImages;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public void setRateUser(User rateUser) {
        this.rateUser = rateUser;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setShoppingCartItem(ShoppingCartItem shoppingCartItem) {
        this.shoppingCartItem = shoppingCartItem;
    }

    public void setStatus(EvaluateStatus status) {
        this.status = status;
    }

	
}
