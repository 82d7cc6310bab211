/*
 * Builds request signatures and password hashes with MD5, with helpers that convert between bytes
 * and upper-case hex. addMd5Sign sorts the parameter keys, joins their values and stores the hash
 * as "sign".
 */
package com.bravero.ymsdk.utility;

import android.text.TextUtils;

import com.bravero.ymsdk.net.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class AuthUtils {

    private static ArrayList<String> sortedKeyList(Set<String> keySet) {

        ArrayList<String> keyList = new ArrayList<String>();
        keyList.addAll(keySet);

        ComparatorUtils.sortStringByAscii(keyList);

        return keyList;
    }

    /*
     * 给参数添加sign，client_id 和 source 不参与签名
     */
    public static void addMd5Sign(RequestParams params) {

        // client_id and source are taken out before the keys are read, which keeps them out of the
        // signed text, then restored after sign is set.
        String client_id = params.getStringValue("client_id");
        String source = params.getStringValue("source");

        params.remove("client_id");
        params.remove("source");
        Set<String> keySet = params.getStringKeySet();
        // Values are joined with no separators in ASCII key order: {b:"2", a:"1"} signs md5("12").
        ArrayList<String> sortedKeys = sortedKeyList(new TreeSet<String>(keySet));

        String valueSum = "";

        if (sortedKeys != null) {

            for(String key: sortedKeys) {

                valueSum += params.getStringValue(key);
            }
        }

        params.put("sign", md5(valueSum));
        params.put("client_id", client_id);
        params.put("source", source);
    }

    private static byte hexCharToNibble(char c) {

        // Only upper-case letters are listed, so hexStringToBytes upper-cases its input first.
        String hexChars = "0123456789ABCDEF";
        return (byte) hexChars.indexOf(c);
    }

    public static String bytesToHexString(byte[] src){

        StringBuilder stringBuilder = new StringBuilder("");

        if (src == null || src.length <= 0) {

            return null;
        }

        for (int i = 0; i < src.length; i++) {

            // Masking makes the byte unsigned, so -1 becomes "ff" instead of "ffffffff"; single
            // digits are padded, so 10 gives "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);

            if (hv.length() < 2) {

                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }

        return stringBuilder.toString().toUpperCase();
    }

    public static byte[] hexStringToBytes(String hexString) {

        if (hexString == null || hexString.equals("")) {

            return null;
        }

        hexString = hexString.toUpperCase();

        // For an odd length the last character is ignored: "1A2" gives {0x1A}.
        int nOutLen = hexString.length() / 2;

        char[] hexChars = hexString.toCharArray();

        byte byRet[] = new byte[nOutLen];

        for(int i = 0; i < nOutLen; i++) {

            byRet[i] = (byte)((hexCharToNibble(hexChars[i * 2]) << 4) | hexCharToNibble(hexChars[i * 2 + 1]));
        }

        return byRet;
    }

    public static String md5(String source){

        if (source == null) {

            return null;
        }

        MessageDigest md5 = null;
        try {

            md5 = MessageDigest.getInstance("MD5");
            // Hashes the platform's default-charset bytes and gives 32 upper-case hex characters;
            // if MD5 is unavailable, source is returned unhashed.
            md5.update(source.getBytes());

            return AuthUtils.bytesToHexString(md5.digest());

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

            return source;
        }
    }

    public static String getEncryptedPwd(String userPassword, String passwordKey){

        if (!TextUtils.isEmpty(passwordKey)){

            try {

                byte[] key = AuthUtils.hexStringToBytes(passwordKey);

                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // The decoded key goes into the digest before the password, so the hash is MD5(key
                // bytes followed by password bytes).
                md5.update(key);
                md5.update(userPassword.getBytes());

                return AuthUtils.bytesToHexString(md5.digest());

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();

                return null;
            }
        }

        // 没有密钥时原样返回密码
        return userPassword;
    }
}
