/*
 * Holds unread counts as private ints and derives two sums from them. getRemindCount adds comment,
 * tradeWithoutBargain, notiWithoutComment and bargain, and totalCount adds msg to that sum, so
 * commentSession enters neither.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 未读消息数。msg 为私信，其余四项为消息页的提醒：评论、交易（不含议价）、通知（不含评论）、议价。
 * commentSession 是评论提醒列表页用的评论会话未读数，不计入合计。
 */
public class UnReadMsgCount extends BaseObject {

    private static final long serialVersionUID = -2293158702456316504L;

    private int msg;

    private int comment;

    private int commentSession;

    private int tradeWithoutBargain;

    private int notiWithoutComment;

    private int bargain;

    public int getBargain() {
        return bargain;
    }

    public int getComment() {
        return comment;
    }

    public int getCommentSession() {
        return commentSession;
    }

    public int getMsg() {
        return msg;
    }

    public int getNotiWithoutComment() {
        return notiWithoutComment;
    }

    /**
     * 提醒未读数：评论、交易、通知、议价四项之和。
     */
    public int getRemindCount() {
        // Plain int addition with no range check. For example, comment 2, trade 1, noti 0 and
        // bargain 3 give 6.
        return comment + tradeWithoutBargain + notiWithoutComment + bargain;
    }

    public int getTradeWithoutBargain() {
        return tradeWithoutBargain;
    }

    public void setBargain(int bargain) {
        this.bargain = bargain;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setNotiWithoutComment(int notiWithoutComment) {
        this.notiWithoutComment = notiWithoutComment;
    }

    public void setTradeWithoutBargain(int tradeWithoutBargain) {
        this.tradeWithoutBargain = tradeWithoutBargain;
    }

    /**
     * 全部未读数：私信加提醒。
     */
    public int totalCount() {
        // Goes through getRemindCount, so a new remind field only needs adding there. With msg 4
        // and the reminds above, the total is 10.
        return msg + getRemindCount();
    }
}
