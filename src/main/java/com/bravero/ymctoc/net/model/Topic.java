/*
 * Plain data holder with public fields. Check type before reading post or product.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 话题。type 为 1 时是带图片的帖子（post），为 2 时是商品（product）。
 */
public class Topic extends BaseObject {

    private static final long serialVersionUID = 4471029315583520874L;

    public int type;

    public String content;

    public Post post;

    public BaseProduct product;
}
