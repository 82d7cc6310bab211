/*
 * Describes one home-page floor: a list of template items reached through the accessors, plus
 * public tabPosition and templatePosition strings; items stays null until setItems runs.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * 首页楼层
 */
public class FloorTemplate extends BaseObject {


    private ArrayList<TemplateItem> items;
    /**
     * tabPosition
     */
    public String tabPosition;
    /**
     * 模板位置
     */
    public String templatePosition;

    public ArrayList<TemplateItem> getItems() {
        return items;
    }

    
    public void setItems(ArrayList<TemplateItem> items) {
        this.items = items;
    }

}
