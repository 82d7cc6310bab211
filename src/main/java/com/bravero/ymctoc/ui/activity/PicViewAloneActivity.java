/*
 * Shows one image full screen with an enter animation that grows it from its thumbnail's on-screen
 * rect and an exit animation that shrinks it back. start passes an ImageInfo that holds the
 * thumbnail rect, image sizes, scale type and either a ready bitmap or image URLs. After layout, a
 * posted runnable fades the background in and animates the PinchImageView's mask and outer matrix
 * from the thumbnail placement to full view. finish replays these in reverse before really
 * finishing. A long press offers to save the big image into the media store.
 */
package com.bravero.ymctoc.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.AnimEvent;
import com.bravero.ymctoc.ui.model.ImageInfo;
import com.bravero.ymctoc.ui.widget.PinchImageView;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;

public class PicViewAloneActivity extends BaseActivity{

    private WebImageView picImageView;
    private View backgroundView;

    private ObjectAnimator alphaAnimator;
    /**
     * Arrives in screen coordinates and is shifted into the view's own coordinates once layout is
     * known.
     */
    private Rect startRect;
    private RectF maskRect;
    /**
     * maskRect and outerMatrix are built by the enter runnable and reused by finish as the targets
     * of the exit animation.
     */
    private Matrix outerMatrix;
    private ImageInfo imageInfo;

    /**
     * Created when the activity is constructed on the main thread, so a message sent from the save
     * thread shows its toast on the main thread.
     */
    private Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showToast(R.string.address_save_success);
        }
    };

    private void showOperationDialog(final String image) {
        DialogUtils.showListDialog(this, "操作", getResources().getStringArray(R.array.deal_pic), null, null, -1, new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first entry of the deal_pic array does anything; other positions are
                // ignored.
                if (position == 0) {
                    //保存图片
                    new Thread() {
                        public void run() {
                            try {
                                // Reads the image loader's disk-cache file for that URL and
                                // inserts it on a background thread. The success toast is sent
                                // only after insertImage returns without a FileNotFoundException.
                                File file = ImageLoader.getInstance().getDiskCache().get(image);
                                // The timestamp in the title keeps each saved copy's name
                                // distinct.
                                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "shop_" + System.currentTimeMillis(), "shop");
                                saveHandler.sendEmptyMessage(0);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
    }
    private void loadImageInfo(){
        imageInfo = getIntent().getParcelableExtra("extra_info");
        startRect = imageInfo.getRect();
    }

    private void setupView(){
        picImageView = (PinchImageView)findViewById(R.id.pic);
        backgroundView = findViewById(R.id.background);
        // With no bitmap passed in, the small image URL shows at once and the big image replaces
        // it when loading completes. A failed load leaves the small image in place.
        if (imageInfo.getBit() == null) {
            picImageView.setImageUrl(imageInfo.getImage().getImageUrl());
            ImageLoader.getInstance().loadImage(imageInfo.getImage().getBigImageUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    picImageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            picImageView.setImageBitmap(imageInfo.getBit());
        }
        // Posted so it runs after layout, when the view's size and global position are known.
        picImageView.post(new Runnable() {
            @Override
            public void run() {
                picImageView.setAlpha(1f);

                alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", new float[]{0f,1f});
                alphaAnimator.setDuration(200);
                alphaAnimator.start();

                Rect rect = new Rect();
                picImageView.getGlobalVisibleRect(rect);
                // Only the vertical offset is removed; for example, a thumbnail top of 500 with
                // the view's global top at 75 becomes 425 inside the view.
                startRect.top = startRect.top - rect.top;
                startRect.bottom = startRect.bottom - rect.top;
                maskRect = new RectF(startRect);


                // The mask jumps to the thumbnail rect with duration 0, then widens to the whole
                // view over 200 ms, matching the fade.
                RectF fullRect = new RectF(0, 0, picImageView.getWidth(), picImageView.getHeight());

                ((PinchImageView)picImageView).zoomMaskTo(maskRect, 0);
                ((PinchImageView)picImageView).zoomMaskTo(fullRect, 200);

                RectF startScaledRect = new RectF();
                PinchImageView.MathUtils.calculateScaledRectInContainer(new RectF(startRect),imageInfo.getImage().getWidth(),imageInfo.getImage().getHeight(),imageInfo.getType(), startScaledRect);
                RectF fitCenterRect = new RectF();
                PinchImageView.MathUtils.calculateScaledRectInContainer(new RectF(0, 0, picImageView.getWidth(), picImageView.getHeight()),
                        imageInfo.getImage().getWidth(), imageInfo.getImage().getHeight(), ImageView.ScaleType.FIT_CENTER, fitCenterRect);

                outerMatrix = new Matrix();
                // This matrix maps the image's fit-center rect onto where it sat in the thumbnail.
                // It is applied instantly and then animated to the identity matrix, so the image
                // travels from the thumbnail's place to fit-center.
                PinchImageView.MathUtils.calculateRectTranslateMatrix(fitCenterRect, startScaledRect, outerMatrix);

                ((PinchImageView) picImageView).outerMatrixTo(outerMatrix, 0);
                ((PinchImageView) picImageView).outerMatrixTo(new Matrix(), 200);
            }
        });
        picImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picImageView.playSoundEffect(SoundEffectConstants.CLICK);
                finish();
            }
        });
        //长按弹出操作菜单(保存图片)
        picImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOperationDialog(imageInfo.getImage().getBigImageUrl());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }
    public static void start(Context context,ImageInfo imageInfo){
        Intent intent = new Intent(context,PicViewAloneActivity.class);
        intent.putExtra("extra_info",imageInfo);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Any running fade, enter or exit, makes finish do nothing. This stops a second exit from
        // starting and ignores finish during the 200 ms enter fade.
        if(alphaAnimator!=null && alphaAnimator.isRunning())return ;

        // Starts from the current alpha, so the fade-out continues smoothly from wherever the
        // background is.
        alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", new float[]{backgroundView.getAlpha(),0f});
        alphaAnimator.setDuration(200);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The real finish waits until the fade ends, and the zero transition replaces the
                // system's own exit animation.
                PicViewAloneActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        });
        alphaAnimator.start();

        // An AnimEvent(true, true) is posted to the default EventBus for any subscriber at the
        // moment the exit animation begins.
        EventBus.getDefault().post(new AnimEvent(true,true));

        ((PinchImageView)picImageView).zoomMaskTo(maskRect,200);
        ((PinchImageView)picImageView).outerMatrixTo(outerMatrix,200);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view_alone);
        loadImageInfo();
        setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageInfo = null;
        imageInfo.weakBitmap = null;
    }
}
