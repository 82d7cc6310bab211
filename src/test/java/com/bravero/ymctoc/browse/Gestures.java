package com.bravero.ymctoc.browse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Finger gestures on a pull-to-refresh list: a pull-up at its end and a pull-down at its top, as a
 * user drags it (touch events through the list's own handling).
 */
public final class Gestures {

    private Gestures() {
    }

    /**
     * Scrolls the list to its last row that can be selected (out of touch mode a list selects
     * only those); the caller settles so that it is laid out there.
     */
    static void scrollToEnd(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        AbsListView list = view.getRefreshableView();
        int position = list.getCount() - 1;
        while (position > 0 && !list.getAdapter().isEnabled(position)) {
            position--;
        }
        list.setSelection(position);
    }

    /** Drags the (already scrolled to its end) list up by most of its height and lets go. */
    static void dragUp(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.8f;
        float to = view.getHeight() * 0.1f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, from);
        for (float y = from; y >= to; y -= 20) {
            touch(view, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, x, to);
    }

    /** Drags the list (at its top) down by most of its height and lets go. */
    public static void dragDown(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.1f;
        float to = view.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, from);
        for (float y = from; y <= to; y += 20) {
            touch(view, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, x, to);
    }

    private static void touch(PullToRefreshAdapterViewBase<?> view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
