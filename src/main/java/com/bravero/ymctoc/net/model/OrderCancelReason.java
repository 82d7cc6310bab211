/*
 * Exposes its one field directly, with no accessors; title stays null until set.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 取消订单的原因，title 是列表对话框里显示并随取消请求提交的文字。
 */
public class OrderCancelReason extends BaseObject {

    private static final long serialVersionUID = 818643442444691658L;

    public String title;
}
