/*
 * One element of a floor; which of content, baseImage or product carries its data depends on
 * contentType. The server fields are private with getters only, while templateItemPosition is
 * public so the binding view can write it.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 首页楼层（及热门搜索）里的一个元素：文字 content、图片 baseImage 或商品 product，点击打开 targetUrl。
 */
public class TemplateItem extends BaseObject {

    private static final long serialVersionUID = 3107594419650385112L;

    /**
     * Has one constant, so a check on contentType can only tell PRODUCT apart from everything
     * else, null included.
     */
    public enum ContentType {
        PRODUCT // 商品元素，整个楼层按商品数据绑定
    }

    private ContentType contentType;

    private String content;

    private BaseImage baseImage;

    private Product product;

    private String targetUrl;

    /**
     * 元素在楼层里的位置，由绑定它的视图填写，用于统计标签；不来自服务器。
     */
    public int templateItemPosition;

    public BaseImage getBaseImage() {
        return baseImage;
    }

    public String getContent() {
        return content;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Product getProduct() {
        return product;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
