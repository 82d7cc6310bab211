package com.bravero.ymctoc.ui.widget.slidingtab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.bravero.lc.R;

import java.util.Arrays;

/**
 * Tab strip like SlidingTabLayout whose indicator does not follow the pager while it is dragged:
 * when a page is selected the indicator moves to its tab, animated unless tl_indicator_anim_enable
 * is false, over tl_indicator_anim_duration ms, overshooting a little when
 * tl_indicator_bounce_enable is true.
 */
public class SlidingCommonTabLayout extends SlidingTabLayout {

    private boolean indicatorAnimEnable;
    private boolean indicatorBounceEnable;
    private long indicatorAnimDuration;
    private ValueAnimator indicatorAnimator;

    public SlidingCommonTabLayout(Context context) {
        this(context, null);
    }

    public SlidingCommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No styleable holds these three attributes; obtainStyledAttributes needs them in id
        // order.
        int[] animAttrs = {R.attr.tl_indicator_anim_duration, R.attr.tl_indicator_anim_enable,
                R.attr.tl_indicator_bounce_enable};
        Arrays.sort(animAttrs);
        TypedArray a = context.obtainStyledAttributes(attrs, animAttrs);
        indicatorAnimEnable = a.getBoolean(Arrays.binarySearch(animAttrs, R.attr.tl_indicator_anim_enable), true);
        indicatorBounceEnable = a.getBoolean(Arrays.binarySearch(animAttrs, R.attr.tl_indicator_bounce_enable), true);
        indicatorAnimDuration = a.getInt(Arrays.binarySearch(animAttrs, R.attr.tl_indicator_anim_duration), 250);
        a.recycle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        moveIndicatorTo(position);
    }

    private void moveIndicatorTo(final int position) {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        float from = currentTab + currentPositionOffset;
        if (!indicatorAnimEnable || indicatorAnimDuration <= 0 || from == position) {
            setIndicatorPosition(position);
            return;
        }
        indicatorAnimator = ValueAnimator.ofFloat(from, position);
        indicatorAnimator.setDuration(indicatorAnimDuration);
        indicatorAnimator.setInterpolator(indicatorBounceEnable ? new OvershootInterpolator(1.5f) : new DecelerateInterpolator());
        indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setIndicatorPosition((Float) animation.getAnimatedValue());
            }
        });
        indicatorAnimator.start();
    }

    /**
     * position 1.5 puts the indicator half way between tabs 1 and 2. An overshoot past the first
     * or last tab is held at that tab.
     */
    private void setIndicatorPosition(float position) {
        position = Math.max(0, Math.min(position, Math.max(0, tabCount - 1)));
        currentTab = (int) position;
        currentPositionOffset = position - currentTab;
        scrollToCurrentTab();
        invalidate();
    }
}
