/*
 * A ViewPager that survives an IllegalArgumentException raised by its own touch handling. The
 * exception is printed and the event is reported as not intercepted or not handled.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFix extends ViewPager {
	public ViewPagerFix(Context context) {
		super(context);
	}

	public ViewPagerFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Returning false lets the event pass on to the pager's children instead of being
		// intercepted.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// False reports the event as unhandled, so this gesture is dropped instead of crashing the
		// app.
		return false;
	}
}
