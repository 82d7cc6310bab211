/*
 * Response bundling a User with selling and buying counts, with deprecated message fields still
 * carried alongside. The selling and buying counts are private ints that default to 0, while the
 * user and message fields are public. All accessors read and write the fields directly, with no
 * derived values.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.CTOCMessage;
import com.bravero.ymctoc.net.model.PushMsg;
import com.bravero.ymctoc.net.model.User;

import java.util.ArrayList;

public class SelfResult extends BaseResponse {
    private static final long serialVersionUID = -7594882109698466546L;
    public User user;
    private int selling;
    private int buying;

    @Deprecated
    public int newMessageCount;
    @Deprecated
    public ArrayList<CTOCMessage> messages;

    @Deprecated
    public ArrayList<PushMsg> msgs;


    public int getBuying() {
        return buying;
    }

    @Deprecated
    public ArrayList<CTOCMessage> getMessages() {
        return messages;
    }

    public ArrayList<PushMsg> getMsgs() {
        return msgs;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public int getSelling() {
        return selling;
    }

    /**
     * Returns the field as the wider BaseUser type, while setUser accepts only a User. Callers
     * that need User members must therefore read the public field or cast.
     */
    public BaseUser getUser() {
        return user;
    }

    public void setBuying(int buying) {
        this.buying = buying;
    }

    @Deprecated
    public void setMessages(ArrayList<CTOCMessage> messages) {
        this.messages = messages;
    }

    public void setMsgs(ArrayList<PushMsg> msgs) {
        this.msgs = msgs;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void setSelling(int selling) {
        this.selling = selling;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
