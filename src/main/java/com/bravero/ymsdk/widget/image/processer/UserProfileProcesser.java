/*
 * Shapes a profile photo with a drawable mask resource. The output takes the mask's size; the mask
 * is drawn first, then the photo is drawn with SRC_IN so it shows only where the mask is opaque.
 * The photo is cropped to the mask's aspect ratio, centered vertically, and recycled after
 * drawing.
 */
package com.bravero.ymsdk.widget.image.processer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.bravero.ymsdk.R;
import com.bravero.ymsdk.widget.image.WebImageView;

public class UserProfileProcesser implements WebImageView.ImageProcesser {
	private Context context;
	public UserProfileProcesser(Context context){
		this.context = context;
	}
	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap out = bitmap;
		if (null != bitmap) {
			// The mask is decoded again on every call, so the result size always follows the
			// current resource.
			Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.process_type_profile);
			out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			final Paint paint = new Paint();
	        paint.setAntiAlias(true);//设置画笔无锯齿
	        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
	        canvas.drawBitmap(mask, 0, 0, paint);
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect dstRect = new Rect(0, 0, mask.getWidth(), mask.getHeight());

			// The height of the photo band that matches the mask's aspect ratio at the photo's
			// full width.
			int height = bitmap.getWidth() * mask.getHeight() / mask.getWidth();
			int left = 0;
			int right = bitmap.getWidth();
			// For example, mask 100x120 and photo 200x300 give height 240, top 30 and src
			// (0,30,200,270).
			int top = (bitmap.getHeight() - height) / 2;
			int bottom = top + height;

			final Rect srcRect = new Rect(left, top, right, bottom);
	        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			if (out != bitmap) {
				bitmap.recycle();
			}
		}
		return out;
		
	}
}
