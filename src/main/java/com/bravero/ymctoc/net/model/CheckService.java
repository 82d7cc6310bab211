/*
 * Holds the progress of a check service: the current CheckServiceState, a text description, a
 * last-update time string, a result description and link, and a list of timestamped ProgressItem
 * entries. The state and the progress list are stored independently; nothing here keeps them
 * consistent or sorts the entries.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class CheckService extends BaseObject {

	private static final long serialVersionUID = -4078373212736669247L;

	/**
	 * Each constant's name and declaration order define its name() and ordinal(), so code that
	 * maps values by name or position depends on them not being renamed or reordered.
	 */
	public enum CheckServiceState {
		WAITING_SELLER_SEND_GOODS, //待卖家发货
		WAITING_PLATFORM_RECEIVE_GOODS, //待蜜呗收货
		CHECKING, //检测中
		WAITING_BUYER_CONFIRM_REPORT, //待买家确认检测报告
		WAITING_PLATFORM_SEND_GOODS_TO_BUYER, //待蜜呗发货给买家
		WAITING_BUYER_RECEIVE_GOODS, //待买家收货
		BUYER_RECEIVED_GOODS, //买家已收货
		BUYER_REFUNDING, //一键退款中
		WAITING_PLATFORM_TO_SELLER, //待蜜呗发货给卖家
		WAITING_SELLER_RECEIVE_GOODS, //待卖家收货
		SELLER_RECEIVED_GOODS, //卖家已收货
		BUYER_REFUND_TIMEOUT,  //买家退款超时
		REFUND_TIMEOUT_WAITING_PLATFORM_SEND_GOODS_TO_BUYER, //退款超时，待蜜呗发货给买家
		REFUND_TIMEOUT_WAITING_BUYER_RECEIVE_GOODS //退款超时，待买家收货
	}
	
    private CheckServiceState state;
    private String stateDesc;
    /**
     * getCheckServiceProgress returns this list itself, so callers that append to it change this
     * object.
     */
    private ArrayList<ProgressItem> checkServiceProgress;
    /**
     * Kept as a String, unlike the long time in each ProgressItem, so the two are not directly
     * comparable without conversion.
     */
    private String stateLastUpdateTime;
    private String checkServiceResultDes;
    private String resultUrl;
    
    
    public CheckServiceState getState() {
		return state;
	}

	public void setState(CheckServiceState state) {
		this.state = state;
	}

	public String getStateDesc() {
		return stateDesc;
	}

	public void setStateDesc(String stateDesc) {
		this.stateDesc = stateDesc;
	}

	public ArrayList<ProgressItem> getCheckServiceProgress() {
		return checkServiceProgress;
	}

	public void setCheckServiceProgress(ArrayList<ProgressItem> checkServiceProgress) {
		this.checkServiceProgress = checkServiceProgress;
	}

	public String getStateLastUpdateTime() {
		return stateLastUpdateTime;
	}

	public void setStateLastUpdateTime(String stateLastUpdateTime) {
		this.stateLastUpdateTime = stateLastUpdateTime;
	}

	public String getCheckServiceResultDes() {
		return checkServiceResultDes;
	}

	public void setCheckServiceResultDes(String checkServiceResultDes) {
		this.checkServiceResultDes = checkServiceResultDes;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	/**
	 * A non-static inner class, so each ProgressItem holds a reference to an enclosing
	 * CheckService and can be created only through an instance, as outer.new ProgressItem().
	 */
	public class ProgressItem extends BaseObject{
    	/**
    	 * A long, unlike the String stateLastUpdateTime of the enclosing class.
    	 */
    	private long time;  //状态更新时间
    	private String content; //节点描述

		public long getTime() {
			return time;
		}
		
		public void setTime(long time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
    }
    
   
    
}
