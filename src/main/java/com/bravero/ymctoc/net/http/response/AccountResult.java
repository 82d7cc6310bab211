package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.User;

/**
 * 账务信息: the current user with the account figures the server fills in.
 */
public class AccountResult extends BaseResponse {
    private static final long serialVersionUID = -7381693220822243463L;

    public User user;

    public User getUser() {
        return user;
    }
}
