/*
 * Carries two public flags, set together at construction, for whether the title and the bottom
 * should show.
 */
package com.bravero.ymctoc.eventbus;

public class AnimEvent {
    public boolean isShowTitle;
    public boolean isShowBottom;

    public AnimEvent(boolean isShowTitle, boolean isShowBottom) {
        this.isShowTitle = isShowTitle;
        this.isShowBottom = isShowBottom;
    }
}
