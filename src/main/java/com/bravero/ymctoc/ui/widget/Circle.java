/*
 * Draws a filled circle of the given radius and color, centered at (width/2, width/2), so on a
 * view taller than it is wide it sits at the top. The radius defaults to 0 and the color to the
 * common_topic color unless set by the constructor or the XML attributes.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravero.lc.R;

public class Circle extends View {

	private int radius = 0;
	/**
	 * Field initializers run before the constructors, so the XML color attribute falls back to
	 * this value.
	 */
	private int color = getResources().getColor(R.color.common_topic);

	public Circle(int color, int radius, Context context) {
		super(context);
		this.color = color;
		this.radius = radius;
	}

	public Circle(Context context) {
		super(context);
	}

	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray ta	= context.obtainStyledAttributes(attrs, R.styleable.circle);
			radius			= ta.getDimensionPixelSize(R.styleable.circle_radius, 0);
			color			= ta.getColor(R.styleable.circle_color, color);
			ta.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both coordinates use the width, so the center ignores the view's height.
		int circleCenter = getWidth() / 2; 

		Paint paint = new Paint();
		paint.setStrokeWidth(1f);
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawCircle(circleCenter, circleCenter, radius, paint);
	}
}
