/*
 * Lets a BaseActivity attach up to three uploaded pictures inside a given root layout. init wires
 * the add button, which opens a dialog offering camera, gallery or cancel. The host activity must
 * forward its results to onActivityResult. That method resolves a file path and hands it to a
 * background thread, which decodes, rotates by EXIF and stores the image into pictureFile. A
 * Handler message then runs uploadPicAndShow, which uploads the file. On success it records the
 * returned token and adds or reuses a thumbnail view. The token list and the view list share
 * indexes, which the delete listener keeps aligned.
 */
package com.bravero.ymctoc.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.UploadApis;
import com.bravero.ymctoc.net.model.ProductPicToken;
import com.bravero.ymctoc.net.model.ProductPicTokens;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.widget.RefundUploadPic;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadPicHelper {
	private ViewGroup rootView;
	private BaseActivity activity;
	// 选择图片来源的dialog
	private Dialog listDialog = null;

	// 待上传的图片文件
	private File pictureFile;
	
	/**
	 * Number of pictures currently shown. The add button refuses clicks once it reaches 3.
	 */
	private int picCount = 0;

	/**
	 * Thumbnail edge in pixels, computed from dp once in init. It stays 0 until init runs.
	 */
	private int picSize = 0;

	private int picMargin = 0;

	/**
	 * Camera output path before capture, then the path of the last picture loaded.
	 */
	private String picPath = null;

	private ImageView addPicButton;
	private ViewGroup picContainer;
	/**
	 * Thumbnail views; index i matches picTokens index i.
	 */
	private List<RefundUploadPic> refundPicViews = new ArrayList<RefundUploadPic>();
	private ArrayList<ProductPicToken> picTokens = new ArrayList<ProductPicToken>();

	private Bitmap bitmap;

	/**
	 * @return the file
	 */
	public File getFile() {
		return pictureFile;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(File file) {
		this.pictureFile = file;
	}

	/**
	 * Returns image tokens in the order their uploads succeeded.
	 */
	public ArrayList<String> getPicList() {
		ArrayList<String> tokens = new ArrayList<String>(picTokens.size());
		for (ProductPicToken picToken : picTokens) {
			tokens.add(picToken.getImageToken());
		}

		return tokens;
	}

	/**
	 * Wraps the helper's token list in a ProductPicTokens for the caller.
	 */
	public ProductPicTokens getPicTokens() {
		ProductPicTokens picTokens = new ProductPicTokens();
		picTokens.setTokens(this.picTokens);

		return picTokens;
	}

	/**
	 * Must run before any picture is chosen. The root must contain the addPic and refund_pic
	 * views. The 4dp margin and 75dp thumbnail size are computed only on the first init.
	 */
	public void init(BaseActivity activity, ViewGroup root) {
		this.rootView = root;
		this.activity = activity;
		addPicButton = (ImageView) this.rootView.findViewById(R.id.addPic);

		picContainer = (ViewGroup) this.rootView.findViewById(R.id.refund_pic);
		
		addPicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picCount >= 3) {
					YmToastUtils.showToast(rootView.getContext(),
							"最多上传3张图片");
				} else {
					showPicChooser();
				}
			}
		});

		if (picSize == 0) {
			picMargin = DeviceInfoUtils.dip2px(activity, 4.0F);
			picSize = DeviceInfoUtils.dip2px(activity, 75.0F);
		}
	}

	private void showPicChooser() {
		// Dialog positions are 0 for camera, 1 for gallery and 2 for cancel. Request codes 0
		// (gallery) and 1 (camera) must match the cases in onActivityResult.
		listDialog = DialogUtils.showListDialog(activity, "上传退款凭证", new String[] {"拍照", "从相册中选取", "取消" }, 
				null, null, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							activity.startActivityForResult(intent, 0);
						} else if (position == 0) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// The camera's output path is stored in the picPath field so
							// onActivityResult case 1 can load the same file.
							picPath = ImageUtils.generateTempPictureFilePath(picPath).getAbsolutePath();
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(picPath)));
							activity.startActivityForResult(getImageByCamera, 1);
						}else if(position == 2){
							listDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Uploads pictureFile as set by loadPicFromPath. The bitmap is used only for the thumbnail,
	 * and the loading indicator is hidden on both failure and success.
	 */
	private void uploadPicAndShow(Bitmap b, String path) {
		activity.showLoadingProgress();
		final Bitmap bitmap = b;
		UploadApis.uploadPic(activity, pictureFile,
				new UploadApis.OnGetUploadResponseListener() {
					@Override
					public void onUploadFinish() {
					}

					@Override
					public void onUploadFail() {
						activity.hideLoadingProgress();
						YmToastUtils.showToast(activity, "上传失败");
					}

					@Override
					public void onUploadSuccessResponse(String base64Id,
							String base64) {
						activity.hideLoadingProgress();
						final ProductPicToken picToken = new ProductPicToken();
						picToken.setImageToken(base64Id);
						picTokens.add(picToken);

						// When every shown picture has a view, a new view is appended, with a left
						// margin unless it is the first. For example, with 2 views the new one
						// gets index 2, picCount becomes 3 and the add button is hidden. Otherwise
						// the view at picCount gets the new bitmap and picCount jumps to the view
						// count.
						if(picCount == refundPicViews.size()){
							RefundUploadPic refundPicView = new RefundUploadPic(activity, bitmap, new PicDeleteListener(), picCount, picSize);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picSize, picSize);
							if(picCount != 0){
								layoutParams.setMargins(picMargin, 0, 0, 0);
							}
							refundPicView.setLayoutParams(layoutParams);
							refundPicViews.add(refundPicView);
							picContainer.addView(refundPicView);

							picCount++;
							updateViewsVisibility();
						}else{
							refundPicViews.get(picCount).setImageView(bitmap);
							picCount = refundPicViews.size();
						}
					}

				});
	}

	/**
	 * Removes the view, list entry and token at the same index, then renumbers later views so each
	 * index equals its position. For example, deleting index 0 of 3 leaves count 2, with the
	 * former views 1 and 2 renumbered to 0 and 1.
	 */
	private class PicDeleteListener implements RefundUploadPic.OnDelClickListener {

		@Override
		public void onClick(int position) {
			picContainer.removeViewAt(position);
			refundPicViews.remove(position);
			
			picCount--;
			for(int i=position;i<picCount;i++){
				refundPicViews.get(i).setIndex(i);
			}
			
			picTokens.remove(position);
			updateViewsVisibility();
		}
	}

	/**
	 * The add button shows while fewer than 3 pictures are present. The container is hidden when
	 * there are none.
	 */
	private void updateViewsVisibility() {
		if (picCount < 3) {
			addPicButton.setVisibility(View.VISIBLE);
		} else {
			addPicButton.setVisibility(View.GONE);
		}

		if (picCount == 0) {
			picContainer.setVisibility(View.GONE);
		} else {
			picContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees: 90, 180 or 270. Every other value, including
	 * flips, gives 0, as does an unreadable file.
	 */
	private int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			int digree = 0;
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			case ExifInterface.ORIENTATION_UNDEFINED:
			case ExifInterface.ORIENTATION_NORMAL:
			default:
				break;
			}
			return digree;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Runs off the main thread. It decodes a sampled bitmap bounded by 800x800, rotates it and
	 * stores it into pictureFile. The bitmap and pictureFile fields are then read by the handler
	 * on its own thread.
	 */
	private void loadPicFromPath(final String path) {
		Runnable task = new Runnable() {

			public void run() {
				picPath = path;
				bitmap = ImageUtils.decodeSampledBitmapFromFile(picPath,
						800, 800);
				if (bitmap == null) {
					// Decoding runs off the main thread, so the toast is shown on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							YmToastUtils.showToast(activity, "图片文件不存在");
						}
					});
					return;
				}else{
					bitmap = ImageUtils.rotateImage(bitmap, getExifRotation(picPath));
					pictureFile = ImageUtils.storeCapturedImageFile(bitmap, picPath);
				}

				// Message 1 hands control back to messageHandler to start the upload.
				messageHandler.obtainMessage(1).sendToTarget();
			}
		};
		Thread thread = new Thread(task);
		thread.start();
	};

	/**
	 * Created without a Looper, so it binds to the thread that constructs this helper. That must
	 * be the main thread for the upload and view changes to run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				uploadPicAndShow(bitmap, picPath);
				break;
			}
		}
	};

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount counts as false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cancelled results are ignored. Any other result code is treated as success, and data is used
	 * without a null check in the gallery case.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		switch (requestCode) {
		case 0:
			// Gallery case: resolves the file path through the DATA column. If the cursor is
			// non-null but yields no row, picPath stays null and is still passed on. If the query
			// returns no cursor, the raw path of the URI is used instead.
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
			String picPath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(proj[0]);
				if (columnIndex >= 0 && cursor.moveToFirst()) {
					picPath = cursor.getString(columnIndex);
				}
				cursor.close();
				Log.d("picpath", "path:" + picPath);
				loadPicFromPath(picPath);
			} else {
				if (uri != null) {
					String path = uri.getPath();
					if (path != null) {
						Log.d("uripath", "path:" + path);
						loadPicFromPath(path);
					}
				}
			}
			break;
		case 1:
			// Uses this.picPath, the field set before launching the camera, not the local picPath
			// of the gallery case.
			if (hasSdcard()) {
				loadPicFromPath(this.picPath);
			} else {
				YmToastUtils.showToast(activity, "未找到存储卡，无法存储照片！");
			}
			break;
		}
	}
}
