/*
 * Walks the device's external image MediaStore and keeps the images whose path lies under a camera
 * folder. It sorts them by date and loads each into the image disk cache on the preupload thread
 * pool. preUploadAlbum only queues this work and returns, while stopPreupload tells the same pool
 * to stop working.
 */
package com.bravero.ymctoc.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravero.ymctoc.thread.PreuploadThreadPool;
import com.bravero.ymctoc.ui.model.PicFileInfo;
import com.bravero.ymsdk.widget.image.ImageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreUploadUtils {
    /**
     * Compared against the lower-cased path, so it must stay lower case to match folders such as
     * "/DCIM/Camera".
     */
    private static String cameraDirPath = "/dcim/camera";

    /**
     * Queries every column of every row. Any resolver exception is swallowed and reported as a
     * null cursor, which preUploadAlbum treats as nothing to do.
     */
    private static Cursor queryImageCursor(Context context) {
        Cursor cursor = null;
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        if (uri != null) {
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
            } catch (Exception e) {
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * 同步缓存到本地
     * @param context
     * @param path
     */
    private static void cacheImageToDisc(Context context, String path) {
        // Blocks the pool thread until the image is saved, so files are cached one after another
        // in sorted order.
        ImageHelper.loadImageToDiscCacheSyncAndSave(context, path);
    }

    /**
     * 相册自动预上传
     */
    public static void preUploadAlbum(final Context context) {
        PreuploadThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = queryImageCursor(context);
                List<PicFileInfo> picList = null;
                if (cursor != null) {
                    picList = new ArrayList<PicFileInfo>();

                    try {
                    while (cursor.moveToNext()) {
                        int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                        // Rows without a DATA column are skipped. DATE_ADDED is parsed with
                        // Long.parseLong, so a non-numeric value throws NumberFormatException and
                        // ends the task.
                        if (pathIndex != -1) {
                            String path = cursor.getString(pathIndex);
                            String time = cursor.getString(dateIndex);
                            if (!TextUtils.isEmpty(path) && path.toLowerCase().contains(cameraDirPath)) {
                                PicFileInfo model = new PicFileInfo();
                                model.filePath = path;
                                model.addedDate = Long.parseLong(time);
                                picList.add(model);
                            }
                        }
                    }
                    } finally {
                        // Closing in finally releases the cursor even when parsing throws.
                        cursor.close();
                    }
                }
                if (picList != null && picList.size() > 0) {
                    // The order is whatever FileSortHelper's date comparator defines over
                    // addedDate.
                    FileSortHelper sortHelper = new FileSortHelper();
                    sortHelper.setSortMethod(FileSortHelper.SortMethod.date);
                    Collections.sort(picList, sortHelper.getComparator());

                    for (int i = 0; i < picList.size(); i++) {
                        cacheImageToDisc(context, picList.get(i).filePath);
                    }
                }
            }
        });
    }

    /**
     * 暂停预上传线程池
     */
    public static void stopPreupload() {
        PreuploadThreadPool.getInstance().stopWorking();
    }
}
