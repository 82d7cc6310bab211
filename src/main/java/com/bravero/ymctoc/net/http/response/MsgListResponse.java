/*
 * List response that adds two unread message counters and overrides the inherited unread-count
 * accessors so they read and write the inherited unReadMsgCount field directly.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.UnReadMsgCount;

public class MsgListResponse extends ListResponse {

    public int unreadTradeMessageCount;

    public int unreadNotifyMessageCount;

    /**
     * Returns the field inherited from ListResponse; the two int counters declared here are
     * separate values and are not derived from it.
     */
    @Override
    public UnReadMsgCount getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public int getUnreadNotifyMessageCount() {
        return unreadNotifyMessageCount;
    }

    public int getUnreadTradeMessageCount() {
        return unreadTradeMessageCount;
    }

    @Override
    public void setUnReadMsgCount(UnReadMsgCount unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public void setUnreadNotifyMessageCount(int unreadNotifyMessageCount) {
        this.unreadNotifyMessageCount = unreadNotifyMessageCount;
    }

    public void setUnreadTradeMessageCount(int unreadTradeMessageCount) {
        this.unreadTradeMessageCount = unreadTradeMessageCount;
    }
}
