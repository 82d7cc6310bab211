/*
 * Store rating type: a BaseObject subclass that adds only a fixed serialVersionUID and no data of
 * its own.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 店铺评分，StoreInfoResult.storeRate。除继承的 id 外没有字段：调用方未读取其成员。
 */
public class StoreRate extends BaseObject {

    private static final long serialVersionUID = 499544460448811664L;
}
