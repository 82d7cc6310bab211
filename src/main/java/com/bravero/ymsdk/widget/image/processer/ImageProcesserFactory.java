/*
 * Maps each ProcessType to the WebImageView.ImageProcesser that the view's displayer runs on a
 * copy of every loaded bitmap. One factory, created on first use, serves all callers. A null
 * result means no processing.
 */
package com.bravero.ymsdk.widget.image.processer;

import android.content.Context;

import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Processer factory: names the given processers by type for WebImageView.setImageUrl.
 */
public class ImageProcesserFactory {

	public enum ProcessType {
		NONE, CIRCLE, ROUND_SMALL, ROUND_BIG, ROUND_CUSTOM_WIDTH_SMALL, ROUND_CUSTOM_WIDTH_BIG, USER_PROFILE
	}

	private static ImageProcesserFactory instance;

	private ImageProcesserFactory() {
	}

	/**
	 * Synchronized, so two threads making the first call at once still end up sharing one factory.
	 */
	public synchronized static ImageProcesserFactory getInstance() {
		if (instance == null)
			instance = new ImageProcesserFactory();

		return instance;
	}

	/**
	 * NONE or a null type returns null, meaning the bitmap is shown as loaded.
	 */
	public WebImageView.ImageProcesser getProcesser(Context context, ProcessType type) {
		// A switch on a null enum would throw NullPointerException, so null is turned away before
		// the switch.
		if (type == null) {
			return null;
		}
		switch (type) {
			case CIRCLE:
				return CircleImageProcesser.getInstance();
			case ROUND_SMALL:
				return RoundImageProcesser.getSmallRound(context);
			case ROUND_BIG:
				return RoundImageProcesser.getBigRound(context);
			case ROUND_CUSTOM_WIDTH_SMALL:
				return RoundCustomWidthProcesser.getSmallRound(context);
			case ROUND_CUSTOM_WIDTH_BIG:
				return RoundCustomWidthProcesser.getBigRound(context);
			// USER_PROFILE is the only case that builds a new processer on each call; the other
			// cases ask a static method of their class.
			case USER_PROFILE:
				return new UserProfileProcesser(context);
			// NONE has no case of its own and ends here.
			default:
				return null;
		}
	}
}
