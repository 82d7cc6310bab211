/*
 * Response for an order payment in progress, holding a pay code and message, the amount, an
 * optional prompt about a changed trade sum, and parameter objects for several payment channels
 * along with an order-info string and a public key string. Most fields are public with matching
 * accessors; tradeSumChangedPrompt is private, so only its accessors reach it.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.PayAliInfo;
import com.bravero.ymctoc.net.model.PayAliWapInfo;
import com.bravero.ymctoc.net.model.PayUnipayInfo;
import com.bravero.ymctoc.net.model.PayWeixinInfo;

/**
 * 订单支付进行中状态的返回
 */
public class PayResult extends BaseResponse {
    private static final long serialVersionUID = -4897495093517018544L;

    /**
     * Defaults to 0 when no code is set.
     */
    public int payCode;

    public String payMessage;

    public double paySum;

    private String tradeSumChangedPrompt;

    /**
     * Only the field is marked deprecated; getAliInfo and setAliInfo are not, so calls through
     * them raise no deprecation warning.
     */
    @Deprecated
    public PayAliInfo aliInfo;

    public String aliPublicKey;

    public PayUnipayInfo unipayInfo;

    public PayWeixinInfo weixinInfo;

    /**
     * 支付宝新的访问方式
     */
    public PayAliWapInfo aliWapInfo;

    public PayAliInfo getAliInfo() {
        return aliInfo;
    }

    public String getAliPublicKey() {
        return aliPublicKey;
    }

    /**
     * 支付宝访问参数
     */
    public String strOrderInfo;
    
    public String getStrOrderInfo() {
		return strOrderInfo;
	}

	public void setStrOrderInfo(String strOrderInfo) {
		this.strOrderInfo = strOrderInfo;
	}
    
	public PayAliWapInfo getAliWapInfo() {
        return aliWapInfo;
    }

    /**
     * 支付返回码
     */
    public int getPayCode() {
        return payCode;
    }

    public String getPayMessage() {
        return payMessage;
    }

    public double getPaySum() {
        return paySum;
    }

    public String getTradeSumChangedPrompt() {
        return tradeSumChangedPrompt;
    }

    public PayUnipayInfo getUnipayInfo() {
        return unipayInfo;
    }

    /**
     * 微信支付签名参数
     */
    public PayWeixinInfo getWeixinInfo() {
        return weixinInfo;
    }


    public void setAliInfo(PayAliInfo aliInfo) {
        this.aliInfo = aliInfo;
    }

    public void setAliPublicKey(String aliPublicKey) {
        this.aliPublicKey = aliPublicKey;
    }

    public void setAliWapInfo(PayAliWapInfo aliWapInfo) {
        this.aliWapInfo = aliWapInfo;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setPayMessage(String payMessage) {
        this.payMessage = payMessage;
    }

    public void setPaySum(double paySum) {
        this.paySum = paySum;
    }

    /**
     * Writes tradeSumChangedPrompt even though its own name is spelled differently; callers
     * setting the prompt must use this exact method name, since this class declares no
     * setTradeSumChangedPrompt.
     */
    public void setTradeSumChandedPrompt(String tradeSumChangedPrompt) {
        this.tradeSumChangedPrompt = tradeSumChangedPrompt;
    }

    public void setUnipayInfo(PayUnipayInfo unipayInfo) {
        this.unipayInfo = unipayInfo;
    }

    public void setWeixinInfo(PayWeixinInfo weixinInfo) {
        this.weixinInfo = weixinInfo;
    }

}
