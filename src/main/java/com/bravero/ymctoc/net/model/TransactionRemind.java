/*
 * Plain data holder with public fields for one trade message. getUrlTrade and setUrlTrade only
 * read and write the public urlTrade field.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 交易消息（含议价消息），TransactionRemindsResult 的列表元素。tradMsgType 决定列表里的图片和点击后的去向。
 */
public class TransactionRemind extends BaseObject {

    private static final long serialVersionUID = 2630495814478923367L;

    /**
     * tradMsgType holds one of these six constants, so code that branches on it needs a case for
     * each of them.
     */
    public enum TradeMsgType {
        MSG_TRADE_ORDER, // 订单消息
        MSG_TRADE_ORDER_REFUND, // 退款消息
        MSG_TRADE_SYS, // 系统消息
        MSG_TRADE_PERMUTE, // 置换消息
        MSG_TRADE_BARGAIN, // 议价消息
        MSG_TRADE_ACCOUNT // 账户消息
    }

    public TradeMsgType tradMsgType;

    public boolean unRead;

    public long tradeTime; // 消息时间

    public String content;

    public Order order;

    public String refundId;

    public BargainMessage bargainMessage;

    public BaseUser user;

    public String urlTrade; // 系统消息点击打开的网页

    public String getUrlTrade() {
        return urlTrade;
    }

    public void setUrlTrade(String urlTrade) {
        this.urlTrade = urlTrade;
    }
}
