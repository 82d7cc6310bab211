/*
 * Shows introductory images in a ViewPager, one page for each drawable id in guidePages, and then
 * moves on to MainActivity and finishes. There are three ways out: dragging onward while on the
 * last page, tapping the last page's image, or tapping the mask view on any page. The page-change
 * listener records the pager's scroll state in scrollState and reads it back in onPageScrolled to
 * spot the drag past the end. Setting up the pages also calls PreUploadUtils.preUploadAlbum.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.PreUploadUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;

    /**
     * Drawable resource ids, one for each page. Its size gives the adapter count and decides which
     * page counts as last.
     */
    private ArrayList<Integer> guidePages = new ArrayList<>();

    /**
     * Updated by onPageScrollStateChanged and read by onPageScrolled, so it always holds the last
     * state the pager reported.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;


    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            // On the last page, a drag that tries to go further cannot move the pager, so it
            // reports that position with offset exactly 0. Dragging back toward an earlier page
            // reports the previous position, so it does not match. With one page, position 0
            // equals size minus 1, and the first drag forward leaves.
            if (position == guidePages.size() - 1
                    && scrollState == ViewPager.SCROLL_STATE_DRAGGING
                    && positionOffset == 0.0f) {
                // The listener is removed first so scroll callbacks still arriving during finish
                // cannot start MainActivity a second time.
                viewPager.setOnPageChangeListener(null);
                MainActivity.startActivity(GuideActivity.this, 0);
                GuideActivity.this.finish();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guidePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so a page matches
            // only its own view.
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            // A position out of range returns null and adds nothing to the container.
            if (position >= 0 && position < guidePages.size()) {
                view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item, null);

                WebImageView guideImage = (WebImageView) view.findViewById(R.id.guide_image);
                guideImage.setImageResource(guidePages.get(position));

                guideImage.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Tapping the image does nothing except on the last page.
                        if (position == guidePages.size() - 1) {
                            MainActivity.startActivity(GuideActivity.this, 0);
                            GuideActivity.this.finish();
                        }
                    }
                });


                // The mask on every page leaves the guide at once, whatever page is showing.
                view.findViewById(R.id.view_mask).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startActivity(GuideActivity.this, 0);
                        GuideActivity.this.finish();
                    }
                });
                // Inserted at index 0, ahead of pages already attached; the pager lays them out by
                // position, not by child order.
                container.addView(view, 0);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned for this page.
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }


    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
    }

    private void initExtras() {

    }

    private void setupPages() {
        guidePages.add(R.drawable.guide01);
        // The pager is set up only when at least one page exists; with none, it goes straight to
        // MainActivity.
        if (guidePages.isEmpty()) {
            MainActivity.startActivity(this, 0);
            this.finish();
        } else {
            GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            PreUploadUtils.preUploadAlbum(this);
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        }
    }

    /**
     * Starts the guide with a plain intent; it reads no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initViewPager();
        initExtras();
        setupPages();
    }

}
