/*
 * Holds the fixed title text of one heading row in the product detail list.
 */
package com.bravero.ymctoc.ui.model;

/**
 * 商品详情列表的标题行
 */
public class DataOfText {

    private String text;

    public DataOfText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
