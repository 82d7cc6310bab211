/*
 * Bundles a ProductAttr list, a CheckServiceAttribute list and a no-problem flag for one posted
 * event. The constructor stores each list reference as given, without copying. All fields are
 * public and mutable, so any receiver can change what the others see.
 */
package com.bravero.ymctoc.ui.event;

import com.bravero.ymctoc.net.model.CheckServiceAttribute;
import com.bravero.ymctoc.net.model.ProductAttr;

import java.util.ArrayList;

public class SupportCheckServiceEvent {
    // 资产判定支持鉴定的广播机制，传递参数
    public ArrayList<ProductAttr> mProductAttrList;
    public ArrayList<CheckServiceAttribute> mCheckServiceAttrList;
    public boolean mIsNoProblem;

    public SupportCheckServiceEvent(ArrayList<ProductAttr> productAttrList, ArrayList<CheckServiceAttribute> checkServiceAttrList, boolean isNoProblem) {
        mProductAttrList = productAttrList;
        mCheckServiceAttrList = checkServiceAttrList;
        mIsNoProblem = isNoProblem;
    }

}
