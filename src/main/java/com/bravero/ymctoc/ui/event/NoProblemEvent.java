/*
 * Event holding one name string, set once by the constructor.
 */
package com.bravero.ymctoc.ui.event;

public class NoProblemEvent {

    //代表选择了无问题,传递鉴定项名称
        public String mName;

    public NoProblemEvent(String name){
        mName = name;
    }
}
