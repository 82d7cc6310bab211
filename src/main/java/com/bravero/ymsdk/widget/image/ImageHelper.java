package com.bravero.ymsdk.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

/**
 * Image helper: address handling shared with WebImageView and
 * filling ImageLoader's disk cache ahead of display.
 */
public class ImageHelper {

	private ImageHelper() {
	}

	/**
	 * A file path ("/sdcard/DCIM/a.jpg") as the file:// address ImageLoader reads; null or empty,
	 * or a path that already names its scheme, is returned as it is.
	 */
	static String toFileUri(String path) {
		if (TextUtils.isEmpty(path) || ImageDownloader.Scheme.ofUri(path) != ImageDownloader.Scheme.UNKNOWN) {
			return path;
		}
		return ImageDownloader.Scheme.FILE.wrap(path);
	}

	/**
	 * Loads the picture at path on the calling thread so that ImageLoader keeps it in its disk
	 * cache under the same key WebImageView later asks for. Does nothing when it is cached already
	 * or the loader is not set up. Must not run on the main thread.
	 */
	public static void loadImageToDiscCacheSyncAndSave(Context context, String path) {
		String uri = toFileUri(path);
		ImageLoader loader = ImageLoader.getInstance();
		if (TextUtils.isEmpty(uri) || !loader.isInited()) {
			return;
		}
		File cached = loader.getDiskCache().get(uri);
		if (cached != null && cached.exists()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		// The decoded bitmap is not kept, so it is decoded small: a third of the screen width, the
		// size of an album cell.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int side = Math.max(1, metrics.widthPixels / 3);
		Bitmap bitmap = loader.loadImageSync(uri, new ImageSize(side, side), options);
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
