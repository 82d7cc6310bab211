/*
 * A single square image slot that lets the user take a photo or pick one from the gallery, then
 * decodes, rotates and stores it on a worker thread and uploads it. Tapping the image opens a
 * three-item dialog that starts the camera (request code 1) or the gallery (request code 0). The
 * hosting activity has to forward its onActivityResult here, because the picked or captured image
 * comes back through the activity. For a camera shot, imagePath is set before the capture starts
 * and read again when the result arrives. After decoding, a message to handler runs the upload on
 * the thread that built the view, and success reports a token, URL and bitmap to the
 * OnCommitListener.
 */
package com.bravero.ymctoc.ui.widget;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.IndexEvent;
import com.bravero.ymctoc.liequnet.api.UploadApis;
import com.bravero.ymctoc.net.model.ProductPicToken;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ImageAloneCommitView extends RelativeLayout implements View.OnClickListener {
    private BaseActivity activity;
    private WebImageView commitImage;
    private ImageView cancelImage;
    private OnCommitListener commitListener;
    /**
     * Posted in an IndexEvent on the default EventBus each time this view starts a pick or a
     * capture.
     */
    private int position;
    /**
     * Written by storeCapturedImageFile after decode and rotation; this file is what uploadImage
     * sends.
     */
    private File imageFile;
    private Dialog dialog = null;
    /**
     * Shared by the dialog, which sets the camera output path, the worker thread, which sets it on
     * every load, and the handler.
     */
    private String imagePath = null;
    private RelativeLayout mainLayout;
    /**
     * Written on the worker thread and read on the handler's thread once message 1 arrives.
     */
    private Bitmap bitmap;
    private ProductPicToken productPicToken;
    private String imageUrl;

    public ImageAloneCommitView(BaseActivity activity, int position) {
        super(activity);
        this.activity = activity;
        this.position = position;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.view_commit_img_alone, this);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        commitImage = (WebImageView) findViewById(R.id.img_commit);
        cancelImage = (ImageView) findViewById(R.id.img_cancel);
        commitImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
    }

    /**
     * The upload sends imageFile and not the path argument; the bitmap argument is what onSuccess
     * passes to the listener.
     */
    private void uploadImage(Bitmap bitmap, String path) {
        // The progress indicator shown here is hidden again in both the success and the fail
        // callback; onUploadFinish does nothing.
        activity.showLoadingProgress();
        UploadApis.uploadPic(activity, imageFile, new UploadApis.OnGetUploadResponseListener() {
            @Override
            public void onUploadSuccessResponse(String token, String imageUrl) {
                activity.hideLoadingProgress();
                productPicToken = new ProductPicToken();
                productPicToken.setImageToken(token);
                // The callback's imageUrl parameter hides the field, so the outer instance is
                // named; onClick later reports this URL on cancel.
                ImageAloneCommitView.this.imageUrl = imageUrl;
                if (commitListener != null) {
                    commitListener.onSuccess(productPicToken, imageUrl, bitmap);
                    // The tap target is disabled only when a listener is set, so a filled slot
                    // cannot reopen the picker.
                    commitImage.setEnabled(false);
                }
            }

            @Override
            public void onUploadFail() {
                activity.hideLoadingProgress();
                YmToastUtils.showToast(activity, "上传失败");
            }

            @Override
            public void onUploadFinish() {

            }
        });
    }

    private void loadImageFromPath(final String path) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                imagePath = path;
                // A null result means the file could not be decoded, so the toast goes through the
                // app handler and the method returns without sending message 1.
                bitmap = ImageUtils.decodeSampledBitmapFromFile(imagePath, 1280, 1280);
                if (bitmap == null) {
                    YmApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            YmToastUtils.showToast(activity, "图片文件不存在");
                        }
                    });
                    return;
                } else {
                    // Turns the bitmap by the EXIF angle, for example 90 degrees for
                    // ORIENTATION_ROTATE_90, and then writes it to a file that replaces imageFile.
                    bitmap = ImageUtils.rotateImage(bitmap, getExifRotation(imagePath));
                    imageFile = ImageUtils.storeCapturedImageFile(bitmap, imagePath);
                }
                // This is sent only after a successful decode. The handler then calls the upload on the thread
                // that built this view, after the background work is done.
                handler.obtainMessage(1).sendToTarget();
            }
        };
        new Thread(load).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view; only
     * message 1 is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                uploadImage(bitmap, imagePath);
            }
        }
    };

    /**
     * Maps the EXIF orientation tag to degrees. An unreadable file, a missing tag (read as 0) and
     * the mirrored or transposed orientations all give 0, and ORIENTATION_ROTATE_270 gives 270.
     */
    private int getExifRotation(String filepath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotation = 0;
        if (exif == null) { return rotation; }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
        case ExifInterface.ORIENTATION_NORMAL:
            rotation = 0;
            break;

        case ExifInterface.ORIENTATION_ROTATE_90:
            rotation = 90;
            break;

        case ExifInterface.ORIENTATION_ROTATE_180:
            rotation = 180;
            break;

        case ExifInterface.ORIENTATION_ROTATE_270:
            rotation = 270;
            break;

        default:
            break;
        }
        return rotation;
    }

    private void showPickDialog() {
        // Item positions follow the array order: 0 is camera, 1 is gallery, 2 is cancel. The
        // click's position parameter hides the field, so the event uses
        // ImageAloneCommitView.this.position.
        dialog = DialogUtils.showListDialog(activity, "上传图片", new String[] { "拍照", "从相册中选取", "取消" }, null, null,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            // Request code 0 must match the gallery case in onActivityResult.
                            activity.startActivityForResult(intent, 0);
                            EventBus.getDefault().post(new IndexEvent(ImageAloneCommitView.this.position));
                        } else if (position == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The generated path is kept in imagePath so that case 1 of
                            // onActivityResult can load the photo the camera writes there.
                            imagePath = ImageUtils.generateTempPictureFilePath(imagePath).getAbsolutePath();
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                            EventBus.getDefault().post(new IndexEvent(ImageAloneCommitView.this.position));
                            // Request code 1 must match the camera case in onActivityResult.
                            activity.startActivityForResult(intent, 1);
                        } else if (position == 2) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private static boolean isSdCardMounted() {
        // Compares the external storage state with MEDIA_MOUNTED; the camera result is loaded only
        // when this holds.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before data is touched.
        if (resultCode == Activity.RESULT_CANCELED) { return; }
        switch (requestCode) {
        case 0:
            Uri originalUri = data.getData();
            String path;
            // This constant is the shared MediaColumns DATA column, so it also resolves the file
            // path of an image row.
            String[] proj = { MediaStore.Audio.Media.DATA };
            Cursor cursor = activity.getContentResolver().query(originalUri, proj, null, null,
                    null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(proj[0]);
                // The path is null when the column is missing or the cursor has no row.
                path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
                cursor.close();
                loadImageFromPath(path);
            } else {
                // Without a cursor, the URI's own path is used, for example for a file URI, and it
                // is loaded only when it is non-null.
                path = originalUri.getPath();
                if (path != null) {
                    loadImageFromPath(path);
                }
            }
            break;
        case 1:
            if (isSdCardMounted()) {
                // Reuses the imagePath set when the camera was launched.
                loadImageFromPath(imagePath);
            } else {
                YmToastUtils.showToast(activity, "未找到存储卡，无法存储照片！");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_commit:
            showPickDialog();
            break;
        case R.id.img_cancel:
            if (commitListener != null) {
                // Reports the URL stored by the upload or by setImageUrl; it is null if neither
                // has run.
                commitListener.onCancel(imageUrl);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sets the inner layout to size by size pixels, so the slot is always square.
     */
    public void setSquareSize(int size) {
        LayoutParams params = (LayoutParams) mainLayout.getLayoutParams();
        params.width = size;
        params.height = size;
        mainLayout.setLayoutParams(params);
        mainLayout.invalidate();
    }

    /**
     * Shows an already uploaded image, blocks further picking and reveals the cancel icon. The
     * parent calls this when it rebuilds its slots after an upload.
     */
    public void setImageUrl(String imageUrl, Bitmap bitmap) {
        commitImage.setImageBitmap(bitmap);
        this.imageUrl = imageUrl;
        commitImage.setEnabled(false);
        cancelImage.setVisibility(VISIBLE);
    }

    public void setOnCommitListener(OnCommitListener listener) {
        this.commitListener = listener;
    }

    public interface OnCommitListener {
        public void onSuccess(ProductPicToken token, String url, Bitmap bitmap);

        public void onCancel(String imageUrl);
    }
}
