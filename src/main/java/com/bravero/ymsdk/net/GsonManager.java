package com.bravero.ymsdk.net;

import com.google.gson.Gson;

/**
 * The one Gson the app shares for reading responses and writing request fields.
 */
public class GsonManager {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
