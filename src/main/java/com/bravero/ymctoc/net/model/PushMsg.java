/*
 * Holds one push message as received: a command number, text fields, several ids, a timestamp, an
 * unread count, a banner and an H5 URL. Each accessor reads or writes one private field without
 * checks. toString builds a one-line dump of most fields.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class PushMsg extends BaseObject {
    private static final long serialVersionUID = -1650817233710893134L;
    private Banner banner;
    private String c;
    private String friendId;
    private String friendName;
    private String h5Url;
    private boolean hasConsult;//最新的消息是咨询消息
    private String messageId;
    /**
     * The field is oid, but its accessors are getoId and setoId, and toString labels it oId.
     */
    private String oid;
    private String target;
    private String t;
    private String bId;
    private String pId;
    private String sId;
    /**
     * A long with no unit fixed here; toString prints it as a raw number.
     */
    private long time;
    private UnReadMsgCount unRead;
    /**
     * Explicitly 0 when no command is set, while the other fields default to null, false or 0.
     */
    private int cmd = 0;

    public Banner getBanner() {
        return banner;
    }

    public String getC() {
        return c;
    }

    public int getCmd() {
        return cmd;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getT() {
        return t;
    }

    public String getTarget() {
        return target;
    }

    public long getTime() {
        return time;
    }

    public UnReadMsgCount getUnRead() {
        return unRead;
    }

    public String getbId() {
        return bId;
    }

    public String getoId() {
        return oid;
    }

    public String getpId() {
        return pId;
    }

    public String getsId() {
        return sId;
    }

    /**
     * Named without a get or is prefix, unlike the other reads. The matching setter is
     * setHasConsult.
     */
    public boolean hasConsult() {
        return hasConsult;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setHasConsult(boolean hasConsult) {
        this.hasConsult = hasConsult;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnRead(UnReadMsgCount unRead) {
        this.unRead = unRead;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public void setoId(String oid) {
        this.oid = oid;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    /**
     * Quotes only the string fields t, c, pId, sId, bId and oId, while unRead and banner print
     * through their own toString. Null values become the text null, so a missing t prints as
     * t='null'. target and hasConsult are not included.
     */
    @Override
    public String toString() {
        return "PushMsg{cmd=" + this.cmd + ", t='" + this.t + '\'' + ", c='" + this.c + '\'' + ", pId='" + this.pId + '\'' + ", sId='" + this.sId + '\'' + ", bId='" + this.bId + '\'' + ", oId='" + this.oid + '\'' + ", unRead=" + this.unRead + ", time=" + this.time + ",banner=" + banner + ",h5Url=" + h5Url + ",messageId=" + messageId + ",friendName=" + friendName + ",friendId=" + friendId + '}';
    }
}
