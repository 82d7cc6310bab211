/*
 * Models one chat message as a serializable BaseObject: send time, plain and highlighted text,
 * optional linked order, product and refund, a picture or audio attachment, system and robot
 * content, and the sender and receiver. A transient state tracks a picture that is being sent from
 * this device, and isSending and isSendingFail read that state. The deprecated orderId and
 * productId strings sit beside the order and product objects without being derived from them.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class CTOCMessage extends BaseObject {
	private static final long serialVersionUID = -4287620286678649571L;
	
	/**
	 * Send state of a locally sent picture; the success value also covers pictures loaded from the
	 * server.
	 */
	public enum PrivatePicState {
        PRIVATE_PIC_SENDING,//表示本地发送中
        PRIVATE_PIC_SUCCESS,//表示发送成功,或者是下载服务器图片
        PRIVATE_PIC_FAIL//表示发送失败
    };

    public long sentAt;
    public String content;
    public String blueContent;
    public Order order;
    /**
     * Independent of order: setting one does not update the other.
     */
    @Deprecated
    public String orderId;
    public Product product;
    public BaseRefund refund;
    /**
     * Independent of product: setting one does not update the other.
     */
    @Deprecated
    public String productId;
    public BaseUser sender;
    public BaseUser receiver;
    /**
     * A stored display flag; nothing in this class computes it from sentAt.
     */
    public boolean isShowTime;
    public BaseImage privateMsgPic;//私信图片
    public AudioToken privateMsgAudio;
    public SysPrivateMsg sysPrivateMsg;//系统消息
    private RobotMsg robotMsg; //机器人消息
    
    /**
     * Holds several robot replies for one message, separate from the single robotMsg field;
     * neither is filled from the other.
     */
    private ArrayList<RobotMsg> autoMsgs;//一个消息显示多个机器人回复语气
    
    /**
     * Starts at PRIVATE_PIC_SUCCESS for a newly constructed message; being transient, it is
     * skipped by serialization that honours the modifier, so the sending or failed state is not
     * carried across.
     */
    private transient PrivatePicState state = PrivatePicState.PRIVATE_PIC_SUCCESS;
    
    //判断消息是否未读
    public boolean isUnread;

    public ArrayList<RobotMsg> getAutoMsgs() {
        return autoMsgs;
    }

    public void setAutoMsgs(ArrayList<RobotMsg> autoMsgs) {
        this.autoMsgs = autoMsgs;
    }

    public BaseRefund getRefund() {
        return refund;
    }

    public void setRefund(BaseRefund refund) {
        this.refund = refund;
    }
    
    public String getOrderId() {
    	return orderId;
    }
    public void setOrderId(String orderId) {
    	this.orderId = orderId;
    }

    public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public AudioToken getPrivateMsgAudio() {
        return privateMsgAudio;
    }

    public void setPrivateMsgAudio(AudioToken privateMsgAudio) {
        this.privateMsgAudio = privateMsgAudio;
    }

    public BaseImage getPrivateMsgPic() {
        return privateMsgPic;
    }

    public void setPrivateMsgPic(BaseImage privateMsgPic) {
        this.privateMsgPic = privateMsgPic;
    }

    public PrivatePicState getPrivatePicState() {
        return state;
    }

    public void setPrivatePicState(PrivatePicState state) {
        this.state = state;
    }

    public SysPrivateMsg getSysPrivateMsg() {
		return sysPrivateMsg;
	}

	public void setSysPrivateMsg(SysPrivateMsg sysPrivateMsg) {
		this.sysPrivateMsg = sysPrivateMsg;
	}
	
	public boolean isSending() {
        // Compares only against PRIVATE_PIC_SENDING; in the default success state both this and
        // isSendingFail return false.
        return state == PrivatePicState.PRIVATE_PIC_SENDING;
    }

	public boolean isSendingFail() {
        return state == PrivatePicState.PRIVATE_PIC_FAIL;
    }
	public BaseUser getSender() {
        return sender;
    }

    /**
     * The setter accepts only User, which must be a BaseUser subtype for this assignment to
     * compile, while the getter returns the wider BaseUser; direct writes to the public field may
     * store any BaseUser.
     */
    public void setSender(User sender) {
        this.sender = sender;
    }

    public BaseUser getReceiver() {
        return receiver;
    }

    /**
     * Same narrowing as setSender: setReceiver takes a User while getReceiver returns BaseUser.
     */
    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

	public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public BaseProduct getProduct() {
        return product;
    }

    /**
     * Takes a Product while getProduct returns BaseProduct, so Product must be a BaseProduct
     * subtype for the getter to compile.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBlueContent() {
        return blueContent;
    }

    public void setBlueContent(String blueContent) {
        this.blueContent = blueContent;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

	public RobotMsg getRobotMsg() {
		return robotMsg;
	}

	public void setRobotMsg(RobotMsg robotMsg) {
		this.robotMsg = robotMsg;
	}

	public boolean isUnread() {
		return isUnread;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

}
