/*
 * A filter option that pairs its button text with the tag value returned when it is chosen. Text
 * and tag are fixed at construction, while defaultSelected starts false and can be changed later.
 */
package com.bravero.ymctoc.ui.model;

/**
 * 筛选项：text 显示在按钮上，tag 是选中后回传的值。
 */
public class Filter {

    private String text;

    private String tag;

    private boolean defaultSelected;

    public Filter(String text, String tag) {
        this.text = text;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }
}
