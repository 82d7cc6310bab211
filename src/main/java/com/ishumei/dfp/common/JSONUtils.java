/*
 * Converts a string-keyed map into a JSONObject by recursion. mapToJson puts each entry through
 * toJson, which sends nested maps back into mapToJson, turns collections and Java arrays of any
 * element type into JSONArrays, maps null to JSONObject.NULL, and hands every other value to JSON
 * as it is.
 */
package com.ishumei.dfp.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Turns the collected maps, lists and arrays into JSON, nested values included.
 */
public class JSONUtils {

    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                // An entry whose value JSONObject rejects is skipped, and the remaining entries
                // still go in.
                json.put(entry.getKey(), toJson(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            return mapToJson((Map<String, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Reflection reads primitive arrays too, so an int[] of {1, 2} becomes [1, 2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJson(Array.get(value, i)));
            }
            return array;
        }
        return value;
    }
}
