/*
 * Pairs one image with a target url and marks a product inside an outfit picture. Both fields are
 * public, and the accessors add no logic.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 搭配图商品图片实体
 * <p/>
 * 用于发布搭配图和询问搭配图在图片中标记的商品图片
 */
public class LinkImage extends BaseObject {

    private static final long serialVersionUID = 2137408071020345695L;

    public BaseImage image;

    public String targetUrl;

    public BaseImage getImage() {
        return image;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setImage(BaseImage image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
