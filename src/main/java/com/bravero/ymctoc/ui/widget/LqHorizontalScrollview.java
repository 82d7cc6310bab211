/*
 * A horizontal scroll view that checks each gesture in dispatchTouchEvent and fires
 * OnScrollToEndListener on release or cancel after a mainly horizontal leftward drag of more than
 * 300 px while already scrolled to the right edge. Every event is still passed on, so normal
 * scrolling is not changed.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LqHorizontalScrollview extends HorizontalScrollView {
    private float downX;
    private float downY;
    private OnScrollToEndListener scrollToEndListener;

    public interface OnScrollToEndListener {
        void onScrollToEnd();
    }

    public LqHorizontalScrollview(Context context) {
        super(context);
    }

    public LqHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LqHorizontalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下记录 down 时候的 x 和 y
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 获取移动后的 x 和 y
                float endX = ev.getX();
                float endY = ev.getY();

                // 判断x轴和y轴移动长度
                float disX = endX - downX;
                float disY = endY - downY;

                // Maximum scroll offset. Example: a child 1500 wide in a view 1080 wide gives 420,
                // so getScrollX() of 420 counts as the end. A first child is required here.
                int scrollItemXEndPosition = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
                boolean scrollToEnd = (getScrollX() >= scrollItemXEndPosition);

                // 向左滑动超过300且已滑到最右端
                if (disX < 0 && Math.abs(disX) > Math.abs(disY) && Math.abs(disX) > 300 && scrollToEnd) {
                    // 滑动到最后一个后
                    if (scrollToEndListener != null) {
                        scrollToEndListener.onScrollToEnd();
                    }
                }
                break;
            default:
                break;
        }

        // Always passes the event to the normal handling and returns its result.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollToEndListener(OnScrollToEndListener scrollToEndListener) {
        this.scrollToEndListener = scrollToEndListener;
    }
}
