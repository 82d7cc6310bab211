/*
 * Maps a share-channel string to a ShareType constant, and each constant overrides share to send a
 * ShareInfo's title, content, URL and image to one platform. shareInfo posts that call to the UI
 * thread. WeChat and Weibo first load the image through Universal Image Loader and build their
 * message in the load callback, without a bitmap when there is no URL or loading fails. QQ is
 * given the image URL directly and returns its result through the listener.
 */
package com.bravero.ymctoc.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ShareInfo;
import com.bravero.ymsdk.utility.ThirdConstant;
import com.bravero.ymsdk.utility.thirdparty.qq.QQSendParam;
import com.bravero.ymsdk.utility.thirdparty.qq.QQUtility;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SWBSendParam;
import com.bravero.ymsdk.utility.thirdparty.sinawb.SinaWBUtility;
import com.bravero.ymsdk.utility.thirdparty.wx.WXSendParam;
import com.bravero.ymsdk.utility.thirdparty.wx.WXUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.IUiListener;

/**
 * 网页里直接把 ShareInfo 分享到某个平台（不经过分享面板）。
 */
public class ShareInfoUtils {

    /**
     * 分享渠道，code 与分享页上报的渠道号相同：1 微信好友，2 朋友圈，3 微博，4 QQ。
     */
    public enum ShareType {
        /**
         * Only QQ uses the listener; the other constants ignore it.
         */
        WECHAT_FRIEND("1") {
            @Override
            void share(Activity activity, ShareInfo shareInfo, IUiListener listener) {
                // false sends to a friend chat; WECHAT_MOMENTS passes true to post to the
                // timeline.
                shareToWeChat(activity, shareInfo, false);
            }
        },
        WECHAT_MOMENTS("2") {
            @Override
            void share(Activity activity, ShareInfo shareInfo, IUiListener listener) {
                shareToWeChat(activity, shareInfo, true);
            }
        },
        WEIBO("3") {
            @Override
            void share(Activity activity, ShareInfo shareInfo, IUiListener listener) {
                shareToWeibo(activity, shareInfo);
            }
        },
        QQ("4") {
            @Override
            void share(Activity activity, ShareInfo shareInfo, IUiListener listener) {
                shareToQQ(activity, shareInfo, listener);
            }
        };

        private final String code;

        ShareType(String code) {
            this.code = code;
        }

        /**
         * 按渠道号或常量名（不分大小写）查找，例如 "1" 或 "wechat_friend"；找不到时为 null。
         */
        public static ShareType fromString(String type) {
            if (type == null) {
                return null;
            }
            // Trimmed so that input such as " 2 " still matches. Codes compare exactly while names
            // ignore case, so "Qq" gives QQ.
            String value = type.trim();
            for (ShareType shareType : values()) {
                // Codes are digits and names are words, so they never overlap and at most one
                // constant can match a given value.
                if (shareType.code.equals(value) || shareType.name().equalsIgnoreCase(value)) {
                    return shareType;
                }
            }
            return null;
        }

        /**
         * 可在任意线程调用（网页的 JS 接口不在主线程），分享在主线程进行。listener 接收 QQ 的结果。
         */
        public void shareInfo(final Activity activity, final ShareInfo shareInfo, final IUiListener listener) {
            // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
            // posts it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share(activity, shareInfo, listener);
                }
            });
        }

        /**
         * Package-private and abstract, so every constant must implement it, and callers outside
         * the package go through shareInfo.
         */
        abstract void share(Activity activity, ShareInfo shareInfo, IUiListener listener);
    }

    private static String getImageUrl(ShareInfo shareInfo) {
        // Null when the ShareInfo has no image, which loadImage treats as sharing without a
        // picture.
        return shareInfo.image == null ? null : shareInfo.image.getImageUrl();
    }

    /**
     * 先加载分享图；没有图或加载失败时不带图分享。
     */
    private static void loadImage(String imageUrl, final ImageCallback callback) {
        // TextUtils.isEmpty covers both null and "", and the callback then runs synchronously with
        // null.
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onImage(null);
            return;
        }
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onImage(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onImage(null);
            }
        });
    }

    /**
     * Lets the WeChat and Weibo paths share loadImage and build their message once the bitmap, or
     * null, is known.
     */
    private interface ImageCallback {
        void onImage(Bitmap bitmap);
    }

    private static void shareToWeChat(final Activity activity, final ShareInfo shareInfo, final boolean timeline) {
        loadImage(getImageUrl(shareInfo), new ImageCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                // Sent as a webpage: the content becomes the description, the title and URL come
                // from ShareInfo, and the loaded bitmap may be null.
                WXSendParam param = new WXSendParam.Builder(WXSendParam.TYPE_WEBPAGE, shareInfo.getContent(), timeline)
                        .webUrl(shareInfo.getUrl()).title(shareInfo.getTitle()).bitmap(bitmap).build();
                WXUtility.getInstance().sendMessage(activity, param);
            }
        });
    }

    private static void shareToWeibo(final Activity activity, final ShareInfo shareInfo) {
        // 微博文字优先用内容，内容为空时用标题。
        final String text = TextUtils.isEmpty(shareInfo.getContent()) ? shareInfo.getTitle() : shareInfo.getContent();
        // Kept as a URL as well, because it is passed as pathUrl alongside the loaded bitmap.
        final String imageUrl = getImageUrl(shareInfo);
        loadImage(imageUrl, new ImageCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                // A web-type post carrying the chosen text, the image URL, the link as actionUrl
                // and the bitmap if one loaded.
                SWBSendParam param = new SWBSendParam.Builder(SWBSendParam.SWEType.TYPE_WEB).text(text)
                        .pathUrl(imageUrl).actionUrl(shareInfo.getUrl()).bitmap(bitmap).build();
                SinaWBUtility.getInstance().sendMessage(activity, ThirdConstant.SINAWEIBO_APPKEY, param);
            }
        });
    }

    private static void shareToQQ(Activity activity, ShareInfo shareInfo, IUiListener listener) {
        // QQ is given the image URL instead of a bitmap, so this path does not wait for a
        // download.
        QQSendParam param = new QQSendParam();
        param.setTitle(shareInfo.getTitle());
        param.setSummary(shareInfo.getContent());
        param.setImageUrl(getImageUrl(shareInfo));
        param.setTargetUrl(shareInfo.getUrl());
        param.setAppName(activity.getString(R.string.app_name));
        QQUtility.getInstance().shareToQQ(activity, param, listener);
    }
}
