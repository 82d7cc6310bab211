/*
 * Wraps a list of CheckServiceAttribute objects. The constructor keeps the given list reference,
 * so later changes to it show through the event.
 */
package com.bravero.ymctoc.ui.event;

import com.bravero.ymctoc.net.model.CheckServiceAttribute;

import java.util.ArrayList;

public class QualityOptionEvent {

    //传递鉴定项参数
    public ArrayList<CheckServiceAttribute> mCheckServiceAttrs;


    public QualityOptionEvent(ArrayList<CheckServiceAttribute> list){
        mCheckServiceAttrs = list;
    }
}
