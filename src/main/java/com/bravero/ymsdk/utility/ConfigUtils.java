/*
 * Wraps one private SharedPreferences file in static getters and setters keyed by string; init
 * stores the handle in a static field that every other method reads. Each setter opens its own
 * editor and applies it, so the new value is readable at once while the disk write finishes in the
 * background.
 */
package com.bravero.ymsdk.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, one SharedPreferences file. init must run before any other call (the
 * Application does it in onCreate).
 */
public class ConfigUtils {

    private static final String PREFERENCES_NAME = "ym_config";

    /**
     * Null until init runs, so any earlier call throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context keeps the static field from holding an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored.
     */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // A stored 0 and a missing key both give 0; the overload with a default tells them apart.
        return preferences.getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every stored value.
     */
    public static void clear() {
        preferences.edit().clear().apply();
    }
}
