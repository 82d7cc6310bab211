/*
 * Renders text as a square QR code bitmap. zxing's QRCodeWriter encodes the text into a BitMatrix,
 * and each module set in the matrix becomes a black pixel and every other one a white pixel, in an
 * ARGB_8888 bitmap.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用 zxing 的 QRCodeWriter 生成二维码位图。
 */
public class QRCodeUtil {

    /**
     * 生成 size × size 像素、黑码白底的二维码，内容按 UTF-8 编码，四周留 1 个模块的白边。
     * 内容为空或无法编码时返回 null。
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        // A size of zero or below also yields null, before any encoding is tried.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The writer may return a matrix larger than size when the code needs more modules
            // than fit, so the bitmap below takes the matrix's own width and height.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row-major, with row y starting at y × width; in a 200-wide matrix,
            // pixel (3, 2) lands at index 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array holds the rows back to back.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
