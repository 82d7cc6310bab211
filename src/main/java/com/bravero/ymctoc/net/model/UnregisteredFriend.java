/*
 * Empty subclass that gives the list of unregistered friends its own element type.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 未注册的好友，UnregisteredFriendsResult 的列表元素。除继承的 id 外没有字段：调用方未读取其成员。
 */
public class UnregisteredFriend extends BaseObject {

    private static final long serialVersionUID = 1088912336240395085L;
}
