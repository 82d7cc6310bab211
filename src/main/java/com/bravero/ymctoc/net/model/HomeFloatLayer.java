/*
 * Holds the home-page floating ad settings: a title, an image, the URI opened on tap, and an int
 * timeout, all private behind plain accessors.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 首页浮层广告配置信息实体
 */
public class HomeFloatLayer extends BaseObject {

    /**
     * 浮层标题
     */
    private String title;

    /**
     * 浮层图
     */
    private BaseImage image;

    /**
     * 点击浮层后跳转目标URI
     */
    private String targetUri;

    public BaseImage getImage() {
        return image;
    }

    public String getTargetUri() {
        return targetUri;
    }

    /**
     * Declared among the accessors but a plain field. It defaults to 0 if never set, and this
     * class gives it no unit.
     */
    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(BaseImage image) {
        this.image = image;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
