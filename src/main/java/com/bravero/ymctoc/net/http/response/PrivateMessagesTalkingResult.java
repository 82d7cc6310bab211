/*
 * List response pairing a conversation's CTOCMessage entries with two BaseUser parties, sender and
 * receiver.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.CTOCMessage;

import java.util.ArrayList;

public class PrivateMessagesTalkingResult extends ListResponse {
    private static final long serialVersionUID = -5068792633557786107L;
    public ArrayList<CTOCMessage> messagesTalking;
    /**
     * Unlike the public messagesTalking list, the two users are private and can be reached only
     * through their accessors. Each stays null until its setter runs.
     */
    private BaseUser receiver;
    private BaseUser sender;

    public ArrayList<CTOCMessage> getMessagesTalking() {
        return messagesTalking;
    }

    public BaseUser getReceiver() {
        return receiver;
    }

    public BaseUser getSender() {
        return sender;
    }

    public void setMessagesTalking(ArrayList<CTOCMessage> messagesTalking) {
        this.messagesTalking = messagesTalking;
    }

    public void setReceiver(BaseUser receiver) {
        this.receiver = receiver;
    }

    public void setSender(BaseUser sender) {
        this.sender = sender;
    }

}
