/*
 * Holds one image for a single-image row of the product detail list; it is set in the constructor
 * and only read after that.
 */
package com.bravero.ymctoc.ui.model;

import com.bravero.ymctoc.net.model.BaseImage;

/**
 * 商品详情列表的单张图片行
 */
public class DataOfImg {

    private BaseImage img;

    public DataOfImg(BaseImage img) {
        this.img = img;
    }

    public BaseImage getImg() {
        return img;
    }
}
