package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.User;

/**
 * Login or registration answer: the user with the session token and private key to store.
 */
public class LoginUserResult extends BaseResponse {
    private static final long serialVersionUID = 5404073338057137574L;

    public User user;

    public String token;

    public String privateKey;

    public User getUser() {
        return user;
    }
}
