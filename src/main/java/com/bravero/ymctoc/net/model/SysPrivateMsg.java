/*
 * Both fields are private with getters only, so the class gives no way to change a message once it
 * is filled.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 私信里的系统消息：content 为显示文字，url 为点击时打开的链接（http: 或 tel:）。
 */
public class SysPrivateMsg extends BaseObject {

    private static final long serialVersionUID = 832239291197154685L;

    private String content;

    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
