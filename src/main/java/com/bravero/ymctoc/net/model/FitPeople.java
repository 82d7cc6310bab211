/*
 * Declares just a serial version id; everything else is inherited from BaseObject.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 适用人群。Category.fitPeoples 的元素；除继承的 id 外没有字段：调用方未读取其成员。
 */
public class FitPeople extends BaseObject {

    private static final long serialVersionUID = 868992537606617441L;
}
