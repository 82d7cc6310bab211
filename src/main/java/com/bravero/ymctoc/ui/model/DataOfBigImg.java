/*
 * Data holder for one list row. img is fixed at construction and has no setter. rect, util and
 * last start as null, null and false until their setters are called, so readers must allow for
 * them being unset.
 */
package com.bravero.ymctoc.ui.model;

import android.graphics.Rect;

import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.widget.BigWebImageViewUtil;

/**
 * 商品详情列表里长图的一段：rect 是这一段在整张图里的区域，util 负责整张图的加载，各段共用一个。
 */
public class DataOfBigImg {

    private BaseImage img;

    private Rect rect;

    /**
     * Stores a shared reference, not a copy, so every row given the same util sees its loading
     * state.
     */
    private BigWebImageViewUtil util;

    /**
     * 最后一段且不完整
     */
    private boolean last;

    public DataOfBigImg(BaseImage img) {
        this.img = img;
    }

    public BaseImage getImg() {
        return img;
    }

    public Rect getRect() {
        return rect;
    }

    public BigWebImageViewUtil getUtil() {
        return util;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setUtil(BigWebImageViewUtil util) {
        this.util = util;
    }
}
