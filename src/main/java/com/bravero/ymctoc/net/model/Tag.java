/*
 * Only content is declared, private with a getter; two tags with the same text but different ids
 * still differ.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 话题标签。content 是标签文字；两个标签是否相同按继承的 id 判断（BaseObject.equals）。
 */
public class Tag extends BaseObject {

    private static final long serialVersionUID = -6313512467203948817L;

    private String content;

    public String getContent() {
        return content;
    }
}
