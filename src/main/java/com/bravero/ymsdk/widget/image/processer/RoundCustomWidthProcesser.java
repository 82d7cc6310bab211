/*
 * Rounds the corners of a bitmap, first rescaling it to a fixed box when either side falls outside
 * 90 to 230 pixels. It also converts bitmaps to JPEG bytes and decodes bytes with a size cap. Two
 * lazily created shared instances use corner ratios 0.2 and 0.1. process draws a rounded
 * rectangle, sets SRC_IN and then draws the image, so only pixels inside the rectangle survive.
 * The bitmap drawn is recycled afterwards, so callers must keep only the returned bitmap.
 */
package com.bravero.ymsdk.widget.image.processer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravero.ymsdk.widget.image.WebImageView;

import java.io.ByteArrayOutputStream;

public class RoundCustomWidthProcesser implements WebImageView.ImageProcesser  {
	
	private static RoundCustomWidthProcesser smallRoundInstance;  
	
	private static RoundCustomWidthProcesser bigRoundInstance;  
	
	/**
	 * The fraction of the shorter side used as the corner diameter. Shared instances keep whatever
	 * value setRound last stored.
	 */
	private float roundRatio = 0.1f;
	
	private RoundCustomWidthProcesser(){
		
	}
	
	
	public static synchronized RoundCustomWidthProcesser getBigRound(Context context){
		if(bigRoundInstance == null){
			bigRoundInstance = new RoundCustomWidthProcesser();
			bigRoundInstance.setRound(context, 0.2f);
		}
		return bigRoundInstance;
	}
	
		public static synchronized RoundCustomWidthProcesser getSmallRound(Context context){
			if(smallRoundInstance == null){
				smallRoundInstance = new RoundCustomWidthProcesser();
				smallRoundInstance.setRound(context, 0.1f);
			}
			return smallRoundInstance;
		}

	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap out = bitmap;
		
		if (bitmap != null) {
			// The corner radius comes from this size, updated after any scaling.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			
			int heigth = bitmap.getHeight();
			int width = bitmap.getWidth();
			// This is an integer quotient, so aspectRatio > 1 only when width is at least twice height.
			// 300x200 gives 1 and becomes 230x230, while any taller-than-wide image gives 0 and
			// becomes 170x230.
			int aspectRatio = width/heigth;
			// Images outside 90..230 px are scaled to a fixed size depending on their aspect ratio
			if ((width > 230 || heigth > 230) || (width < 90 || heigth < 90)) {
				int h = 230;
				int w = 230;
				if(aspectRatio > 1){
					w = 230;
					h = 170;
				}else if (aspectRatio == 1) {
					w = 230;
					h = 230;
				} else if (aspectRatio < 1) {
					w = 170;
					h = 230;
				}
				 bitmap = zoomImage(bitmap, w, h);
				 width = bitmap.getWidth();
				 heigth = bitmap.getHeight();
				 size = Math.min(width, heigth);
			}
			// The output matches the possibly scaled image, so src and dest cover the same full
			// area and nothing is cropped.
			out = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			final Paint paint = new Paint();
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final Rect dest = new Rect(0, 0, width, heigth);
			final RectF rectF = new RectF(dest);
	        paint.setAntiAlias(true);//设置画笔无锯齿
	        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
	        
	        // For a 230x170 image, size is 170, so ratio 0.2 gives radius 17 and ratio 0.1 gives
	        // 8.
	        int radiusX = (int)(roundRatio * (float)size / 2);//直径的一半即为半径
	        int radiusY = (int)(roundRatio * (float)size / 2);//直径的一半即为半径
	        // Below radius 1 the Xfermode is never set, so the image is drawn unmasked with square
	        // corners. With ratio 0.1 this happens when size is under 20.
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
	

	
	/**
	 * Only ratio is stored; context is not read.
	 */
	public void setRound(Context context, float ratio){
		roundRatio = ratio;
	}
	
	  
	/**
	 * Scales each axis on its own to the requested size with bilinear filtering, so the source
	 * aspect ratio is not kept.
	 */
	public Bitmap zoomImage(Bitmap bgImage, double newWidth,  
			  
			double newHeight) {  
		 // 获取这个图片的宽和高  
			 final float width = bgImage.getWidth();  

			 final float height = bgImage.getHeight();  

			 // 创建操作图片用的matrix对象  
			 Matrix matrix = new Matrix();  

			 // 计算宽高缩放率  
			 float scaleWidth = ((float) newWidth) / width;  

			 float scaleHeight = ((float) newHeight) / height;  

			 // 缩放图片动作  
			 matrix.postScale(scaleWidth, scaleHeight);  

		 return Bitmap.createBitmap(bgImage, 0, 0, (int) width,  

		(int) height, matrix, true);  


	}
	
	
	
	/** 
	  * 将bitmap转为byte[]数组 
	  */  
	    public byte[] bitmap2ByteArray(Bitmap bitmap) {  
	        // Returns null for a null bitmap; otherwise returns the JPEG encoding at quality 80.
	        byte[] result = null;  
	  
	        if (bitmap != null) {  
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	  
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
	  
	            result = baos.toByteArray();  
	        }  
	  
	        return result;  
	    }  
	  
	    /** 
	     * 将byte[]数组转为bitmap 
	     */  
	    public static Bitmap getBitmapByBytes(byte[] array) {  
	        BitmapFactory.Options options = new BitmapFactory.Options();  
	        // The first pass only reads the dimensions into options, without decoding pixels.
	        options.inJustDecodeBounds = true;  
	  
	        BitmapFactory.decodeByteArray(array, 0, array.length, options);  
	  
	        int height = options.outHeight;  
	        int width = options.outWidth;  
	        int scaleSize = 1;  
	  
	        // The sample size doubles until both sides divided by it are at most 230. For example,
	        // 1000x600 goes through 1, 2, 4 and 8, giving about 125x75.
	        while (height/scaleSize > 230 || width/scaleSize > 230) {  
	            scaleSize *= 2;  
	        }  
	  
	        options.inJustDecodeBounds = false;  
	        options.inSampleSize = scaleSize;  
	  
	        return BitmapFactory.decodeByteArray(array, 0, array.length, options);  
	    }  
}
