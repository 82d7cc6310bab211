/*
 * Mutable public fields describing one gallery picture or album; it has no methods, so callers
 * read and write the fields directly.
 */
package com.bravero.ymctoc.ui.model;

/**
 * 相册里的一张图片（或一个相册）。
 */
public class PicFileInfo {

    public String fileName;

    public String filePath;

    /**
     * 压缩后的路径，非空时优先显示
     */
    public String compressPath;

    public long fileSize;

    /**
     * 添加时间，单位秒（MediaStore 的 DATE_ADDED）
     */
    public long addedDate;

    public boolean iSelected;
}
