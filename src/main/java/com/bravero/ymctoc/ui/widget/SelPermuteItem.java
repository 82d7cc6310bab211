/*
 * Plain FrameLayout subclass with no behaviour of its own beyond the two standard view
 * constructors.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SelPermuteItem extends FrameLayout {
	
	public SelPermuteItem(Context context) {
		super(context);
	}
	
	public SelPermuteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
