/*
 * Carries an image, the on-screen Rect of its thumbnail and its scale type across an Intent as a
 * Parcelable. The image is written as a Serializable, then the rect, then the scale type's name,
 * and CREATOR reads them back in that same order. The bitmap is not parcelled: setBit and getBit
 * go through one static weak reference shared by all instances.
 */
package com.bravero.ymctoc.ui.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bravero.ymctoc.net.model.BaseImage;

import java.lang.ref.WeakReference;

/**
 * 打开大图页时带过去的图片信息：图片、缩略图在屏幕上的位置和它的缩放方式，随 Intent 以 Parcelable 传
 * （多张时放在 ArrayList 里，列表打包时逐个按 Parcelable 写入）。
 * 已经显示出来的位图不随 Intent 传，只放在 weakBitmap 里。
 */
public class ImageInfo implements Parcelable {

    /**
     * setBit 交给大图页的位图，大图页关闭时置 null。
     */
    public static WeakReference<Bitmap> weakBitmap;

    private BaseImage image;

    private Rect rect;

    private ImageView.ScaleType type;

    public ImageInfo() {
    }

    public ImageInfo(BaseImage image, Rect rect, ImageView.ScaleType type) {
        this.image = image;
        this.rect = rect;
        this.type = type;
    }

    public Bitmap getBit() {
        // Null both before any setBit call and after the bitmap has been garbage collected, so
        // callers must handle null.
        return weakBitmap == null ? null : weakBitmap.get();
    }

    public BaseImage getImage() {
        return image;
    }

    public Rect getRect() {
        return rect;
    }

    public ImageView.ScaleType getType() {
        return type;
    }

    public void setBit(Bitmap bit) {
        // Replaces the shared reference for every ImageInfo, not only this one; the last call
        // wins.
        weakBitmap = new WeakReference<Bitmap>(bit);
    }

    public void setImage(BaseImage image) {
        this.image = image;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setType(ImageView.ScaleType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly; reordering one side breaks
        // decoding.
        dest.writeSerializable(image);
        dest.writeParcelable(rect, flags);
        // The enum goes as its name so valueOf can restore it; a null type is written as a null
        // string.
        dest.writeString(type == null ? null : type.name());
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            ImageInfo info = new ImageInfo();
            info.image = (BaseImage) source.readSerializable();
            info.rect = source.readParcelable(Rect.class.getClassLoader());
            String typeName = source.readString();
            // A null string means no scale type was set; valueOf throws IllegalArgumentException
            // for a name that is not a ScaleType constant.
            info.type = typeName == null ? null : ImageView.ScaleType.valueOf(typeName);
            return info;
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
