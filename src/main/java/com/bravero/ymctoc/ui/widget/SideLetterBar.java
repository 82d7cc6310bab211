/*
 * Draws a vertical column of index letters and reports which one the finger is over while it
 * slides. Without setLetter the column shows A to Z, and setLetter replaces both the labels and
 * the row count. Each row is 1.4 times the text size tall. That height fixes both the measured
 * height of the view and how a touch's y position maps to a row. Touch events update lastIndex,
 * call the OnSlideListener and request a redraw.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravero.lc.R;

public class SideLetterBar extends View {

	/**
	 * The number of rows used by measuring, drawing and touch handling. setLetter resets it to the
	 * array length.
	 */
	private int letterCount = 26;
	private String[] letters;
	private Paint paint;
	private int textSize;
	private boolean isTouching;
	/**
	 * The row last reported to the listener, or -1 when no finger is down.
	 */
	private int lastIndex = -1;
	private int letterHeight;
	private OnSlideListener slideListener;
	private int marginTop;

    private int measuredWidth = 0;
    private int measuredHeight = 0;

	public interface OnSlideListener {
		void onSlide(String letter);

		void slideFinish();
	}

	public SideLetterBar(Context context) {
		super(context);
		initPaint();
	}

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();

	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.c_33));
		paint.setTypeface(Typeface.DEFAULT);
		textSize = getResources().getDimensionPixelSize(R.dimen.sp24);
		// Truncated to int: a text size of 24 px gives rows of 33 px, since 33.6 is rounded down.
		letterHeight = (int) (textSize * 1.4);
		marginTop = getResources().getDimensionPixelOffset(R.dimen.px10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int originalColor = paint.getColor();
		if (isTouching) {
			paint.setColor(getResources().getColor(R.color.black_20));
		} else {
			paint.setColor(Color.TRANSPARENT);
		}
		paint.setColor(originalColor);
		paint.setTextSize(textSize);

		for (int i = 0; i < letterCount; i++) {

			// A row's baseline is one text size below the top of that row, offset by the top
			// padding and marginTop. With rows of 33, text size 24, margin 10 and no padding, row
			// 2 is drawn at 33*2+10+24 = 100.
			int baselineY = letterHeight * i + getPaddingTop()
					+ marginTop + textSize;
			String letter = "";
			if (letters == null) {
				letter = (char) ('A' + i) + "";
			} else {
				letter = letters[i];
			}
			int textWidth = (int) paint.measureText(letter);
			// Centres each letter horizontally within the measured width.
			float x = (getMeasuredWidth() - textWidth) / 2;
			canvas.drawText(letter, x, baselineY, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (letterCount > 0) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);// 取出总的宽度
            // The height is exactly the rows plus marginTop above and below, whatever the height
            // spec says. For example, 26 rows of 33 with a margin of 10 give 878.
            measuredHeight = letterHeight * letterCount + 2 * marginTop;
            this.setMeasuredDimension(measuredWidth, measuredHeight);// 保存测量的宽高
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isTouching = true;
			// Integer division maps y to a row. With rows of 33 and no padding, y = 70 gives row
			// 2, which is C in the default set.
			int moveIndex = ((int) event.getY() - getPaddingTop())
					/ letterHeight;
			// Rows outside 0 to letterCount-1 are ignored. The same row is reported only once
			// until the finger reaches a different row or lifts.
			if (moveIndex != lastIndex && moveIndex < letterCount
					&& moveIndex >= 0) {
				lastIndex = moveIndex;
				if (slideListener != null) {
					if (letters == null) {
						slideListener.onSlide((char) ('A' + lastIndex) + "");
					} else {
						slideListener.onSlide(letters[lastIndex]);
					}
				}
			}
			break;
		// Lifting the finger forgets the last row, so the next touch reports again even on the
		// same letter. It also tells the listener that the slide has finished.
		case MotionEvent.ACTION_UP:
			isTouching = false;
			lastIndex = -1;
			if (slideListener != null) {
				slideListener.slideFinish();
			}
			break;
		}
		invalidate();
		// Always consumes the event, so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	public void setLetter(String[] letters) {
		this.letters = letters;
		// letters must not be null, because its length becomes the row count.
		letterCount = this.letters.length;
		invalidate();
	}

	public void setOnSlideListener(OnSlideListener listener) {
		slideListener = listener;
	}
}
