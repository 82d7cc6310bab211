/*
 * Center-crops a bitmap to a square and rounds its corners, returning a new ARGB_8888 bitmap and
 * recycling the input. Two lazily created shared instances use corner ratios 0.2 and 0.1, and the
 * radius is the ratio times the side, halved. The rounded rectangle is drawn first, then the image
 * is drawn with SRC_IN so only its inside remains.
 */
package com.bravero.ymsdk.widget.image.processer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravero.ymsdk.widget.image.WebImageView;

public class RoundImageProcesser implements WebImageView.ImageProcesser {
	
	private static RoundImageProcesser smallRoundInstance;  
	private static RoundImageProcesser bigRoundInstance;
	
	/**
	 * The corner diameter as a fraction of the square side. Calling setRound on a shared instance
	 * changes it for all of that instance's users.
	 */
	private float roundRatio = 0.1f;
	
	RoundImageProcesser(){
		
	}
	
	
	public static synchronized RoundImageProcesser getBigRound(Context context){
		if(bigRoundInstance == null){
			bigRoundInstance = new RoundImageProcesser();
			bigRoundInstance.setRound(context, 0.2f);
		}
		return bigRoundInstance;
	}
	
	public static synchronized RoundImageProcesser getSmallRound(Context context){
		if(smallRoundInstance == null){
			smallRoundInstance = new RoundImageProcesser();
			smallRoundInstance.setRound(context, 0.1f);
		}
		return smallRoundInstance;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap out = bitmap;
		
		if (bitmap != null) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			final Paint paint = new Paint();
			int l = (bitmap.getWidth() - size) / 2;
			int t = (bitmap.getHeight() - size) / 2;
			final Rect src = new Rect(l, t, l + size, t + size);
			final Rect dest = new Rect(0, 0, size, size);
			final RectF rectF = new RectF(dest);
	        paint.setAntiAlias(true);//设置画笔无锯齿
	        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
	        
	        // For a 200x300 image, size 200 gives radius 20 at ratio 0.2 and 10 at ratio 0.1.
	        int radiusX = (int)(roundRatio * (float)size / 2);//直径的一半即为半径
	        int radiusY = (int)(roundRatio * (float)size / 2);//直径的一半即为半径
	        // Below radius 1 no Xfermode is set, and the crop is drawn with square corners.
	        if ((radiusX >= 1) && (radiusY >= 1)) {
				canvas.drawRoundRect(rectF, radiusX, radiusY, paint);

		        //设置当俩个图形相交时的模式，SRC为取源图形，DST为取目标图形，
		        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}

	        canvas.drawBitmap(bitmap, src, dest, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形
			if (out != bitmap) {
				bitmap.recycle();
			}
		}
		return out;
		
	}
	

	
	public void setRound(Context context, float ratio){
		roundRatio = ratio;
	}
	

}
