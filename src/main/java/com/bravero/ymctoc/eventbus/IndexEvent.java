/*
 * Holds one int index, fixed at construction and read only through getIndex.
 */
package com.bravero.ymctoc.eventbus;

public class IndexEvent {
    private int index;
    public IndexEvent(int index) {
        this.index = index;
    }
    public int getIndex() {
        return index;
    }
}
