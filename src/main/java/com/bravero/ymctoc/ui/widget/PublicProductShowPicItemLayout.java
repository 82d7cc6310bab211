/*
 * Shows one picture slot of a product picture picker: a fixed-size frame holding a web image,
 * overlays for uploading and upload-failed, and an optional main-picture label. The owner switches
 * the slot between an add-picture prompt, an empty slot and a filled one, and the addPic, hasPic
 * and mainPic flags record which state holds. Each tap goes to the listener with the current image
 * path and this slot, so the owner decides what a tap means. The upload state, index and large
 * image URL are plain values the owner stores here.
 */
package com.bravero.ymctoc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;

public class PublicProductShowPicItemLayout extends FrameLayout {
	
	//图片图层
	@From(R.id.show_pic_imageview)
	private WebImageView picImageView;
	@From(R.id.upload_failed)
	private TextView uploadFailedView;
	@From(R.id.uploading)
	private TextView uploadingView;
	
	//获取来自图库和拍照的图片的地址
	private String imagePath;
	
	//图片被标记为主图
	private TextView mainPicTagView;
	
	//是否展示“添加照片”的图片
	private boolean addPic;
	
	//是否已经为图片打上了“主图”
	private boolean mainPic;
	
	//本地的Context
	private Context context;
	
	//点击事件的监听
	private final PublicProductPicShowListener listener;
	
	//本地窗口的宽和高
	private int itemWidth;
	private int itemHeight;
	
	//本地的主图窗口
	private FrameLayout container;
	
	//标识位：检测是否添加了图片，默认没有添加
	private boolean hasPic = false;
	
	/**
	 * 每个发布窗口的标识，点击事件时用到
	 */
	private int index;
	
	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	/**
	 * 商品大图的url
	 */
	private String bigImageUrl;
	
	/**
	 * The width and height size the inner container and are kept so the main-picture label can
	 * span the full slot width.
	 */
	public PublicProductShowPicItemLayout(Context context, int width, int height, PublicProductPicShowListener listener) {
		super(context);
		this.context = context;
		itemWidth = width;
		itemHeight = height;
		// The container is inflated without a parent, so the fixed-size LayoutParams set next are
		// what sizes it inside this frame.
		container = (FrameLayout)LinearLayout.inflate(context, R.layout.public_show_pic_item, null);
		LayoutParams lp = new LayoutParams(width, height);
		container.setLayoutParams(lp);
        addView(container);
		// Injector fills the @From fields from the added container. It must run after addView and
		// before any of those fields is used, because the next line already touches picImageView.
		Injector.inject(this);
		picImageView.setBackgroundColor(getResources().getColor(R.color.c_f0));
		this.listener = listener;
		setClickable(true);
        // Taps reach the listener in every state, including add-picture and empty. imagePath is
        // not cleared by those states, so it can still hold an earlier path.
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	PublicProductShowPicItemLayout.this.listener.clickImage(imagePath, PublicProductShowPicItemLayout.this);
            }
        });
	}
	
	/**
	 * 1、设置进图库和拍照的图片路径
	 * 2、当前图片不能为添加类型
	 * @param ImagePath
	 */
	public void setImagePath(String ImagePath) {
		// addPic and hasPic are set before the image loads, so the owner sees the slot as filled
		// at once.
		this.imagePath = ImagePath;
		this.addPic = false;
		hasPic = true;
		picImageView.setImageUrl(ImagePath, true);
		postInvalidate();
	}
	
	public String ImagePath() {
		return imagePath;
	}

	/**
	 * 显示添加照片的图标
	 */
	public void setAsAddPic(int resId) {
		// The main flag is reset along with hasPic, and both upload overlays are hidden, so a slot
		// reused after a failed upload shows only the add icon.
		this.addPic = true;
		mainPic = false;
		hasPic = false;
		picImageView.setImageResource(R.drawable.add_pic_selector);
		uploadFailedView.setVisibility(View.GONE);
		uploadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 清除图片
	 */
	public void setEmptyView() {
		// Only the flags, the image and the overlays are reset here; imagePath and the
		// main-picture label keep their current state.
		hasPic = false;
		mainPic = false;
		picImageView.setBackgroundColor(getResources().getColor(R.color.c_f0));
		picImageView.setImageBitmap(null);
		uploadFailedView.setVisibility(View.GONE);
		uploadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 图片上传中
	 */
	public void setUploading() {
		uploadFailedView.setVisibility(View.GONE);
		uploadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 图片上传失败
	 */
	public void setUploadFaile() {
		// addPic is cleared as well, marking the slot as a real picture whose upload failed.
		addPic = false;
		uploadFailedView.setVisibility(View.VISIBLE);
		uploadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 图片上传成功
	 */
	public void setUploadSuccess() {
		uploadFailedView.setVisibility(View.GONE);
		uploadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 标记主图
	 */
	@SuppressLint("ResourceAsColor")
	public void setMainPic() {
		// The label view is created once and then reused. The parent check stops repeated calls
		// from adding it to container twice, which Android rejects with an exception.
		if (mainPicTagView == null) {
			mainPicTagView = new TextView(context);
		}
		// The label is as wide as the slot and 20 dp tall, pinned to the bottom centre of the
		// container.
		LayoutParams params = new LayoutParams(itemWidth, DeviceInfoUtils.dip2px(getContext(), 20));
		params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		mainPicTagView.setLayoutParams(params);
		mainPicTagView.setTextColor(getResources().getColor(R.color.white));
		if (mainPicTagView.getParent() == null) {
			container.addView(mainPicTagView);
		}
		// The label is stored as a tag on container so clearMainPic can find it. clearMainPic does
		// nothing until this method has run once.
		container.setTag(R.id.tag_view, mainPicTagView);
		mainPicTagView.setVisibility(View.VISIBLE);
		mainPicTagView.setText("主图");
		mainPicTagView.setGravity(Gravity.CENTER);
		mainPicTagView.setBackgroundColor(getResources().getColor(R.color.text_black));
		mainPicTagView.setAlpha(0.75f);
		mainPic = true;
		hasPic = true;
	}
	
	/**
	 * 1、去除主图的标记
	 */
	public void clearMainPic() {
		// The label is only hidden and stays in container, so a later setMainPic shows the same
		// view again.
		if (container.getTag(R.id.tag_view) != null) {
			mainPicTagView = (TextView) container.getTag(R.id.tag_view);
			mainPicTagView.setVisibility(View.GONE);
			mainPic = false;
		}
	}

	public boolean isHasPic() {
		return hasPic;
	}
	
	/**
	 * The owner implements this to react to taps. It also receives the slot, so one listener can
	 * serve every slot.
	 */
	public interface PublicProductPicShowListener
	{
		public void clickImage(String imagePath, PublicProductShowPicItemLayout layout);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isMainPic() {
		return mainPic;
	}

	public boolean isAddPic() {
		return addPic;
	}

	public void setBitmap(Bitmap bitmap) {
		addPic = false;
		hasPic = true;
		picImageView.setImageBitmap(bitmap);
	}
	
	/**
	 * The bytes are decoded down toward reqWidth by reqHeight before display. setBitmap then sets
	 * hasPic again and clears addPic.
	 */
	public void setBitmapByByte(byte[] imageData, int reqWidth, int reqHeight) {
		hasPic = true;
		Bitmap frontBitmap = ImageUtils.decodeSampledBitmapFromByte(imageData, reqWidth, reqHeight);
		setBitmap(frontBitmap);
	}
	
	/**
	 * 图片上传时记录当前图片的上传状态
	 */
	private int uploadState = 0;

	/**
	 * @return the uploadState
	 */
	public int getUploadState() {
		return uploadState;
	}

	/**
	 * @param uploadState the uploadState to set
	 */
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
	
	public static final int TYPE_TOPIC = 2;
	public static final int TYPE_PRODUCT = 2;
}
