/*
 * Carries one int type between screens; NEARBY_MAP and NEARBY_FILTER are the defined values.
 */
package com.bravero.ymctoc.utility;

/**
 * 事件，这里封装了主要作为界面间的通信，发送类型（目前分为两种）
 */
public class EventBusMsg {

    public static final int NEARBY_MAP = 0x01;
    public static final int NEARBY_FILTER = 0x02;

    public int type;

    public EventBusMsg(int type){
        this.type = type;
    }
}
