/*
 * Pages a list of BaseImage objects in a ViewPager, in one of two modes chosen at construction. In
 * simple mode each page is a center-cropped WebImageView. Tapping it posts an AnimEvent and opens
 * PicViewPagerActivity with one ImageInfo per image, each carrying the tapped view's screen
 * rectangle and size. In the other mode each page is a zoomable PhotoView, whose URL is picked
 * from the original or normal URL by network and picture setting. Taps go to PicTapListener, and a
 * long press offers to save the cached file to the media store. Page views stay in viewCache by
 * position until destroyItem removes them.
 */
package com.bravero.ymctoc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.AnimEvent;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.PicViewPagerActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.ImageInfo;
import com.bravero.ymctoc.ui.model.PictureSetting;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.NetworkUtils;
import com.bravero.ymctoc.utility.PictureSettingUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicAdapter extends PagerAdapter {

    private final Context context;
    private ArrayList<BaseImage> images;
    /**
     * Picks the page type in instantiateItem. The three-argument constructor always sets it to
     * true.
     */
    private boolean useSimpleView;
    /**
     * Read only on the PhotoView path, where it changes which URL is picked.
     */
    private boolean showOriginal = false;
    private PicTapListener picTapListener;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    public BigPicAdapter(final Context context, ArrayList<BaseImage> images,boolean showOriginal) {
        this.context = context;
        this.images = images;
        this.useSimpleView = true;
        this.showOriginal = showOriginal;
        viewCache.clear();
    }

    public BigPicAdapter(final Context context, ArrayList<BaseImage> images, boolean useSimpleView,boolean showOriginal) {
        this.context = context;
        this.images = images;
        this.useSimpleView = useSimpleView;
        this.showOriginal = showOriginal;
        viewCache.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // With the entry gone, the next instantiateItem for this position inflates a new view.
        viewCache.remove(position);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View pageView;
        // A cached view is returned as it is; only a newly inflated view is added to the
        // container.
        if (viewCache.get(position) != null) {
            pageView = viewCache.get(position);
        } else {
            pageView = LinearLayout.inflate(context, R.layout.detail_view_item,
            null);
            viewCache.put(position, pageView);
            container.addView(pageView);
        }
        if (useSimpleView) {
            WebImageView v = (WebImageView) pageView.findViewById(R.id.detail_item_view_detail);
            v.setBackgroundColor(context.getResources().getColor(R.color.white));
            v.setImageUrl(images.get(position).getImageUrl());
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // useSimpleView is true in this branch, so the image is made clickable.
            v.setClickable(useSimpleView);
            v.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
                    // The tapped view's width, height and screen position make the rectangle
                    // passed to the viewer. For example, a 300x200 view at (40, 500) gives
                    // Rect(40, 500, 340, 700).
                    int imageWidth = v.getWidth();
                    int imageHeight = v.getHeight();
                    Rect imageRect = new Rect();
                    final int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    imageRect.set(location[0], location[1],
                    location[0] + imageWidth,
                    location[1] + imageHeight);

                    final int pos = position;

                    for (int i = 0; i < images.size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        BaseImage image = images.get(i);
                        // Every BaseImage is set to the tapped view's size, and every ImageInfo
                        // gets the same rectangle, because only this page's view is measured.
                        image.setWidth(imageWidth);
                        image.setHeight(imageHeight);
                        imageInfo.setImage(image);
                        imageInfo.setType(ImageView.ScaleType.CENTER_CROP);
                        imageInfo.setRect(imageRect);
                        infos.add(imageInfo);
                    }
                    EventBus.getDefault().post(new AnimEvent(false, true));
                    // The context is cast to BaseActivity, so this throws for any other context.
                    // 30025 is passed as the request code.
                    PicViewPagerActivity.start((BaseActivity) context, infos, pos, 30025);
                }
            });
        } else {
            final PhotoView v = (PhotoView) pageView.findViewById(R.id.detail_item_view_fragment);
            final String url ;
            // On Wi-Fi with a picture setting other than Normal, both modes prefer ori_url and
            // fall back to url when it is empty. Otherwise, original mode uses ori_url even when
            // it is empty, and normal mode uses url.
            if(showOriginal){
                if (NetworkUtils.isWIfi() && PictureSetting.SettingType.Normal != PictureSettingUtils.getPictureSetting()) {
                    if(!TextUtils.isEmpty(images.get(position).getOri_url())){
                        url = images.get(position).getOri_url();
                    }else{
                        url = images.get(position).getUrl();
                    }
                } else {
                    url = images.get(position).getOri_url();
                }
                // In original mode the image is also shown right away, before the load posted
                // below runs.
                ImageLoader.getInstance().displayImage(url, v);
            }else{
                if (NetworkUtils.isWIfi() && PictureSetting.SettingType.Normal != PictureSettingUtils.getPictureSetting()) {
                    if(!TextUtils.isEmpty(images.get(position).getOri_url())){
                        url = images.get(position).getOri_url();
                    }else{
                        url = images.get(position).getUrl();
                    }
                } else {
                    url = images.get(position).getUrl();
                }
            }
            // Posted with zero delay, so the load runs after instantiateItem returns, on the
            // looper of the thread that created the adapter.
            toastHandler.postDelayed(new  Runnable(){
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage(url, v);
                }
            }, 0);

            v.setClickable(useSimpleView);
            v.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if(null != picTapListener){
                        picTapListener.onPicTap();
                    }
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener(){

                // Shows a list dialog of the deal_pic actions. Only choosing index 0 saves the
                // image.
                private void saveImage(final String imagePath){

                    DialogUtils.showListDialog(context,"操作",context.getResources().getStringArray(R.array.deal_pic),null,null,-1,new AdapterView.OnItemClickListener(){

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if(position==0){
                                // Saving runs on a new thread because it does file and
                                // content-resolver work. The outcome goes back through
                                // toastHandler: 0 for success, 1 for FileNotFoundException.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        try {
                                            // Looks up the file that ImageLoader's disk cache
                                            // holds for this URL, and inserts it into the media
                                            // store under a name stamped with the current time.
                                            File file = ImageLoader.getInstance().getDiskCache().get(imagePath);
                                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                            file.getAbsolutePath(),"aolai_" + System.currentTimeMillis(), "aolai");
                                            toastHandler.sendEmptyMessage(0);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            toastHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }.start();
                            }
                        }
                    });
                }

                @Override
                public boolean onLongClick(View v) {
                    saveImage(url);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        return pageView;
    }

    /**
     * Bound to the thread that builds the adapter, so toasts shown from the save thread appear on
     * it. Message 1 shows the failure text, and any other value shows the success string.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, R.string.address_save_success, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their view, because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    /**
     * Called only from PhotoView pages. Simple pages open the viewer instead.
     */
    public void setPicTapListener(PicTapListener picTapListener) {
        this.picTapListener = picTapListener;
    }

    public interface PicTapListener {
        public void onPicTap();
    }
}
