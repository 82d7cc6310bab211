package com.bravero.ymctoc.net.http.response;

/**
 * Answer to a checked registration code: the token that register_complete_information needs.
 */
public class RegisterTokenResult extends BaseResponse {
    private static final long serialVersionUID = -2062161840381553311L;

    public String token;
}
