/*
 * Takes a Bitmap and either inserts it into the MediaStore image collection, with a toast
 * reporting the result, or hands it to one platform's share utility. WeChat and Weibo receive the
 * bitmap itself through their send-param builders. QQ receives a file path instead, so
 * shareImageToQQ first writes a PNG through writeToCache and reports a failure to its listener.
 */
package com.bravero.ymctoc.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bravero.lc.R;
import com.bravero.ymsdk.utility.ThirdConstant;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.thirdparty.qq.QQSendParam;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SWBSendParam;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SinaWBUtility;
import com.bravero.ymsdk.utility.thirdparty.wx.WXSendParam;
import com.bravero.ymsdk.utility.thirdparty.wx.WXUtility;
import com.tencent.tauth.IUiListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把一张图片（如二维码卡片）存到相册，或作为图片分享到微信、QQ、微博。
 * 分享结果由各平台回到调用的页面：微信经本地广播，QQ 经 listener，微博经 onNewIntent。
 */
public class ShareImageUtils {

    /**
     * 存入系统相册，提示是否成功。
     */
    public static void saveImage(Activity activity, Bitmap bitmap) {
        // Stays null for a null or recycled bitmap, so those cases fall through to the failure
        // toast without touching MediaStore.
        String uri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // insertImage returns the new image's content URI, or null on failure. The title
            // carries the current time in milliseconds, so titles differ between saves.
            uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "liequ_" + System.currentTimeMillis(), "liequ");
        }
        if (uri != null) {
            YmToastUtils.showToast(activity, R.string.address_save_success);
        } else {
            YmToastUtils.showToast(activity, "保存失败");
        }
    }

    /**
     * 作为图片发给微信好友。
     */
    public static void shareImageToWeChat(Activity activity, Bitmap bitmap) {
        // The third builder argument is the same flag ShareInfoUtils passes as timeline; false
        // here keeps this a friend chat. The text is empty and the image travels only through
        // bitmap().
        WXSendParam param = new WXSendParam.Builder(WXSendParam.TYPE_IMAGE, "", false).bitmap(bitmap).build();
        WXUtility.getInstance().sendMessage(activity, param);
    }

    /**
     * QQ 只接受本地图片文件，所以先写到缓存目录再分享。写文件失败时经 listener 报错。
     */
    public static void shareImageToQQ(Activity activity, Bitmap bitmap, IUiListener listener) {
        File file = writeToCache(activity, bitmap);
        if (file == null) {
            // onError receives null instead of an error object, so listeners must not assume a
            // non-null argument.
            listener.onError(null);
            return;
        }
        QQSendParam param = new QQSendParam();
        param.setFilePath(file.getAbsolutePath());
        param.setAppName(activity.getString(R.string.app_name));
        QQUtility.getInstance().shareLocalImageToQQ(activity, param, listener);
    }

    /**
     * 作为图片发到微博。
     */
    public static void shareImageToWeiBo(Activity activity, Bitmap bitmap) {
        // The app name serves as the post's text alongside the image.
        SWBSendParam param = new SWBSendParam.Builder(SWBSendParam.SWEType.TYPE_IMAGE)
                .text(activity.getString(R.string.app_name)).bitmap(bitmap).build();
        SinaWBUtility.getInstance().sendMessage(activity, ThirdConstant.SINAWEIBO_APPKEY, param);
    }

    /**
     * 写成 PNG，放在外部缓存目录（其他应用可读），没有时放在内部缓存目录。每次覆盖同一个文件。
     */
    private static File writeToCache(Activity activity, Bitmap bitmap) {
        // Guards compress, which cannot be called on a recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // Because the file name is fixed, each share overwrites the previous image and only one
        // cached copy exists.
        File file = new File(dir, "share_image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. If compress returns false
            // the result is null, the same as on an I/O error.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so the stream is released on every path, including the early
            // return after a failed compress.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
