/*
 * Auto-rotating banner carousel: it fetches the banner list, builds one image page and one
 * indicator dot per entry, and advances a looping pager every three seconds. requestBannerData
 * hands a non-empty list to setData, which rebuilds the dots, images and pager height and then
 * starts the timer. BannerHandler calls showNextPage, which moves one page and re-posts itself
 * until stopHandler removes the message. Page changes update the dots through onPageSelected,
 * drags pause advancing through pageScrolling, and a tap fetches the current banner by its id and
 * opens the matching screen.
 */
package com.bravero.ymctoc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.BannerAPi;
import com.bravero.ymctoc.net.http.response.BannerDetailResult;
import com.bravero.ymctoc.net.http.response.BannerResult;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.activity.BannerProductActivity;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.loopviewpager.LoopViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {


    public ViewGroup mTipsGroup;// 下方圆点布局
    public LoopViewPager viewPager;// 广告数据
    public RelativeLayout viewPagerLayout;// 广告数据
    private ImageView[] tipDots;// 广告栏底部小圆点
    private WebImageView[] bannerImages;
    /**
     * True while the user drags; showNextPage skips advancing then but keeps the timer running.
     */
    private boolean pageScrolling;// 广告数据页面滚动标记

    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private ArrayList<BaseImage> bannerImageList = new ArrayList<BaseImage>();
    private int position = 0;
    /**
     * Number of distinct banners when the list was duplicated for looping, else 0; it sets the dot
     * count and the modulo used in onPageSelected.
     */
    private int realCount;
    private int pageLimit = 20;

    private Context context;
    /**
     * Carries message 0 for auto-advance.
     */
    private Handler handler;


    public BannerView(Context context) {
        super(context);
        this.context = context;
        this.handler = new BannerHandler(BannerView.this);
        // This constructor starts loading at once; the AttributeSet constructor below does not, so
        // its owner has to call requestBannerData itself.
        requestBannerData();
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.handler = new BannerHandler(BannerView.this);
        initView();
    }

    private void scheduleNextPage() {
        // Clearing first leaves a single pending advance, since showNextPage re-posts on every
        // run.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void setViewPagerHeight(int width, double ratio) {
        // Height is width divided by the image aspect ratio, e.g. a width of 1080 px and a
        // 1000x500 image give ratio 2.0 and height 540.
        viewPagerLayout.getLayoutParams().height = (int) (width / ratio);
        viewPager.getLayoutParams().height = (int) (width / ratio);
    }


    private void openBanner(Banner banner) {
        if (banner.getBannerType() == 1) {
            BannerProductActivity.startActivity((BaseActivity) getContext(), banner, 1111);
        } else if (banner.getBannerType() == 2) {
            WebViewActivity.startActivity(getContext(), banner, 2);
        }
    }

    private void loadBanner(String activityId) {
        BannerAPi.getBannerById(activityId, new ResponseCallbackImpl<BannerDetailResult>() {
            @Override
            public Object getContextOrFragment() {
                return BannerView.this.getContext();
            }

            @Override
            public void onSuccess(BannerDetailResult response) {
                if (response != null && response.isSucceeded()) {
                    if (response.getBanner() != null) {
                        openBanner(response.getBanner());
                    }
                }
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Serves the prebuilt bannerImages array; the page count is its length, including the
     * duplicated entries for two banners.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerImages != null ? bannerImages.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == (View) obj;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            WebImageView imageView = bannerImages[position];
            // addView throws when the view already has a parent; the exception is swallowed and
            // the attached instance is returned as the page.
            try {
                ((ViewPager) container).addView(imageView);
            }catch (Exception e){
            }
            return imageView;
        }
    }

    private void highlightDot(int selectedIndex) {
        for (int i = 0; i < tipDots.length; i++) {
            if (i == selectedIndex) {
                tipDots[i].setImageResource(R.drawable.shape_detail_pic_dot_checked);
            } else {
                tipDots[i].setImageResource(R.drawable.shape_detail_pic_dot_normal);
            }
        }
    }


    @SuppressLint("InflateParams")
    public void initView() {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView gives it default FrameLayout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.banner_view, null);
        viewPagerLayout = (RelativeLayout) rootView.findViewById(R.id.viewgrouplayout);
        viewPager = (LoopViewPager) rootView.findViewById(R.id.viewPager);
        mTipsGroup = (ViewGroup) rootView.findViewById(R.id.viewGroup);
        addView(rootView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                pageScrolling = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                pageScrolling = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With a duplicated list, the page is folded onto the real dots, e.g. page 5 with
        // realCount 2 lights dot 1; otherwise the position maps to a dot directly.
        highlightDot(realCount != 0 ? position % realCount : position);
    }


    private class BannerClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (bannerImages.length == 0)
                return;

            // The pager's current item is used directly as an index into banners, which also holds
            // the duplicated entries.
            int index = viewPager.getCurrentItem();
            YmAnalysisUtils.customEventWithLable(context, "103", "首页-" + banners.get(index).getBannerName());
            loadBanner(banners.get(index).getBannerId());
        }
    }




    public void requestBannerData() {
        BannerAPi.getBanner(new ResponseCallbackImpl<BannerResult>() {

            @Override
            public Object getContextOrFragment() {
                return BannerView.this.getContext();
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onSuccess(BannerResult response) {
                if (response != null && response.isSucceeded()) {
                    // Old banners and dots are cleared before the carousel is either rebuilt or
                    // hidden.
                    banners.clear();
                    mTipsGroup.removeAllViews();
                    if (response.bannerList != null && response.bannerList.size() > 0) {
                        setData(response.bannerList);
                    } else {
                        viewPager.setVisibility(View.GONE);
                        mTipsGroup.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean isShowErrorToast() {
                return false;
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                // On failure the existing pages stay; auto-advance restarts only when more than
                // one page is loaded.
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                    scheduleNextPage();
                }
            }
        });
    }

    public void showNextPage() {
        // The re-post below is unconditional, so the cycle keeps running during drags and with no
        // banners until stopHandler is called.
        if (!pageScrolling && banners.size() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
        handler.sendEmptyMessageDelayed(0, 3000);
    }


    /**
     * Removing message 0 breaks the self-posting cycle; scheduleNextPage, including through a new
     * setData with several banners, starts it again.
     */
    public void stopHandler() {
        handler.removeMessages(0);
    }

    public void setData(ArrayList<Banner> banners) {

        bannerImageList.clear();
        this.banners.clear();
        mTipsGroup.removeAllViews();
        // The caller's list becomes the field and may be extended below; the clear() above emptied
        // the previous list object, not this one.
        this.banners = banners;

        //当banner数量为2时 使用3层loop
        if (banners.size() == 2) {
            // Because this.banners and banners are the same list, each addAll appends the current
            // contents: 2 entries become 4, then 8, while realCount records the 2 real ones.
            this.banners.addAll(banners);
            this.banners.addAll(banners);
            realCount = 2;
        } else {
            realCount = 0;
        }

        for (int i = 0; i < this.banners.size(); i++) {
            // One image entry per list entry, so bannerImageList and bannerImages match the length
            // of banners.
            bannerImageList.add(this.banners.get(i).newBannerImages);
        }


        //下方圆点
        tipDots = new ImageView[realCount == 0 ? bannerImageList.size() : realCount];
        // tipDots holds realCount dots for a duplicated list, else one per image; only the first
        // starts checked.
        for (int i = 0; i < tipDots.length; i++) {
            tipDots[i] = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            tipDots[i].setLayoutParams(layoutParams);
            if (i == 0) {
                tipDots[i].setImageResource(R.drawable.shape_detail_pic_dot_checked);
            } else {
                tipDots[i].setImageResource(R.drawable.shape_detail_pic_dot_normal);
            }
            mTipsGroup.addView(tipDots[i]);
        }

        //加入图片
        bannerImages = new WebImageView[bannerImageList.size()];
        int width = DeviceInfoUtils.getScreenWidth(context);
        for (int i = 0; i < bannerImages.length; i++) {
            WebImageView imageView = new WebImageView(context);
            bannerImages[i] = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A missing image or URL leaves that page blank but still clickable.
            if (bannerImageList.get(i) != null && bannerImageList.get(i).getUrl() != null) {
                imageView.setImageUrl(bannerImageList.get(i).getUrl());
            }
            imageView.setOnClickListener(new BannerClickListener());
        }

        viewPager.setId(new Random().nextInt(100));
        // The first image's size sets the height for all pages; when it is missing or has a zero
        // side, the fixed default ratio is used instead.
        if (bannerImageList.get(0) != null && bannerImageList.get(0).getWidth() != 0 && bannerImageList.get(0).getHeight() != 0) {
            double ratio = bannerImageList.get(0).getWidth() / (double) bannerImageList.get(0).getHeight();
            setViewPagerHeight(width, ratio);
        } else {
            setViewPagerHeight(width, 2.272727272727273);
        }

        // Counts the expanded list, so two banners always take the looping path.
        if (this.banners.size() > 1) {
            //当是多广告图时
            viewPager.setVisibility(View.VISIBLE);
            mTipsGroup.setVisibility(View.VISIBLE);
            viewPager.enableLoop(true);
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(new BannerPagerAdapter());
            // Starts at page 0 so that dot 0, which was checked when built, matches the page
            // shown.
            viewPager.setCurrentItem(0);
            scheduleNextPage();
        } else if (this.banners.size() == 1) {
            //当是单广告图时
            mTipsGroup.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // A single banner gets no dots, no loop and no timer.
            viewPager.enableLoop(false);
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(new BannerPagerAdapter());
        } else {
            viewPager.setVisibility(View.GONE);
            mTipsGroup.setVisibility(View.GONE);
        }
    }

	private static class BannerHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep the view reachable; once it is collected,
		 * messages are ignored.
		 */
		private WeakReference<BannerView> viewRef;

		public BannerHandler(BannerView view) {
			viewRef = new WeakReference<BannerView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewRef.get() != null) {
				viewRef.get().showNextPage();
			}
		}
	}
}
