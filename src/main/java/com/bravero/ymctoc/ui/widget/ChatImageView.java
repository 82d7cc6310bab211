/*
 * Turns each bitmap set on the view into a chat-bubble image. The bitmap is scaled so its longer
 * side is maxSideLength and clipped to a nine-patch mask. It is then drawn inset on the same
 * nine-patch, so a strokeWidth-wide rim of the patch shows as a border. The result is held by a
 * weak reference and reused until invalidate clears it.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.bravero.lc.R;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.lang.ref.WeakReference;

public class ChatImageView extends WebImageView {
    /**
     * Read from the max_rect attribute, defaulting to the px238 dimension.
     */
    private float maxSideLength;
    /**
     * Border width in pixels: 2 on screens denser than 2.0, else 1.
     */
    private final int strokeWidth;
    private int placeholderResId;
    /**
     * Weak, so the garbage collector may reclaim the result; a new one is then built.
     */
    private WeakReference<Bitmap> cachedBitmap;

    public ChatImageView (Context context, AttributeSet attrs) {
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        // The placeholder must name a nine-patch, since setImageBitmap uses it as the mask.
        placeholderResId = typedArray.getResourceId(R.styleable.ChatImageView_mask_res, -1);
        maxSideLength = typedArray.getDimension(R.styleable.ChatImageView_max_rect, getResources().getDimension(R.dimen.px238));

        if(DeviceInfoUtils.getScreenDensity(context)>2.0F){
            strokeWidth = 2 ;
        }else{
            strokeWidth = 1;
        }
        typedArray.recycle();
    }

    public Bitmap getRoundCornerImage(Bitmap stroke, Bitmap bitmap){
        int width = bitmap.getWidth(),  height = bitmap.getHeight();
        int right, bottom;

        // The output fits the longer side to maxSideLength and keeps the aspect ratio. Example:
        // maxSideLength 238 and a 400×200 bitmap give 238×119. A very thin bitmap keeps each side
        // at least 1 px.
        if(width >= height){
            bottom = Math.max(1, (int) (height*maxSideLength/width));
            right = Math.max(1, (int) maxSideLength);
        }else{
            right = Math.max(1, (int) (width*maxSideLength/height));
            bottom = Math.max(1, (int) maxSideLength);
        }

        // ARGB_8888 keeps the alpha that the mask produces.
        Bitmap output = Bitmap.createBitmap(right, bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, right, bottom);
        final Rect dst = new Rect(0, 0, right, bottom);

        paint.setAntiAlias(true);

        // The nine-patch is stretched to the full output size; its opaque pixels define the bubble
        // shape.
        NinePatch patcher = new NinePatch(stroke, stroke.getNinePatchChunk(), null);
        patcher.draw(canvas, src);

        // SRC_IN keeps the source pixels only where the patch is opaque; the whole bitmap is
        // scaled into dst.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, dst, paint);

        return output;
    }


    /**
     * The output matches the input size. Example: 238×119 with strokeWidth 2 draws the image at
     * (2,2)–(236,117), leaving a 2 px patch rim.
     */
    public Bitmap getStrokeImage(Bitmap stroke, Bitmap bitmap){
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect dst = new Rect(strokeWidth, strokeWidth, bitmap.getWidth() - strokeWidth, bitmap.getHeight() - strokeWidth);
        paint.setAntiAlias(true);

        NinePatch patcher = new NinePatch(stroke, stroke.getNinePatchChunk(), null);
        patcher.draw(canvas, src);
        canvas.drawBitmap(bitmap, null, dst, paint);

        return output;
    }

    @Override
    public void invalidate(){
        // Dropping the cache makes the next setImageBitmap rebuild from its argument.
        cachedBitmap = null;
        super.invalidate();
    }

    @Override
    public void setImageBitmap (Bitmap bitmap){
        if(bitmap == null){
            super.setImageBitmap(null);
            return;
        }
        Bitmap cachedResult = null;
        if(cachedBitmap != null){
            cachedResult = cachedBitmap.get();
        }

        // A live cached result is used whatever bitmap is passed, so a new image shows only after
        // invalidate.
        if(cachedResult != null && !cachedResult.isRecycled()){
            super.setImageBitmap(cachedResult);
            return;
        }

        // The mask is decoded again on every cache miss.
        Bitmap mask = BitmapFactory.decodeResource(getResources(), placeholderResId);
        Bitmap roundBitmap = getRoundCornerImage(mask, bitmap);
        Bitmap finalBitmap = getStrokeImage(mask, roundBitmap);

        cachedBitmap = new WeakReference<Bitmap>(finalBitmap);
        super.setImageBitmap(finalBitmap);
    }

}
