/*
 * Extracts query parameters from a URL string into a map from each key to a String[] of all its
 * values. parse takes everything after the first '?' and hands it to parseQueryParams, which
 * splits on '&' and '=' and URL-decodes the values with the given charset.
 */
package com.bravero.ymctoc.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 *     URL解析类
 */
public class URLUtil {

    /**
     * 解析查询参数
     * @param query 查询字符串
     * @return 返回以字符串数组(String[])作为值的查询参数表
     */
    private static HashMap<String, Object> parseQueryParams(String query, String encode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(query != null && query.length() > 0) {
            int start = 0;
            int next;
            do {
                // next is one past the '&', or 0 when none is left; e.g. "a=1&b=2" yields "a=1"
                // with start 4, then "b=2" with next 0, which ends the loop.
                next = query.indexOf('&', start) + 1;
                String pairstr;
                if(next > 0) {
                    pairstr = query.substring(start, next - 1);
                    start = next;
                } else {
                    pairstr = query.substring(start);
                }

                // Only the first two pieces are used, so "a=b=c" gives value "b"; a piece with no
                // '=' gets an empty value, and a trailing '&' yields an empty key.
                String[] pair = pairstr.split("=");
                String key = pair[0];
                String value = pair.length == 1 ? "" : pair[1];

                // Keys are never decoded. If the encoding is unsupported or the value is malformed, the raw value is kept.
                try {
                    value = URLDecoder.decode(value, encode);
                } catch (UnsupportedEncodingException e) {
                } catch (IllegalArgumentException e) {
                }
                String[] values;
                // Repeated keys grow the array in order, so "t=1&t=2" maps t to {"1", "2"}.
                if (params.containsKey(key)) {
                    String[] existingValues = (String[])params.get(key);
                    int len = existingValues.length;
                    values = new String[len + 1];
                    System.arraycopy(existingValues, 0, values, 0, len);
                    values[len] = value;
                } else {
                    values = new String[] { value };
                }
                params.put(key, values);
            } while(next > 0);
        }

        return params;
    }

    /**
     * 解析URL
     * @param location URL字符串
     * @return 返回值作为值类型的查询参数表
     */
    public static HashMap<String, Object> parse(String location) {
        return parse(location, "utf-8");
    }

    /**
     * Returns null for a null or empty string or one with no '?', not an empty map.
     */
    public static HashMap<String, Object> parse(String location, String encode) {
        if(location != null && location.length() != 0) {
            int index = location.indexOf('?');
            if(index != -1) {
                String line = location.substring(index + 1, location.length());
                return parseQueryParams(line, encode);
            }
        }
        return null;
    }
}
