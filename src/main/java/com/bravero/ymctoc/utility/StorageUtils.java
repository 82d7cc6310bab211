/*
 * File helpers for sizing and deleting directories, mainly the app cache, plus building cache file
 * paths for HTTP responses. The async methods run on WorkingThreadPool and post the result to
 * YmApp's handler, so callbacks arrive on that handler's thread. Deletion walks the tree
 * depth-first: deleteRecursively sends directories to deleteDirectory, which empties them through
 * clearDirectory before removing the directory itself. Sizes come from getFileSize and getDirSize
 * calling each other to sum file lengths across the tree.
 */
package com.bravero.ymctoc.utility;

import android.content.Context;
import android.text.TextUtils;

import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.thread.WorkingThreadPool;
import com.bravero.ymsdk.net.http.RequestParams;
import com.bravero.ymsdk.utility.AuthUtils;
import com.bravero.ymsdk.utility.BaseStorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class StorageUtils extends BaseStorageUtils {


    private StorageUtils() {
    }


    /**
     * A missing plain file raises FileNotFoundException; a file that existed but could not be
     * deleted raises IOException.
     */
    private static void deleteRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            boolean exists = file.exists();
            boolean deleted = file.delete();
            if (!deleted) {
                if(exists){
                    throw new IOException("Unable to delete file: " + file);
                }
                else{
                    throw new FileNotFoundException("File does not exist: " + file);
                }
            }
        }
    }

    public static void cleanCacheDir(Context context, FileIOCallback callback){
        forceDeleteAsy(getCacheDirectory(context), callback);
    }

    /**
     * A directory that is already gone is silently ignored here.
     */
    private static void deleteDirectory(File directory) throws IOException {
        if (directory.exists()) {
            clearDirectory(directory);
            if (!directory.delete()) {
                String message = "Unable to delete directory " + directory + ".";
                throw new IOException(message);
            }
        }

    }

    /**
     * Every entry is attempted even after a failure; only the last IOException is rethrown once
     * the loop ends, so a later error replaces earlier ones.
     */
    private static void clearDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        } else if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        } else {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory);
            } else {
                IOException exception = null;
                File[] entries = files;
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File file = entries[index];
                    try {
                        deleteRecursively(file);
                    } catch (IOException e) {
                        exception = e;
                    }
                }

                if (null != exception) {
                    throw exception;
                }
            }
        }
    }


    private static void checkDirectory(File directory) {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        } else if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }
    }


    /**
     * The size is measured before deleting, so onSuccess reports the bytes that were present;
     * callback must not be null, and only IOException is turned into onFailed.
     */
    public static void forceDeleteAsy(final File directory, final FileIOCallback callback) {
        WorkingThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final long deletedSize = getFileSize(directory);
                    deleteRecursively(directory);
                    YmApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(deletedSize);
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    YmApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }

            }
        });
    }

    public static void getCacheDirSizeAsy(Context context, FileIOCallback callback) {
        getDirSizeAsy(getCacheDirectory(context), callback);
    }

    /**
     * Throws IllegalArgumentException when the path is missing or not a directory; a listing that
     * fails yields 0.
     */
    public static long getDirSize(File directory) {
        checkDirectory(directory);
        long fileSize = 0L;
        File[] files = directory.listFiles();
        if (null != files) {
            File[] entries = files;
            int count = files.length;

            for (int index = 0; index < count; ++index) {
                File file = entries[index];
                fileSize += getFileSize(file);
                // A negative total means the long sum overflowed, so summing stops early.
                if (fileSize < 0L) {
                    break;
                }
            }
        }
        return fileSize;
    }

    /**
     * Repeats getDirSize's loop, but a bad path goes to onFailed rather than throwing, and a null
     * callback is allowed.
     */
    public static void getDirSizeAsy(final File directory, final FileIOCallback callback) {
        WorkingThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    checkDirectory(directory);
                } catch (final Exception e) {
                    if (null != callback) {
                        YmApp.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e);
                            }
                        });
                    }
                    return;
                }
                long fileSize = 0L;
                File[] files = directory.listFiles();
                if (null != files) {
                    File[] entries = files;
                    int count = files.length;

                    for (int index = 0; index < count; ++index) {
                        File file = entries[index];
                        fileSize += getFileSize(file);
                        if (fileSize < 0L) {
                            break;
                        }
                    }

                    if (null != callback) {
                        final long dirSize = fileSize;
                        YmApp.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(dirSize);
                            }
                        });
                    }
                } else if (null != callback) {
                    YmApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(0L);
                        }
                    });
                }

            }
        });
    }

    /**
     * A missing file counts as 0 rather than an error; directories recurse through getDirSize.
     */
    public static long getFileSize(File file) {
        if(!file.exists()){
            return 0;
        }
        return file.isDirectory() ? getDirSize(file) : file.length();
    }

    public static interface FileIOCallback {
        void onSuccess(long dirSize);

        void onFailed(Exception e);
    }


    /**
     * When a device id is present, it and the sign are removed before the params are turned into a
     * key, so the key depends on the other params plus the current user id.
     */
    public static String getHttpCacheName(RequestParams params) {
        String deviceId = params.getStringValue("sm_device_id");
        String sign = params.getStringValue("sign");
        if(!TextUtils.isEmpty(deviceId)){
            params.remove("sm_device_id");
            params.remove("sign");
        }
        String cacheKey = params.toString() + LoginUserManager.getInstance().getCurrentUserId();

        // Puts both values back, so the caller's params still carry them afterwards.
        params.put("sm_device_id", deviceId);
        params.put("sign", sign);
        // The file sits in the "http" cache directory and is named by AuthUtils.md5 of the key.
        return getOwnCacheDirectory(YmApp.getInstance(),"http" ).getAbsolutePath() + File.separator + AuthUtils.md5(cacheKey);

    }
}
