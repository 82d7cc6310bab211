/*
 * Animates a view along a quadratic Bezier curve. startAnimation places moveView on the window's
 * decor view, computes start and end points that centre it on two other views, picks a control
 * point above them, and runs a ValueAnimator with this class as its evaluator. On each frame the
 * evaluator returns a new point that the update listener writes to moveView's X and Y. When the
 * animation ends, the view is removed from the decor view.
 */
package com.bravero.ymctoc.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

/**
 * 二阶贝塞尔曲线的估值器，用来做“加入购物车”时商品图飞向购物车的抛物线动画。
 */
public class BizierEvaluator2Anim implements TypeEvaluator<PointF> {

    /**
     * 动画时长，商品详情页在同样的 800 ms 后更新购物车角标。
     */
    private static final long DURATION = 800;

    /**
     * Fixed for one animation; the start and end points come from the animator, so one evaluator
     * serves exactly one curve.
     */
    private final PointF controlPoint;

    private BizierEvaluator2Anim(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * B(t) = (1-t)^2 * P0 + 2t(1-t) * P1 + t^2 * P2
     */
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        // At t=0 this yields startValue and at t=1 endValue. For example, start (0,0), control
        // (50,-100) and end (100,0) at t=0.5 give x = 0 + 25 + 25 = 50 and y = 0 - 50 + 0 = -50.
        float u = 1 - t;
        float x = u * u * startValue.x + 2 * t * u * controlPoint.x + t * t * endValue.x;
        float y = u * u * startValue.y + 2 * t * u * controlPoint.y + t * t * endValue.y;
        return new PointF(x, y);
    }

    /**
     * 把 moveView 加到窗口的根布局上，从 startView 的中心沿向上拱起的曲线移到 endView 的中心，结束后移除。
     * moveView 的大小取它的 LayoutParams。
     */
    public static void startAnimation(Activity activity, final View moveView, View startView, View endView) {
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup.LayoutParams params = moveView.getLayoutParams();
        // A size of 0 (no params, or MATCH_PARENT/WRAP_CONTENT, which are negative) means no
        // centring offset, so the view's top-left corner lands on the target's centre.
        int moveWidth = params != null && params.width > 0 ? params.width : 0;
        int moveHeight = params != null && params.height > 0 ? params.height : 0;

        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        endView.getLocationInWindow(endLocation);

        // Subtracting half of moveView's size centres it on startView. For example, startView at
        // (100,200) sized 80x80 with a 40x40 moveView gives (100+40-20, 200+40-20) = (120,220).
        PointF startPoint = new PointF(startLocation[0] + startView.getWidth() / 2f - moveWidth / 2f,
                startLocation[1] + startView.getHeight() / 2f - moveHeight / 2f);
        PointF endPoint = new PointF(endLocation[0] + endView.getWidth() / 2f - moveWidth / 2f,
                endLocation[1] + endView.getHeight() / 2f - moveHeight / 2f);
        // 控制点在两点中间的上方，高出较高的那一点三分之一个屏幕，使路线向上拱起。
        PointF controlPoint = new PointF((startPoint.x + endPoint.x) / 2f,
                Math.min(startPoint.y, endPoint.y) - rootView.getHeight() / 3f);

        // Adding only when detached avoids the IllegalStateException that addView throws for a
        // view that already has a parent.
        if (moveView.getParent() == null) {
            rootView.addView(moveView);
        }
        // Placed at the start point before the first frame so it does not appear at its layout
        // position.
        moveView.setX(startPoint.x);
        moveView.setY(startPoint.y);

        ValueAnimator animator = ValueAnimator.ofObject(new BizierEvaluator2Anim(controlPoint), startPoint, endPoint);
        animator.setDuration(DURATION);
        // Accelerating, so the view starts slowly and speeds up toward endView.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                moveView.setX(point.x);
                moveView.setY(point.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view takes it off screen and detaches it, so a later call adds it
                // again.
                rootView.removeView(moveView);
            }
        });
        animator.start();
    }
}
