/*
 * Shows a tapped image full screen and lets the user swipe through the whole set, animating out of
 * and back into the thumbnail it came from. onCreate reads the list, the start index and the
 * thumbnail rectangle from the intent. A single PinchImageView, picView, then plays the entry: the
 * background fades in, a clip mask grows from the thumbnail rectangle to the full view, and a
 * matrix moves the image from the thumbnail position to its fitted one. After 400 ms picView is
 * hidden and the ViewPager takes over; finish swaps them back and plays the same moves in reverse
 * before the real finish.
 */
package com.bravero.ymctoc.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.AnimEvent;
import com.bravero.ymctoc.ui.model.ImageInfo;
import com.bravero.ymctoc.ui.widget.PinchImageView;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览界面，支持各种手势，支持长按保存图像
 */
public class PicViewPagerActivity extends BaseActivity {
    private WebImageView picView;
    private ViewPager viewPager;
    private View backgroundView;
    private Rect rect;
    final LinkedList<PinchImageView> pinchImageViews = new LinkedList<>();
    private int index;
    private TextView skuText;
    public final static String EXTRA_RESULT_INDEX = "extra_result_index";
    private int requestCode;
    private ArrayList<ImageInfo> imageInfos;
    private ObjectAnimator backgroundAnimator;
    private RectF mask;
    private Matrix matrix;
    private Runnable showPagerRunnable;
    /**
     * Built with the activity, so its looper is the UI thread; the save thread posts here so the
     * success toast is shown on the UI thread, and the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showToast(R.string.address_save_success);
        }

    };

    /**
     * Shows an operations list for the URL, and only the first entry acts. It copies the file that
     * ImageLoader holds in its disk cache into the system gallery on a background thread. The
     * gallery title is a fixed prefix plus the current time in milliseconds, so repeated saves get
     * distinct titles. A FileNotFoundException is only logged, and no toast appears.
     */
    private void saveImage(final String url) {
        DialogUtils.showListDialog(PicViewPagerActivity.this,
                "操作", getResources().getStringArray(R.array.deal_pic),
                null, null, -1, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        if (position == 0) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        File file = ImageLoader.getInstance().getDiskCache()
                                                .get(url);
                                        MediaStore.Images.Media.insertImage(
                                                PicViewPagerActivity.this.getContentResolver(),
                                                file.getAbsolutePath(),
                                                "liequ_" + System.currentTimeMillis(),
                                                "liequ");
                                        handler.sendEmptyMessage(0);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }.start();

                        }
                    }
                });
    }

    /**
     * Reads the extras written by start. The list must be present and extra_index must be a valid
     * position, because the thumbnail rectangle is taken from that entry at once; rect is still in
     * screen coordinates here.
     */
    private void initIntentData() {
        imageInfos = getIntent().getParcelableArrayListExtra("extra_infos");
        index = getIntent().getIntExtra("extra_index", 0);
        requestCode = getIntent().getIntExtra("extra_request_code", 30025);
        rect = imageInfos.get(index).getRect();
    }

    private void initViews() {
        picView = (PinchImageView) findViewById(R.id.pic);
        backgroundView = findViewById(R.id.background);
        picView.setImageUrl(imageInfos.get(index).getImage().getImageUrl());
        // Runs after layout, when picView has a size and a screen position, which both rectangle
        // conversions below need.
        picView.post(new Runnable() {
            @Override
            public void run() {
                picView.setAlpha(1f);
                backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1);
                backgroundAnimator.setDuration(300);
                backgroundAnimator.start();
                // rect是相对于屏幕的位置
                // 将rect的位置移动到相对于picView
                Rect location = new Rect();
                picView.getGlobalVisibleRect(location);

                // Only the vertical offset is removed: a thumbnail top of 500 on screen with
                // picView's visible top at 75 gives a mask top of 425.
                rect.top = rect.top - location.top;
                rect.bottom = rect.bottom - location.top;
                // Kept in a field so finish can shrink the clip back to this rectangle.
                mask = new RectF(rect);


                // The clip snaps to the thumbnail area, then widens to the whole view over 300 ms,
                // the same length as the background fade.
                RectF fullRect = new RectF(0, 0, picView.getWidth(),
                        picView.getHeight());
                ((PinchImageView) picView).zoomMaskTo(mask, 0);
                ((PinchImageView) picView).zoomMaskTo(fullRect, 300);

                // 在picView中的状态
                RectF startScaledRect = new RectF();

                // 配合ImageView的scaleType
                PinchImageView.MathUtils.calculateScaledRectInContainer(
                        new RectF(rect), imageInfos.get(index).getImage()
                                .getWidth(), imageInfos.get(index).getImage()
                                .getHeight(), imageInfos.get(index).getType(),
                        startScaledRect);

                // 在picView中的状态
                RectF scaleRectInContainer = new RectF();

                // 配合ImageView的scaleType
                PinchImageView.MathUtils.calculateScaledRectInContainer(
                        new RectF(0, 0, picView.getWidth(), picView.getHeight()),
                        imageInfos.get(index).getImage().getWidth(),
                        imageInfos.get(index).getImage().getHeight(),
                        ImageView.ScaleType.FIT_CENTER, scaleRectInContainer);
                // The matrix takes the FIT_CENTER image to where the thumbnail drew it under its
                // own scale type. Applying it instantly and then easing to the identity over 300
                // ms makes the image grow out of the thumbnail; finish reuses it for the reverse
                // move.
                matrix = new Matrix();
                PinchImageView.MathUtils.calculateRectTranslateMatrix(
                        scaleRectInContainer, startScaledRect, matrix);

                ((PinchImageView) picView).outerMatrixTo(matrix, 0);
                ((PinchImageView) picView).outerMatrixTo(new Matrix(), 300);
            }
        });


        // A tap while picView is on top closes the screen with no result set. During the 300 ms
        // entry fade, finish ignores it.
        picView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picView.playSoundEffect(SoundEffectConstants.CLICK);
                finish();
            }
        });

        // The 400 ms delay is longer than the 300 ms entry animations, so the pager appears only
        // after they end. The runnable is posted on the app-wide handler, so finish removes it to
        // keep the pager from reappearing during the exit.
        showPagerRunnable = new Runnable() {

            @Override
            public void run() {
                picView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        };
        YmApp.getHandler().postDelayed(showPagerRunnable, 400);

        skuText = (TextView) findViewById(R.id.tv_product_sku);
        // The counter is shown only for two or more images; index 0 of 5 reads 1/5.
        if (imageInfos.size() >= 2) {
            skuText.setText((index + 1) + "/" + imageInfos.size());
            skuText.setVisibility(View.VISIBLE);
        } else {
            skuText.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Each page gets a new PinchImageView that first shows the small image URL. It switches to
        // the big image bitmap when ImageLoader completes, so a failed or cancelled load leaves
        // the small image showing.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((PinchImageView) object);

            }

            @Override
            public int getCount() {
                return imageInfos.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final PinchImageView pinchImageView;
                pinchImageView = new PinchImageView(PicViewPagerActivity.this);
                pinchImageView.setImageUrl(imageInfos.get(position).getImage()
                        .getImageUrl());
                ImageLoader.getInstance().loadImage(
                        imageInfos.get(position).getImage().getBigImageUrl(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap bitmap) {
                                pinchImageView.setImageBitmap(bitmap);

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });

                // A tap on a page returns that page's position under EXTRA_RESULT_INDEX with
                // RESULT_OK, then starts the exit.
                pinchImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        Intent data = new Intent();
                        data.putExtra(EXTRA_RESULT_INDEX, position);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

                pinchImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {

                                // Saving uses the original-size URL rather than either URL being
                                // displayed.
                                saveImage(imageInfos.get(position).getImage()
                                        .getOri_url());
                                return false;
                            }
                        });

                container.addView(pinchImageView);
                return pinchImageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        // This is set before the listener is added, so onPageSelected is not called for the
        // starting page, whose counter initViews already wrote.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Keeps picView on the current page's image so the exit shows it, while mask and
                // matrix still target the starting thumbnail.
                picView.setImageUrl(imageInfos.get(position).getImage()
                        .getImageUrl());
                skuText.setText((position + 1) + "/" + imageInfos.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * requestCode is both sent as an extra and used for startActivityForResult. startIndex must be a valid
     * position in imageInfos.
     */
    public static void start(BaseActivity activity,
                             ArrayList<ImageInfo> imageInfos, int startIndex, int requestCode) {
        Intent intent = new Intent(activity, PicViewPagerActivity.class);
        intent.putExtra("extra_infos", imageInfos);
        intent.putExtra("extra_index", startIndex);
        intent.putExtra("extra_request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view_pager);
        // Order matters. The intent data must exist before initViews reads it, and initViews
        // creates skuText, which the page listener updates. viewPager is assigned here, well
        // before the 400 ms runnable touches it.
        initIntentData();
        initViews();
        initViewPager();

    }

    @Override
    public void finish() {
        // The exit runs only when no fade is running. A call during the entry fade, or a second
        // call during the exit, is ignored.
        if (backgroundAnimator == null || !backgroundAnimator.isRunning()) {
            YmApp.getHandler().removeCallbacks(showPagerRunnable);
            // Puts picView back on top for the reverse animation; onPageSelected has already set
            // it to the current page's image.
            picView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            skuText.setVisibility(View.GONE);

            backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha",
                    backgroundView.getAlpha(), 0);
            backgroundAnimator.setDuration(300);
            backgroundAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The real finish waits until the background reaches alpha 0. The zero
                    // transition keeps a system animation from playing over this one.
                    PicViewPagerActivity.super.finish();
                    overridePendingTransition(0, 0);
                }
            });
            backgroundAnimator.start();
            // The clip then shrinks back to mask and the image moves back by matrix, over the same
            // 300 ms as the fade.
            EventBus.getDefault().post(new AnimEvent(true, true));

            ((PinchImageView) picView).zoomMaskTo(mask, 300);
            ((PinchImageView) picView).outerMatrixTo(matrix, 300);

        }
    }

    @Override
    public void onBackPressed() {
        // If super.onBackPressed has already started the exit through finish, the result set below
        // still reaches the caller, because the real finish waits for the fade. The second finish
        // call then returns without acting.
        super.onBackPressed();
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_INDEX, viewPager.getCurrentItem());
        setResult(RESULT_OK, data);
        finish();

    }
}
