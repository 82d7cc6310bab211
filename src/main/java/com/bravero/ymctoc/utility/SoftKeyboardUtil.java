/*
 * Reports after every global layout of the activity's decor view whether the soft keyboard counts
 * as visible, by comparing the height of the visible window frame with the decor view's full
 * height.
 */
package com.bravero.ymctoc.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardUtil {

    public static void addOnSoftKeyBoardVisibleListener(Activity activity, final OnSoftKeyBoardVisibleListener listener){
        View decorView = activity.getWindow().getDecorView();
        final View rootView = decorView;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // E.g. a 1200-pixel visible frame in a 2000-pixel decor view gives 0.6, below 0.8,
                // so visible is true.
                double visibleRatio = (double)(r.bottom - r.top)/rootView.getHeight();
                boolean visible = visibleRatio < 0.8  ? true:false;
                // Fires on each layout pass even when nothing changed, and the listener must not
                // be null.
                listener.onSoftKeyBoardVisible(visible);
            }
        });

    }




    public interface OnSoftKeyBoardVisibleListener {

        public void onSoftKeyBoardVisible(boolean visible);
    }
}
