package com.bravero.ymsdk.utility.thirdparty.wx;

import android.graphics.Bitmap;

/**
 * WeChat share parameters, made with Builder. The bitmap is the
 * picture itself for an image share and the thumbnail for a web page share.
 */
public class WXSendParam {

	/** Shares the bitmap as a picture. */
	public static final int TYPE_IMAGE = 2;
	/** Shares a link to webUrl with title, description and the bitmap as thumbnail. */
	public static final int TYPE_WEBPAGE = 3;

	private final int type;
	private final String title;
	private final String description;
	private final String webUrl;
	private final Bitmap bitmap;
	private final boolean timeline;

	private WXSendParam(Builder builder) {
		type = builder.type;
		title = builder.title;
		description = builder.description;
		webUrl = builder.webUrl;
		bitmap = builder.bitmap;
		timeline = builder.timeline;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** true for Moments, false for a chat. */
	public boolean isTimeline() {
		return timeline;
	}

	public static class Builder {
		private final int type;
		private final String description;
		private final boolean timeline;
		private String title;
		private String webUrl;
		private Bitmap bitmap;

		/**
		 * @param type        TYPE_IMAGE or TYPE_WEBPAGE
		 * @param timeline    true to share to Moments, false to a chat
		 */
		public Builder(int type, String description, boolean timeline) {
			this.type = type;
			this.description = description;
			this.timeline = timeline;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder webUrl(String webUrl) {
			this.webUrl = webUrl;
			return this;
		}

		public Builder bitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public WXSendParam build() {
			return new WXSendParam(this);
		}
	}
}
