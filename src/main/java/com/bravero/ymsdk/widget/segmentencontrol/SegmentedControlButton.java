/*
 * A RadioButton that takes the full size offered by its parent and paints its own label, centered
 * on half its width. The constructor taking an id reads text size, color and background from the
 * SegmentedButton styleable. The other constructors leave textSize and textColor at their zero
 * defaults, which onDraw uses as given. Position and index are plain values stored for the caller.
 */
package com.bravero.ymsdk.widget.segmentencontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.bravero.ymsdk.R;

public class SegmentedControlButton extends RadioButton {
    private float textX;
    private float textSize;
    int textColor;
    private int position = 0;
    private int index = 0;

    /**
     * Returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so a parent with no
     * width bound gets a 0-wide button.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, String text, int position) {
        super(context, attrs);
        this.position = position;
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int id, String text) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SegmentedButton);
        // Falls back to 30 px and the black color resource when the attributes are absent; a
        // background id of 0 makes setBackgroundResource set no drawable.
        textSize = a.getDimension(R.styleable.SegmentedButton_segmentedButton_textSize, 30);
        textColor = a.getColor(R.styleable.SegmentedButton_segmentedButton_textColor,
                context.getResources().getColor(R.color.black));
        int resourceId = a.getResourceId(R.styleable.SegmentedButton_segmentedButton_backgroung,
                0);

        setTextSize(textSize);
        setTextColor(textColor);
        setBackgroundResource(resourceId);
        setId(id);
        setText(text);
        a.recycle();
    }

    public SegmentedControlButton(Context context) {
        super(context);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPositon() {
        return position;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept as the draw x because onDraw centers the text on it; it stays 0 until the first
        // size change.
        textX = 0.5f * w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), desiredHeight);
    }

    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        float x_after_measureText = paint.measureText(text);
        float xWidth = paint.measureText("x");
        paint.setTextAlign(Paint.Align.CENTER);
        x_after_measureText = getWidth() / 2 - x_after_measureText;
        // Integer division on the padded height runs before the float add. Height 81 with paddings
        // of 10 and 10 and an x width of 12 gives 61/2 = 30, plus 6, so the baseline sits at 36.
        float y = (getHeight()
                - getPaddingTop() - getPaddingBottom()) / 2 + xWidth / 2;
        canvas.drawText(text, textX, y, paint);

    }

    public int getIndex() {
        return index;
    }

    public void setPositon(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
