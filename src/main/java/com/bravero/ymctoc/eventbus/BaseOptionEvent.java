/*
 * Carries a public, mutable list of ProductAttr items, stored as the same reference the
 * constructor receives.
 */
package com.bravero.ymctoc.eventbus;

import com.bravero.ymctoc.net.model.ProductAttr;

import java.util.ArrayList;

public class BaseOptionEvent {
    public ArrayList<ProductAttr> mProductAttrList;
    public BaseOptionEvent(ArrayList<ProductAttr> productAttrList) {
        mProductAttrList = productAttrList;
    }
}
