package com.bravero.ymsdk.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders. Everything lives under getCacheDirectory, so deleting that folder
 * clears all caches; getOwnCacheDirectory makes its sub-folder again on the next call.
 */
public class BaseStorageUtils {

    protected BaseStorageUtils() {
    }

    /**
     * The external cache folder when external storage is mounted, else the internal one.
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * The named sub-folder of the cache folder, created when missing.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File dir = new File(getCacheDirectory(context), cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
