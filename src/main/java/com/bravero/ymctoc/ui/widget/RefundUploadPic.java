/*
 * Thumbnail of a picked refund picture with a delete icon laid over its corner. The picture is
 * size by size pixels and offset by the space_c margin on its top and left. The delete icon keeps
 * its own size at the top-left, so it overlaps the picture's corner. Tapping the icon reports the
 * current index to the delete listener.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import com.bravero.lc.R;

public class RefundUploadPic extends RelativeLayout {

    public RefundUploadPic(Context context, Bitmap bitmap, OnDelClickListener deleteListener, int index, int size) {
        super(context);

        this.context = context;

        this.deleteListener = deleteListener;
        this.bitmap = bitmap;
        this.index = index;
        this.size = size;
        init();
    }

    ImageView picView;

    ImageView deleteView;

    private Context context;

    /**
     * Read when the delete icon is tapped, so setIndex changes the position reported, for example
     * after earlier pictures are removed.
     */
    private int index = 0;

    private int size = 0;

    /**
     * Decodes a raw resource into a bitmap and always closes the stream, ignoring errors from
     * closing.
     */
    private Bitmap decodeBitmap(int id) {
        InputStream in = getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private OnDelClickListener deleteListener;

    Bitmap bitmap;

    private void init() {


        picView = new ImageView(context);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picView.setImageBitmap(bitmap);
        // Added first, so the delete icon, added last, draws on top of it.
        addView(picView);

        deleteView = new ImageView(context);
        deleteView.setImageBitmap(decodeBitmap(R.drawable.public_product_del_pic));

        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.space_c), getResources().getDimensionPixelSize(R.dimen.space_c), 0, 0);

        picView.setLayoutParams(params);

        // Without a listener the icon is still shown, but taps do nothing.
        if (deleteListener != null) {
            deleteView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteListener.onClick(index);
                }
            });
        }

        addView(deleteView);
    }

    /**
     * Replaces only the displayed image; the bitmap field keeps the value from the constructor.
     */
    public void setImageView(Bitmap bitmap) {
        picView.setImageBitmap(bitmap);

    }

    public void setIndex(int index) {
        this.index = index;
    }


    public interface OnPicItemClickListener {

        void onClick(int position);
    }

    public interface OnDelClickListener {

        void onClick(int position);
    }
}
