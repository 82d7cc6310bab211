/*
 * Only a serial version id is declared here; any other data comes from BaseObject.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 买家留言，Order.buyerMessage。除继承的 id 外没有字段：调用方未读取其成员。
 */
public class BuyerMessage extends BaseObject {

    private static final long serialVersionUID = 764303260849702849L;
}
