package com.bravero.ymctoc.ui.model;

/**
 * 图片质量设置
 */
public class PictureSetting {

    /**
     * Stored by ordinal (PictureSettingUtils), so the order must stay: Intelligent is 0, the value
     * an unset preference reads as.
     */
    public enum SettingType {
        /** 智能模式 */
        Intelligent,
        /** 高质量（适合WiFi环境） */
        Wifi,
        /** 普通（适合4G、3G或2G环境） */
        Normal
    }
}
