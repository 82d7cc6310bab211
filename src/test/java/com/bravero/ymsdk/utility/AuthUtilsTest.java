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
        assertEquals("device-1", params.getStringValue("client_id"));
        assertEquals("android", params.getStringValue("source"));
        assertEquals("5D41402ABC4B2A76B9719D911017C592", AuthUtils.md5("hello"));
    }

    @Test
    public void encryptedPasswordUsesHexKeyOnlyWhenGiven() {
        assertEquals("secret", AuthUtils.getEncryptedPwd("secret", null));
        assertEquals("0A1B", AuthUtils.bytesToHexString(AuthUtils.hexStringToBytes("0a1b")));
        String withKey = AuthUtils.getEncryptedPwd("secret", "0A1B");
        assertEquals(32, withKey.length());
        assertEquals(false, withKey.equals(AuthUtils.getEncryptedPwd("secret", "0A1C")));
    }
}
