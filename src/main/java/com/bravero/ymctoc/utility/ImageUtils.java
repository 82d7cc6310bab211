package com.bravero.ymctoc.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sizing image views to a picture's ratio, and decoding, rotating and storing pictures taken or
 * picked for upload. Pictures for upload are kept in the "picture" cache folder, which the
 * callers delete once sent.
 */
public class ImageUtils {

    private static final int JPEG_QUALITY = 80;

    /**
     * Full screen width, height by the image's ratio.
     */
    public static void resizeImage(View view, BaseImage image) {
        resizeImage(view, image, DeviceInfoUtils.getScreenWidth(view.getContext()));
    }

    /**
     * The given width, height by the image's ratio: a 600x300 image at 1080 gives 1080x540. An
     * image without a known size leaves the view as it is.
     */
    public static void resizeImage(View view, BaseImage image, int width) {
        if (image == null || image.width <= 0 || image.height <= 0) {
            return;
        }
        setSize(view, width, getDisPlayedHeight(image, width));
    }

    public static void resizeImage(View view, int width, int height) {
        setSize(view, width, height);
    }

    /**
     * A square of the given side, e.g. the placeholder of a picture still loading.
     */
    public static void resizeImage(View view, int width) {
        resizeRectImage(view, width);
    }

    /**
     * A square of the given side.
     */
    public static void resizeRectImage(View view, int width) {
        setSize(view, width, width);
    }

    /**
     * The height the image takes when shown at the given width; 0 when its size is unknown.
     */
    public static int getDisPlayedHeight(BaseImage image, int width) {
        if (image == null || image.width <= 0) {
            return 0;
        }
        return (int) ((long) width * image.height / image.width);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * The folder for pictures waiting to be uploaded, created when missing.
     */
    public static File getPictureFileDir() {
        return StorageUtils.getOwnCacheDirectory(YmApp.getInstance(), "picture");
    }

    /**
     * A file for the camera to write to. A slot that already has a file in the picture folder
     * (lastPath) keeps it, so retaking a picture replaces it; otherwise a new timestamped file.
     */
    public static File generateTempPictureFilePath(String lastPath) {
        File dir = getPictureFileDir();
        if (!TextUtils.isEmpty(lastPath)) {
            File last = new File(lastPath);
            if (dir.equals(last.getParentFile())) {
                return last;
            }
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes the bitmap as JPEG into the picture folder, named after the source file, and returns
     * it; the source file itself is not changed unless it is already in that folder. If writing
     * fails the source file is returned.
     */
    public static File storeCapturedImageFile(Bitmap bitmap, String sourcePath) {
        String name = new File(sourcePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File file = new File(getPictureFileDir(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return new File(sourcePath);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decoded at the largest power-of-two reduction that still covers reqWidth x reqHeight; null
     * when the file is missing or not a picture.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(path, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * As decodeSampledBitmapFromFile, in RGB_565 to halve the memory.
     */
    public static Bitmap decodeSampledBitmap565FromFile(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(path, reqWidth, reqHeight, Bitmap.Config.RGB_565);
    }

    private static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqWidth, int reqHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * E.g. a 4000x3000 picture for 1280x1280 gives 2 (2000x1500).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > reqWidth || height > reqHeight) {
            while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Turned clockwise by degree; the original is recycled when a new bitmap is made.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The rotation the camera recorded in the picture's EXIF data: 0, 90, 180 or 270.
     */
    public static int getDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
