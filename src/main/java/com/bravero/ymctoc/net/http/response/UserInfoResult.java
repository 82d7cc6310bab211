/*
 * Carries a User, a referee number kept as a String and a display flag, each with plain accessors
 * that neither copy nor check values.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.User;

public class UserInfoResult extends BaseResponse {

    private static final long serialVersionUID = -4815939482150091413L;
    /**
     * 用户信息
     */
    public User user;
    /**
     * 推荐人数字
     */
    public String refereeNum;
    /**
     * 是否显示推荐人
     */
    public boolean isDispalyRefreeNum;

    /**
     * Returns the value as the String it was stored as; no numeric parsing happens here.
     */
    public String getRefereeNum() {
        return refereeNum;
    }

    public User getUser() {
        return user;
    }

    /**
     * Reads the field of the same name, which defaults to false; the setter drops the is prefix as
     * setDispalyRefreeNum.
     */
    public boolean isDispalyRefreeNum() {
        return isDispalyRefreeNum;
    }

    public void setDispalyRefreeNum(boolean isDispalyRefreeNum) {
        this.isDispalyRefreeNum = isDispalyRefreeNum;
    }

    public void setRefereeNum(String refereeNum) {
        this.refereeNum = refereeNum;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
