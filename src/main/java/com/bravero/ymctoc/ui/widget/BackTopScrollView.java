/*
 * ScrollView that tells an optional listener, on every scroll change, whether a back-to-top
 * control should be shown.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BackTopScrollView extends ScrollView {

    private OnBackTopListener backTopListener;

    public BackTopScrollView(Context context) {
        super(context);
    }

    public BackTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTopScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // True once the scroll offset exceeds one view height, e.g. height 800 shows the control
        // at scrollY 801 but not at 800. The listener is called on every scroll event, even when
        // the value is unchanged.
        boolean showBackTop = getScrollY() > getHeight();
        if (backTopListener != null)
            backTopListener.showOrHiddenBackTop(showBackTop);
    }

    public void setBackTopListener(OnBackTopListener listener) {
        this.backTopListener = listener;
    }

    public interface OnBackTopListener {
        void showOrHiddenBackTop(boolean showBackTop);
    }
}
