/*
 * Crops a bitmap to its centered square and masks it to a circle, returning a new ARGB_8888
 * bitmap. The shared instance comes from getInstance, and process recycles its input, so callers
 * must keep only the returned bitmap.
 */
package com.bravero.ymsdk.widget.image.processer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravero.ymsdk.widget.image.WebImageView;

public class CircleImageProcesser implements WebImageView.ImageProcesser {
	private static CircleImageProcesser instance;
	private CircleImageProcesser(){}
	
	public static synchronized CircleImageProcesser getInstance(){
		if(instance == null)
			instance = new CircleImageProcesser();
		return instance;
	}
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap out = bitmap;
		if (bitmap != null) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			if (circle != null) {
				Canvas canvas = new Canvas(circle);
				final Paint paint = new Paint();
				// The offsets center the crop on the longer side. For example, 300x200 gives size
				// 200, l 50, t 0 and src (50,0,250,200).
				int l = (bitmap.getWidth() - size) / 2;
				int t = (bitmap.getHeight() - size) / 2;
				final Rect src = new Rect(l, t, l + size, t + size);
				final Rect dest = new Rect(0, 0, size, size);
				final RectF rectF = new RectF(dest);
		        paint.setAntiAlias(true);//设置画笔无锯齿
		        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
		        // A corner radius of half the side turns the square into a circle, whose opaque
		        // pixels then act as the mask.
		        canvas.drawRoundRect(rectF, size/2, size/2, paint);

		        //设置当俩个图形相交时的模式，SRC为取源图形，DST为取目标图形，
		        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		        canvas.drawBitmap(bitmap, src, dest, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
				if (circle != bitmap) {
					bitmap.recycle();
				}
				out = circle;
			}
		}
		return out;		
	}
}
