/*
 * Base model for refund records. It holds a RefundState with a display string, the refund sum and
 * time, buyer and seller, the refunded product and count, and a flag for whether the refund type
 * can be changed. getFormatRefundSum formats the stored double through PriceUtils. Fields are
 * protected so subclasses use them directly, except the flag, which is private.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;
import com.bravero.ymsdk.net.utils.PriceUtils;

/**
 * 所有退款类的基类 
 */
public class BaseRefund extends BaseObject{
	private static final long serialVersionUID = -3834268470964614453L;

	/**
	 * Constants carry no codes, so ordinal() follows declaration order, from UN_REQUEST_REFUND at
	 * 0 to SUCCESS at 8.
	 */
	public enum RefundState{
		UN_REQUEST_REFUND,   // 未申请退款
		WAIT_SELLER_DEAL,	 // 等待商家处理
        CLOSE,			     // 关闭
        CUSTOMER_SERVICE,	 // 客户介入
        REJECT,			     // 拒绝
        WAIT_BUYER_RETRUN,	 // 待买家退货
        WAIT_PLATFORM_RETRUN,// 待平台退货
        WAIT_SELLER_TAKE,	 // 待商家收货
        SUCCESS,		  	 // 成功退款 
	}
	
	protected RefundState state;
	/**
	 * Set on its own alongside state; nothing ties the text to the enum value.
	 */
	protected String stateStr; 		// 商家处理  本人处理...
	protected double refundSum;
	protected long time;
	
	protected BaseUser buyer; 		// 购买用户
	protected BaseUser seller;		// 商家用户
	
	protected BaseProduct refundProduct;
	protected int count;
	
	private boolean canModifyRefundType;// 是否可以更改退款类型
	
	public BaseUser getBuyer() {
		return buyer;
	}
	public int getCount() {
		return count;
	}
	public String getFormatRefundSum() {
		// Goes through getRefundSum rather than the field, so a subclass that overrides
		// getRefundSum also changes the formatted text.
		return PriceUtils.formatPrice(getRefundSum());
	}
	public BaseProduct getRefundProduct() {
		return refundProduct;
	}
	public double getRefundSum() {
		return refundSum;
	}
	public BaseUser getSeller() {
		return seller;
	}
	public RefundState getState() {
		return state;
	}
	public String getStateStr() {
		return stateStr;
	}
	public long getTime() {
		return time;
	}
	public boolean isCanModifyRefundType() {
		return canModifyRefundType;
	}
	public void setBuyer(BaseUser mBuyer) {
		this.buyer = mBuyer;
	}
	public void setCanModifyRefundType(boolean canModifyRefundType) {
		this.canModifyRefundType = canModifyRefundType;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setRefundProduct(BaseProduct refundProduct) {
		this.refundProduct = refundProduct;
	}
	public void setRefundSum(double refundSum) {
		this.refundSum = refundSum;
	}
	public void setSeller(BaseUser seller) {
		this.seller = seller;
	}
	public void setState(RefundState state) {
		this.state = state;
	}
	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
