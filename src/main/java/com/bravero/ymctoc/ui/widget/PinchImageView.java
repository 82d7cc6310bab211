package com.bravero.ymctoc.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Image view that pinches, drags and double-taps to zoom. The picture is first fitted to the
 * centre of the view; the outer matrix is the user's (or the caller's) transform on top of that,
 * and the mask, when set, clips the drawing to a rectangle of the view. Both can be animated, which
 * is how the picture grows out of a thumbnail and shrinks back into it.
 */
public class PinchImageView extends WebImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long SETTLE_DURATION = 200;

    private final Matrix outerMatrix = new Matrix();
    private RectF mask;

    private ValueAnimator maskAnimator;
    private ValueAnimator matrixAnimator;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        super(context);
        init();
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Matrix target = new Matrix(outerMatrix);
                if (getOuterScale() > 1.01f) {
                    target.reset();
                } else {
                    target.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    constrain(target);
                }
                outerMatrixTo(target, SETTLE_DURATION);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                RectF bound = getImageBound(outerMatrix);
                if (bound == null) {
                    return false;
                }
                // A side that fits inside the view does not move; a larger side moves only as far
                // as keeps the view covered.
                float dx = bound.width() <= getWidth() ? 0 : clamp(-distanceX, getWidth() - bound.right, -bound.left);
                float dy = bound.height() <= getHeight() ? 0 : clamp(-distanceY, getHeight() - bound.bottom, -bound.top);
                outerMatrix.postTranslate(dx, dy);
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getOuterScale();
                // Pinching may go a little below 1 while the fingers are down; release brings it
                // back.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * Moves the clip rectangle to mask (in view coordinates) over duration ms; 0 jumps there. The
     * animation starts from the current mask, or from the whole view when there is none. A null
     * mask removes the clip.
     */
    public void zoomMaskTo(RectF mask, long duration) {
        if (maskAnimator != null) {
            maskAnimator.cancel();
            maskAnimator = null;
        }
        if (mask == null) {
            this.mask = null;
            invalidate();
            return;
        }
        final RectF target = new RectF(mask);
        if (duration <= 0) {
            this.mask = target;
            invalidate();
            return;
        }
        final RectF start = this.mask != null ? new RectF(this.mask) : new RectF(0, 0, getWidth(), getHeight());
        this.mask = new RectF(start);
        maskAnimator = ValueAnimator.ofFloat(0f, 1f);
        maskAnimator.setDuration(duration);
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                PinchImageView.this.mask.set(start.left + (target.left - start.left) * f,
                        start.top + (target.top - start.top) * f,
                        start.right + (target.right - start.right) * f,
                        start.bottom + (target.bottom - start.bottom) * f);
                invalidate();
            }
        });
        maskAnimator.start();
    }

    /**
     * Moves the outer matrix to matrix over duration ms; 0 sets it at once. A null matrix stands
     * for identity, the fitted picture.
     */
    public void outerMatrixTo(Matrix matrix, long duration) {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
        final float[] end = new float[9];
        (matrix == null ? new Matrix() : matrix).getValues(end);
        if (duration <= 0) {
            outerMatrix.setValues(end);
            invalidate();
            return;
        }
        final float[] start = new float[9];
        outerMatrix.getValues(start);
        final float[] current = new float[9];
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f);
        matrixAnimator.setDuration(duration);
        matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    current[i] = start[i] + (end[i] - start[i]) * f;
                }
                outerMatrix.setValues(current);
                invalidate();
            }
        });
        matrixAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (matrixAnimator != null) {
                matrixAnimator.cancel();
                matrixAnimator = null;
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            // A pinch belongs to this view, not to a pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (matrixAnimator == null || !matrixAnimator.isRunning())) {
            settle();
        }
        return true;
    }

    /**
     * Lets a surrounding ViewPager page only when the picture is at its edge in that direction.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bound = getImageBound(outerMatrix);
        if (bound == null || bound.width() <= getWidth()) {
            return false;
        }
        return direction > 0 ? bound.right > getWidth() + 0.5f : bound.left < -0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Matrix matrix = getCurrentMatrix(outerMatrix);
        if (drawable == null || matrix == null) {
            super.onDraw(canvas);
            return;
        }
        int saveCount = canvas.save();
        if (mask != null) {
            canvas.clipRect(mask);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Scale back to at least the fitted size and no further than MAX_SCALE, and pull the picture
     * back to cover the view, after the fingers are lifted.
     */
    private void settle() {
        Matrix target = new Matrix(outerMatrix);
        float scale = getOuterScale();
        if (scale < 1f) {
            target.reset();
        } else {
            constrain(target);
        }
        if (!target.equals(outerMatrix)) {
            outerMatrixTo(target, SETTLE_DURATION);
        }
    }

    /**
     * Translates outer so that the picture is centred on any side smaller than the view and leaves
     * no gap on any side larger than it.
     */
    private void constrain(Matrix outer) {
        RectF bound = getImageBound(outer);
        if (bound == null) {
            return;
        }
        float dx = 0, dy = 0;
        if (bound.width() <= getWidth()) {
            dx = (getWidth() - bound.width()) / 2 - bound.left;
        } else if (bound.left > 0) {
            dx = -bound.left;
        } else if (bound.right < getWidth()) {
            dx = getWidth() - bound.right;
        }
        if (bound.height() <= getHeight()) {
            dy = (getHeight() - bound.height()) / 2 - bound.top;
        } else if (bound.top > 0) {
            dy = -bound.top;
        } else if (bound.bottom < getHeight()) {
            dy = getHeight() - bound.bottom;
        }
        outer.postTranslate(dx, dy);
    }

    private float getOuterScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The fit-centre matrix of the drawable followed by outer, or null when there is no drawable
     * with a size or the view has no size yet.
     */
    private Matrix getCurrentMatrix(Matrix outer) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(outer);
        return matrix;
    }

    private RectF getImageBound(Matrix outer) {
        Matrix matrix = getCurrentMatrix(outer);
        if (matrix == null) {
            return null;
        }
        Drawable drawable = getDrawable();
        RectF bound = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bound);
        return bound;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static class MathUtils {

        /**
         * Where a picture of srcWidth x srcHeight lies when container shows it with scaleType. For
         * CENTER_CROP and CENTER the result may be larger than container.
         */
        public static void calculateScaledRectInContainer(RectF container, float srcWidth, float srcHeight,
                                                          ImageView.ScaleType scaleType, RectF result) {
            if (container == null || result == null) {
                return;
            }
            if (srcWidth <= 0 || srcHeight <= 0) {
                result.set(container);
                return;
            }
            if (scaleType == null) {
                scaleType = ImageView.ScaleType.FIT_CENTER;
            }
            float width = container.width();
            float height = container.height();
            float scale;
            switch (scaleType) {
                case FIT_XY:
                    result.set(container);
                    return;
                case CENTER:
                    scale = 1f;
                    break;
                case CENTER_CROP:
                    scale = Math.max(width / srcWidth, height / srcHeight);
                    break;
                case CENTER_INSIDE:
                    scale = Math.min(1f, Math.min(width / srcWidth, height / srcHeight));
                    break;
                case MATRIX:
                    result.set(container.left, container.top, container.left + srcWidth, container.top + srcHeight);
                    return;
                default:
                    scale = Math.min(width / srcWidth, height / srcHeight);
                    break;
            }
            float scaledWidth = srcWidth * scale;
            float scaledHeight = srcHeight * scale;
            float left;
            float top;
            if (scaleType == ImageView.ScaleType.FIT_START) {
                left = container.left;
                top = container.top;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                left = container.right - scaledWidth;
                top = container.bottom - scaledHeight;
            } else {
                left = container.left + (width - scaledWidth) / 2;
                top = container.top + (height - scaledHeight) / 2;
            }
            result.set(left, top, left + scaledWidth, top + scaledHeight);
        }

        /**
         * The matrix that maps rectangle from onto rectangle to.
         */
        public static void calculateRectTranslateMatrix(RectF from, RectF to, Matrix result) {
            if (from == null || to == null || result == null) {
                return;
            }
            result.reset();
            if (from.width() == 0 || from.height() == 0) {
                return;
            }
            result.postTranslate(-from.left, -from.top);
            result.postScale(to.width() / from.width(), to.height() / from.height());
            result.postTranslate(to.left, to.top);
        }
    }
}
