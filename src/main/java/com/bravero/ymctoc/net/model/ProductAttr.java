/*
 * Groups one named attribute with its list of selectable values and a chosen value. All members
 * are plain accessors with no logic.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class ProductAttr extends BaseObject {
    private ArrayList<AttrValue> attrList;
    private String name;
    private AttrValue selectAttrValue;

    public ArrayList<AttrValue> getAttrList() {
        return attrList;
    }

    public String getName() {
        return name;
    }

    public AttrValue getSelectAttrValue() {
        return selectAttrValue;
    }

    public void setAttrList(ArrayList<AttrValue> attrList) {
        this.attrList = attrList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectAttrValue(AttrValue selectAttrValue) {
        this.selectAttrValue = selectAttrValue;
    }

    /**
     * Non-static inner class, so creating an AttrValue needs an enclosing ProductAttr instance.
     * isChecked is public, and nothing here keeps it in step with selectAttrValue.
     */
    public class AttrValue extends BaseObject {
        public boolean isChecked;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
