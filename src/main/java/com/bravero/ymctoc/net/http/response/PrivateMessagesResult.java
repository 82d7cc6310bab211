/*
 * Message-list response that keeps PrivateMessage objects in two independent lists, notiMessages
 * and privateMessages. The getters return the stored lists themselves, not copies, so edits made
 * through them change this result.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.PrivateMessage;

import java.util.ArrayList;

public class PrivateMessagesResult extends MsgListResponse {

    private static final long serialVersionUID = 8703771948143656309L;
    public ArrayList<PrivateMessage> notiMessages;
    public ArrayList<PrivateMessage> privateMessages;

    public ArrayList<PrivateMessage> getNotiMessages() {
        return notiMessages;
    }

    public ArrayList<PrivateMessage> getPrivateMessages() {
        return privateMessages;
    }

    public void setNotiMessages(ArrayList<PrivateMessage> notiMessages) {
        this.notiMessages = notiMessages;
    }

    public void setPrivateMessages(ArrayList<PrivateMessage> privateMessages) {
        this.privateMessages = privateMessages;
    }
}
