/*
 * Shows a shop's orders in four swipeable tabs (all, paid, settled, expired), each page a
 * ShopOrderListFragment. startActivity puts the starting tab index in the "tab_index" extra.
 * getExtraData reads it and fills the tab titles, initView inflates and injects the views, and
 * processLogic builds the pager adapter from those titles. processLogic therefore relies on both
 * earlier steps having run. The adapter creates one fragment per title, so the tab count always
 * equals the title count.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.ShopOrderListFragment;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.ui.widget.slidingtab.SlidingCommonTabLayout;
import com.bravero.ymctoc.ui.widget.slidingtab.SlidingTabLayout;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public class DistributionOrderManageActivity extends BaseNewActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.tab_layout)
    private SlidingCommonTabLayout tabLayout;
    @From(R.id.view_pager)
    private ViewPager viewPager;
    /**
     * Fixes both the number of pages and their titles; it must be filled before OrderPagerAdapter
     * is built, or the pager gets zero pages.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Page selected on open; 0 (all orders) when the extra is absent.
     */
    private int initialTab = 0;

    public static void startActivity(Context context, int initialTab) {
        Intent intent = new Intent(context, DistributionOrderManageActivity.class);
        // Key must match the one read in getExtraData.
        intent.putExtra("tab_index", initialTab);
        context.startActivity(intent);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        initialTab = getIntent().getIntExtra("tab_index", 0);
        // The order of these adds fixes the tab order and the argument each tab's fragment gets: 1
        // all, 2 paid, 3 settled, 4 expired.
        tabTitles.add(getString(R.string.shop_all_order));
        tabTitles.add(getString(R.string.shop_order_of_paid));
        tabTitles.add(getString(R.string.shop_order_of_settled));
        tabTitles.add(getString(R.string.shop_order_of_expired));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_distribution_order_manage);
        // Runs after setContentView so the @From ids are looked up in the inflated layout.
        Injector.inject(this);
    }

    @Override
    protected void processLogic() {
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(orderPagerAdapter);
        // With four tabs the limit is 4, so every page stays alive and switching tabs never
        // rebuilds a fragment's view.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        // The tab layout reads page count and titles from the pager's adapter, so the adapter must
        // be set first.
        tabLayout.setViewPager(viewPager);
        // ViewPager clamps an out-of-range index, so a bad "tab_index" lands on the first or last
        // tab.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if(tabTitles == null || tabTitles.isEmpty()){
                    return;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * All fragments are created eagerly in the constructor, and getItem returns these same
         * instances.
         */
        private List<ShopOrderListFragment> fragments = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < tabTitles.size(); i++) {
                // The fragment gets a 1-based index, so tab position 0 maps to 1.
                fragments.add(ShopOrderListFragment.newInstance(i + 1));
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds its fragment tag from this id. Using the position
            // keeps the tag stable, so restored fragments are found again.
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same list that sized the adapter, so every valid position has a title.
            return tabTitles.get(position);
        }
    }
}
