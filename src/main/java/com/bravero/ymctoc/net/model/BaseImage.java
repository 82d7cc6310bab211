/*
 * Image model holding a large url, a thumbnail url, an original url, size, a watermark token and
 * rotation. It picks which url to load from the user's picture-quality setting and the network
 * state. getImageUrl chooses between url and thumb_url through getHigh and getLow, each falling
 * back to the other when empty. getBigImageUrl chooses between ori_url and getUrl. getUrl and
 * getThumb_url fall back to getImageUrl when their own field is null.
 */
package com.bravero.ymctoc.net.model;

import android.text.TextUtils;

import com.bravero.ymctoc.ui.model.PictureSetting;
import com.bravero.ymctoc.utility.NetworkUtils;
import com.bravero.ymctoc.utility.PictureSettingUtils;
import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 商品基础图片类，图片包含高清图和低清图
 * 
 */
public class BaseImage extends BaseObject {

    private static final long serialVersionUID = -5600568344979783341L;

    private String ori_url;
    private String thumb_url; // instance为大图url，home为缩略图url
    private String url; // instance为原图url，home为大图url
    public int width; // 图片宽度
    public int height; // 图片高度
    /**
     * Defaults to an empty string rather than null.
     */
    private String token = ""; // 图片水印图片token
    public float rotation;

    public BaseImage() {

    }

    public BaseImage(String url, String thumb_url) {
        this.url = url;
        this.thumb_url = thumb_url;
    }

    public BaseImage(String url, String thumb_url, int width, int height) {
        this.url = url;
        this.thumb_url = thumb_url;
        this.width = width;
        this.height = height;
    }

    private String getHigh() {
        // Prefers url and falls back to thumb_url when url is null or empty; for example, url ""
        // and thumb_url "t" gives "t".
        return TextUtils.isEmpty(this.url) ? this.thumb_url : this.url;
    }

    private String getLow() {
        return TextUtils.isEmpty(this.thumb_url) ? this.url : thumb_url;

    }

    /**
     * 根据图片质量设置获取大图
     */
    public String getBigImageUrl() {
        String path;
        PictureSetting.SettingType settingType = PictureSettingUtils.getPictureSetting();
        switch (settingType) {
            case Intelligent:
                // Under Intelligent, a null network type selects ori_url and any non-null type
                // selects getUrl. ori_url stays null if it was never set.
                path = NetworkUtils.getNetWorkType() == null ? getOri_url() : getUrl();
                break;

            case Wifi:
                path = getOri_url();
                break;

            case Normal:
                path = getUrl();
                break;
            default:
                path = getUrl();
        }
        return path;
    }

    public int getHeight() {
        return height;
    }

    
    public String getImageUrl() {
        String path;
        PictureSetting.SettingType settingType = PictureSettingUtils.getPictureSetting();
        switch (settingType) {
            case Intelligent:
                // Same null check as getBigImageUrl: a null network type gives getHigh, and any
                // non-null type gives getLow.
                path = NetworkUtils.getNetWorkType() == null ? getHigh() : getLow();
                break;

            case Wifi:
                path = getHigh();
                break;

            case Normal:
                path = getLow();
                break;
            default:
                path = getLow();
        }
        return path;
    }

    public String getOri_url() {
        return ori_url;
    }

    public float getRotation() {
        return rotation;
    }

    public String getThumb_url() {
        // getHigh and getLow read the fields directly, so this does not recurse. With url "u" and
        // thumb_url null, every setting returns "u"; if both are null the result is null.
        return thumb_url == null ? getImageUrl() : thumb_url;

    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url == null ? getImageUrl() : url;

    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
