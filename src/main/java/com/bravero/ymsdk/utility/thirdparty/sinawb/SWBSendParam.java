package com.bravero.ymsdk.utility.thirdparty.sinawb;

import android.graphics.Bitmap;

/**
 * Weibo share parameters, made with Builder.
 */
public class SWBSendParam {

	public enum SWEType {
		/** The text followed by actionUrl, with the picture. */
		TYPE_WEB,
		/** The text with the picture. */
		TYPE_IMAGE
	}

	private final SWEType type;
	private final String text;
	private final String pathUrl;
	private final String actionUrl;
	private final Bitmap bitmap;

	private SWBSendParam(Builder builder) {
		type = builder.type;
		text = builder.text;
		pathUrl = builder.pathUrl;
		actionUrl = builder.actionUrl;
		bitmap = builder.bitmap;
	}

	public SWEType getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	/** Where the picture comes from; a local path is shared when no bitmap is given. */
	public String getPathUrl() {
		return pathUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public static class Builder {
		private final SWEType type;
		private String text;
		private String pathUrl;
		private String actionUrl;
		private Bitmap bitmap;

		public Builder(SWEType type) {
			this.type = type;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder pathUrl(String pathUrl) {
			this.pathUrl = pathUrl;
			return this;
		}

		public Builder actionUrl(String actionUrl) {
			this.actionUrl = actionUrl;
			return this;
		}

		public Builder bitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public SWBSendParam build() {
			return new SWBSendParam(this);
		}
	}
}
