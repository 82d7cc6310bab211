/*
 * Public fields, with getters for the three text fields only; image has no getter and is read
 * straight from the field. Any field is null when the server leaves it out.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 分享信息：标题、描述、图片和分享出去的链接。随 Intent 以 Serializable 传给分享页和网页页。
 */
public class ShareInfo extends BaseObject {

    private static final long serialVersionUID = 5106924331170624788L;

    public String title;

    public String content;

    public BaseImage image;

    public String url;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
