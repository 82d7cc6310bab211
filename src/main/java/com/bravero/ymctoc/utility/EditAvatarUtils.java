/*
 * Drives photo capture and cropping for avatars, covers and posts. showSelectPhotoDialog offers
 * camera or gallery. onDialogClick turns the choice into a camera or pick intent sent with
 * startActivityForResult. cropPicture launches a square crop whose output size depends on the
 * request code. Image files are created in external storage under random UUID names, and helpers
 * resolve a Uri to a file path, read image dimensions without loading pixels and ask the media
 * scanner to index a saved file.
 */
package com.bravero.ymctoc.utility;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.AdapterView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.YmDialog;

import java.io.File;
import java.util.UUID;

import simplecropimage.CropImage;

/**
 * 拍摄上传图片工具类
 */
public class EditAvatarUtils {

    /**
     * Request codes passed to startActivityForResult; the crop sizing compares against
     * Action_Set_Avatar and Action_Post.
     */
    public final static int Action_Set_Avatar = 0;
    public final static int Action_Set_Cover = 1;
    public static final int Take_Picture = 2;
    public static final int Pick_Picture = 3;
    public static final int Action_Post = 4;

    /**
     * Shared dialog that onDialogClick dismisses for any index other than 0 and 1.
     */
    private static YmDialog dialog;
    /**
     * When true, cropPicture uses the bundled CropImage activity instead of the system crop
     * intent.
     */
    private static boolean useCropImageActivity = true;

    /**
     * 拍照 存到到指定的文件中
     * 
     * @param outputFile
     *            需要保存图片的文件
     */
    private static void takePicture(Activity activity, int requestCode, File outputFile) {

        // EXTRA_OUTPUT makes the camera write the full image to outputFile rather than return it
        // in the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        intent.putExtra("orientation", 0);
        activity.startActivityForResult(intent, requestCode);

    }

    public static File createImageFile() {

        // Returns null when external storage is not mounted, so callers must check.
        if (!isSDCardAvailable()) {
            return null;
        }

        File dir = new File(Environment.getExternalStorageDirectory(), "liequ");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name keeps repeated captures from overwriting each other.
        return new File(dir, UUID.randomUUID() + ".jpg");
    }

    /**
     * 创建保存到camera文件夹的图片
     */
    public static File createImageFileInCameraFolder() {
        if (!isSDCardAvailable()) {
            return null;
        }

        // Tries DCIM/Camera, then 100ANDRO, then 100MEDIA, and falls back to createImageFile's
        // folder when none of them exists.
        File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!fileDir.exists()) {
            fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "100ANDRO");
        }
        if (!fileDir.exists()) {
            fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "100MEDIA");
        }
        if (!fileDir.exists()) {
            return createImageFile();
        }
        return new File(fileDir, UUID.randomUUID() + ".jpg");
    }

    /**
     * 照片截取
     */
    public static void cropPicture(Activity activity, Uri uri, int requestCode, File outputFile) {

        if (useCropImageActivity) {
            startCropImage(activity, uri, requestCode, outputFile);
        } else {
            // Avatars get 640x640 and any other request code gets 640 wide by 390 high, unless
            // Action_Post overrides both below.
            int cropSize = 640;
            int outSize = cropSize;
            if (requestCode != Action_Set_Avatar) {
                outSize = 390;
            }

            try {

                if(requestCode == Action_Post) {
                    /**
                     * 裁剪图片。
                     * 计算最小的截取边，用其作为截取的长宽。
                     */
                    int sizes[] = new int[2];
                    getImageSize(uri, sizes);
                    // For posts the crop uses the shorter image side capped at 640, e.g. a 480x800
                    // image crops to 480x480 and a 1200x900 image to 640x640.
                    int minCrop = Math.min(sizes[0], sizes[1]);
                    if(minCrop >= cropSize) {
                        minCrop = cropSize;
                    }
                    cropSize = minCrop;
                    outSize = cropSize;
                }

                final Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("crop", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", cropSize);
                intent.putExtra("outputY", outSize);
                // return-data false keeps the bitmap out of the result Intent; the crop is written
                // to outputFile through EXTRA_OUTPUT.
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                activity.startActivityForResult(intent, requestCode);

            } catch (Exception e) {
                // A failure here is only logged, and no crop activity is started.
                e.printStackTrace();
                Log.i("EditAvatarUtils", "crop image has problems");
            }
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static String getImagePathFromUri(Uri uri) {
        String path;
        // A file Uri already carries the path. Any other Uri is looked up in MediaStore's DATA
        // column, and path stays null when that column is missing or the query has no rows.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = YmApp.getInstance().getContentResolver().query(uri, proj, null, null, null);
            path = null;
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
            } finally {
                // The cursor is closed in finally even if reading it throws.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 两个元素的数组，返回宽和高
     */
    public static void getImageSize(Uri uri, int size[]) {
        String picturePath = getImagePathFromUri(uri);
        getImageSize(picturePath, size);
    }

    public static void getImageSize(String path, int size[]) {
        // Width goes in index 0 and height in index 1, so arrays shorter than two are rejected.
        if(size == null || size.length < 2) {
            throw new IllegalArgumentException("size must be an array of two integers");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // options中会存图片的实际长宽
        // Only the image header is read, so no bitmap is allocated; if decoding fails, the out
        // fields are -1.
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
    }

    public static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void onDialogClick(Activity activity, int which, File outputFile) {
        // Same check as isSDCardAvailable; when storage is unmounted a toast is shown and nothing
        // is launched.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            YmToastUtils.showToast(activity, R.string.common_sd_un_able);
            return;
        }

        // which follows the item order in showSelectPhotoDialog: 0 is the camera, 1 the gallery.
        if (which == 0) {
            takePicture(activity, Take_Picture, outputFile);
        } else if (which == 1) {
            pickPicture(activity, Pick_Picture);
        } else {
            dialog.dismiss();
        }

    }

    public static void pickPicture(Activity activity, int requestCode) {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 通知图片库有新照片
     */
    public static void refreshCameraStore(File file) {
        // The scan broadcast lets the gallery list the new file; null and missing files are
        // ignored.
        if (file != null && file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            YmApp.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * 选择照片对话框
     * 
     * @param activity
     *            当前Activity
     * @param selectPhotoMenuTitle
     *            标题
     */
    public static void showSelectPhotoDialog(Activity activity,
                                             String selectPhotoMenuTitle, AdapterView.OnItemClickListener listener) {


        // The two items sit at positions 0 and 1, the values onDialogClick tests.
        DialogUtils.showListDialog(activity, selectPhotoMenuTitle, new String[] { "拍照上传","从本地相册读取" }, null, null, listener);
    }

    public static void startCropImage(Activity activity, Uri uri, int requestCode, File outputFile) {

        // Same sizing rules as the intent branch of cropPicture.
        int cropSize = 640;
        int outSize = cropSize;
        if (requestCode != Action_Set_Avatar) {
            outSize = 390;
        }

        if(requestCode == Action_Post) {
            /**
             * 裁剪图片。
             * 计算最小的截取边，用其作为截取的长宽。
             */
            int sizes[] = new int[2];
            getImageSize(uri, sizes);
            int minCrop = Math.min(sizes[0], sizes[1]);
            if(minCrop >= cropSize) {
                minCrop = cropSize;
            }
            cropSize = minCrop;
            outSize = cropSize;
        }

        // CropImage receives the source Uri, the output file path, a 1:1 aspect and the computed
        // output size.
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image_source", uri);
        intent.putExtra("image-path", outputFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", outSize);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        activity.startActivityForResult(intent, requestCode);
    }
}
