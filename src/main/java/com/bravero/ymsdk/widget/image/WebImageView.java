package com.bravero.ymsdk.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;
import com.bravero.ymsdk.widget.image.progress.ProgressRenderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Network image view: an ImageView that shows a web address or a
 * file on the device through universal-image-loader's ImageLoader singleton (set up by the
 * application), with an optional placeholder, bitmap processer and progress render.
 */
public class WebImageView extends ImageView {

	/**
	 * Turns a loaded bitmap into the one shown. Implementations may recycle their input, so they
	 * only ever get a private copy, never the bitmap held by the memory cache.
	 */
	public interface ImageProcesser {
		Bitmap process(Bitmap bitmap);
	}

	/**
	 * Told of download progress on the main thread and drawn over the image while it loads.
	 */
	public interface ImageProgressListener {
		/**
		 * @param current bytes read so far
		 * @param total   bytes expected, 0 or less when unknown
		 */
		void onProgressUpdate(WebImageView view, int current, int total);

		void onDraw(WebImageView view, Canvas canvas);
	}

	private String imageUrl;
	private ImageProgressListener progressRender;
	/** The progress render is drawn only while this is true. */
	private boolean loading;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, 0, ImageProcesserFactory.ProcessType.NONE, false, false);
	}

	/**
	 * @param defaultResId shown while loading, for an empty address and on failure; 0 for none
	 */
	public void setImageUrl(String url, int defaultResId) {
		setImageUrl(url, defaultResId, ImageProcesserFactory.ProcessType.NONE, false, false);
	}

	public void setImageUrl(String url, int defaultResId, ImageProcesserFactory.ProcessType processType) {
		setImageUrl(url, defaultResId, processType, false, false);
	}

	/**
	 * @param isLocalFile url is a file path on the device, not a web address
	 */
	public void setImageUrl(String url, boolean isLocalFile) {
		setImageUrl(url, 0, ImageProcesserFactory.ProcessType.NONE, isLocalFile, false);
	}

	/**
	 * @param isLocalFile  url is a file path on the device, not a web address
	 * @param showProgress draws the default progress render over the view while loading
	 */
	public void setImageUrl(String url, int defaultResId, boolean isLocalFile, boolean showProgress) {
		setImageUrl(url, defaultResId, ImageProcesserFactory.ProcessType.NONE, isLocalFile, showProgress);
	}

	private void setImageUrl(String url, int defaultResId, ImageProcesserFactory.ProcessType processType,
			boolean isLocalFile, boolean showProgress) {
		final String uri = isLocalFile ? ImageHelper.toFileUri(url) : url;
		imageUrl = uri;
		progressRender = showProgress ? ProgressRenderFactory.getInstance().getProgressRender(getContext(),
				ProgressRenderFactory.ProgressRenderType.DEFAULT) : null;
		loading = false;

		ImageLoader loader = ImageLoader.getInstance();
		if (isInEditMode() || !loader.isInited()) {
			// No loader to ask (layout preview, or the application has not set it up).
			if (defaultResId != 0) {
				setImageResource(defaultResId);
			} else {
				setImageDrawable(null);
			}
			return;
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new ProcessingDisplayer(
						ImageProcesserFactory.getInstance().getProcesser(getContext(), processType)));
		if (defaultResId != 0) {
			builder.showImageOnLoading(defaultResId)
					.showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId);
		}

		ImageLoadingProgressListener progressListener = null;
		if (progressRender != null) {
			loading = true;
			progressListener = new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					if (imageUri.equals(imageUrl) && loading) {
						progressRender.onProgressUpdate(WebImageView.this, current, total);
						invalidate();
					}
				}
			};
		}

		loader.displayImage(uri, new ImageViewAware(this), builder.build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				finishLoading(imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				finishLoading(imageUri);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				finishLoading(imageUri);
			}
		}, progressListener);
	}

	/** A late answer for an address this view no longer shows must not end the current load. */
	private void finishLoading(String imageUri) {
		if (TextUtils.equals(imageUri, imageUrl) && loading) {
			loading = false;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (loading && progressRender != null) {
			progressRender.onDraw(this, canvas);
		}
	}

	/**
	 * Shows the loaded bitmap, first run through the processer on a copy, because the loader keeps
	 * the original in its memory cache and the processers recycle what they are given.
	 */
	private static class ProcessingDisplayer implements BitmapDisplayer {
		private final ImageProcesser processer;

		ProcessingDisplayer(ImageProcesser processer) {
			this.processer = processer;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			Bitmap shown = bitmap;
			if (processer != null && bitmap != null && !bitmap.isRecycled()) {
				Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				if (copy != null) {
					Bitmap processed = processer.process(copy);
					if (processed != null) {
						shown = processed;
					}
				}
			}
			imageAware.setImageBitmap(shown);
		}
	}
}
