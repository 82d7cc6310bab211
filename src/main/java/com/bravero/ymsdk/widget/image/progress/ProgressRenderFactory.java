/*
 * A shared factory that maps a progress render type to a listener. DEFAULT yields a new
 * DefaultProgressRender on each call, and NONE or any other value yields null, which callers must
 * handle.
 */
package com.bravero.ymsdk.widget.image.progress;

import android.content.Context;

import com.bravero.ymsdk.widget.image.WebImageView;

public class ProgressRenderFactory {

	public enum ProgressRenderType {
		NONE, DEFAULT
	}

	private static ProgressRenderFactory instance;

	private ProgressRenderFactory() {
	}

	public synchronized static ProgressRenderFactory getInstance() {
		if (instance == null)
			instance = new ProgressRenderFactory();

		return instance;
	}

	public WebImageView.ImageProgressListener getProgressRender(Context context, ProgressRenderType type) {
		if (type == ProgressRenderType.DEFAULT) {
			return new DefaultProgressRender(context);
		}
		
		return null;
	}
}
