/*
 * Message list response whose messages list holds YMNotificationMsg entries; extending
 * MsgListResponse gives it the unread trade and notify counters alongside the list.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.YMNotificationMsg;

import java.util.ArrayList;

public class NotificationsResult extends MsgListResponse {
    private static final long serialVersionUID = -292608285977347703L;

    public ArrayList<YMNotificationMsg> messages;

    public ArrayList<YMNotificationMsg> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<YMNotificationMsg> messages) {
        this.messages = messages;
    }
}
