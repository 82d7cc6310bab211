/*
 * Resolves a content Uri to a filesystem path by reading the MediaStore DATA column of the first
 * row. When that yields nothing, it falls back to treating the Uri text itself as a file path.
 */
package com.bravero.ymctoc.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaStoreUtils {

    /**
     * 获取Uri对应文件的真实路径
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // A null Uri yields the empty string, the same value returned when no path can be found.
        if (contentUri == null) {
            return "";
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        String realPath = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Only the first row is read; a null cursor or an empty result leaves realPath empty.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (TextUtils.isEmpty(realPath)) {
                String uriSchemeStr = contentUri.toString();
                // 避免出现URI为"file:///mnt/..."的情况
                if (!TextUtils.isEmpty(uriSchemeStr)) {
                    String filePath = uriSchemeStr.replaceAll("file://", "");
                    File file = new File(filePath);
                    if (file != null && file.exists()) {
                        realPath = filePath;
                    }
                }
            }
        }
        return realPath;
    }

}
