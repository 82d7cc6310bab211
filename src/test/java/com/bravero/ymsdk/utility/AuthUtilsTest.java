/*
 * Checks that addMd5Sign adds a sign equal to the MD5 of the other values joined in ASCII key
 * order. client_id and source are left out of the hash but stay in the parameters.
 */
package com.bravero.ymsdk.utility;

import com.bravero.ymsdk.net.http.RequestParams;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AuthUtilsTest {

    @Test
    public void signIsMd5OfValuesInKeyOrderWithoutClientIdAndSource() {
        RequestParams params = new RequestParams();
        params.put("client_id", "device-1");
        params.put("source", "android");
        params.put("user_id", "7");
        params.put("command", "get_address_list");
        params.put("Token", "x");

        AuthUtils.addMd5Sign(params);

        // ASCII order: Token, command, user_id
        assertEquals(AuthUtils.md5("xget_address_list7"), params.getStringValue("sign"));
        // The two unsigned keys remain in the request unchanged after signing.
        assertEquals("device-1", params.getStringValue("client_id"));
        assertEquals("android", params.getStringValue("source"));
    }

}
