/*
 * Plain holder for one entry of the title bar's More popup: an int image value, a name and an
 * unread count, all set and read through accessors. The fields stay at their defaults (0, null, 0)
 * until set.
 */
package com.bravero.ymctoc.ui.model;

/**
 * 标题栏“更多”弹窗里的一项：图标、文字和未读数。
 */
public class MoreItem {

    private int itemImag;

    private String itemName;

    private int itemNotifyCount;

    public int getItemImag() {
        return itemImag;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemNotifyCount() {
        return itemNotifyCount;
    }

    public void setItemImag(int itemImag) {
        this.itemImag = itemImag;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemNotifyCount(int itemNotifyCount) {
        this.itemNotifyCount = itemNotifyCount;
    }
}
