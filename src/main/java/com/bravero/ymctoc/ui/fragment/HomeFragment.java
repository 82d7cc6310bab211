/*
 * Builds the home screen's tabs. It fetches the floors with an empty label id to get the label
 * list. It then creates one HomeChildFragment per label inside a ViewPager with a sliding tab
 * strip and selects the tab whose id matches the result's tab id. An unsuccessful request or an
 * empty label list shows the network error view, whose retry reloads. UpdateHomeLabelEvent from
 * the children rebuilds the tabs only when the label count or any id, in order, differs. The title
 * bar buttons open search, or messages after checking login.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.UpdateHomeLabelEvent;
import com.bravero.ymctoc.liequnet.api.IdleApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.HomeFloorResult;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Search;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MessageActivity;
import com.bravero.ymctoc.ui.activity.SearchActivity;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.ui.widget.slidingtab.SlidingCommonTabLayout;
import com.bravero.ymctoc.ui.widget.slidingtab.SlidingTabLayout;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HomeFragment extends BaseHomeMsgFragment {

    @From(R.id.tab_layout)
    private SlidingCommonTabLayout tabLayout;

    @From(R.id.view_pager)
    private ViewPager viewPager;

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.view_network_error)
    private NetErrorView networkErrorView;

    @From(R.id.ll_container)
    private LinearLayout contentLayout;

    private ChildPagerAdapter pagerAdapter;
    private HomeFloorResult floorResult;
    /**
     * Stays null until the first successful load with labels.
     */
    private ArrayList<Label> labels;

    private void showNetError() {
        // The isShown check avoids setting visibility again when the error view is already on
        // screen.
        if (!networkErrorView.isShown()) {
            networkErrorView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void setupTabs() {
        // The tab strip is shown only when there is more than one label.
        tabLayout.setVisibility(labels.size() > 1 ? View.VISIBLE : View.GONE);
        // Every call makes a new adapter with new child fragments. Their tab index strings count
        // up from 211 by position.
        pagerAdapter = new ChildPagerAdapter(getChildFragmentManager(),
                labels);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the label count, so every child page stays alive and keeps
        // its loaded list while the user switches tabs.
        viewPager.setOffscreenPageLimit(labels.size());
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (labels != null && !labels.isEmpty()) {
                    YmAnalysisUtils.customEventWithLable(mActivity, "108", labels.get(position).getLabelName());
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        String tabId = floorResult.getTabId();
        if (!TextUtils.isEmpty(tabId)) {
            // The loop does not break, so if several labels match the tab id, the last one becomes
            // the current page.
            for (int index = 0; index < labels.size(); index++) {
                String labelId = labels.get(index).getId();
                if (tabId.equals(labelId)) {
                    viewPager.setCurrentItem(index);
                }
            }
        }

    }

    private void loadHomeFloors() {
        mActivity.showLoadingProgress();
        // The empty label id asks for the default floors. Only their labels and tab id are used
        // here.
        IdleApis.requestGetHomeFloors("", new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object result) {
                handleResult((HomeFloorResult) result);
            }

            protected void handleResult(HomeFloorResult result) {
                if (result != null && result.isSucceeded()) {
                    // A successful response with no labels is treated like a failure and shows the
                    // error view.
                    if (result.getLabels() == null || result.getLabels().isEmpty()) {
                        showNetError();
                    } else {
                        floorResult = result;
                        labels = result.getLabels();
                        showContent();
                        setupTabs();
                    }
                } else {
                    showNetError();
                }
            }


            @Override
            public void onFailed(Throwable error, int code) {
                showNetError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mActivity != null) {
                    mActivity.hideLoadingProgress();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return HomeFragment.this;
            }
        });
    }

    private void showContent() {
        if (!contentLayout.isShown()) {
            contentLayout.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    public void backTop() {
        if (pagerAdapter != null) {
            // Delegates to whichever child the pager most recently set as primary.
            pagerAdapter.getCurrentFragment().backTop();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.home_parent_fragment);
        Injector.inject(this, mContentView);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The load starts once the views are set up; onFirstUserVisible is left empty.
        loadHomeFloors();
    }

    @Override
    protected void setListener() {

        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YmAnalysisUtils.customEventWithLable(getActivity(), "101", "首页-搜索");
                SearchActivity.startSearchActivity(getActivity(), Search.SEARCH_FROM.HOME_SEARCH);
            }
        });

        titleBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YmAnalysisUtils.customEventWithLable(getActivity(), "102", "首页-消息");
                if (!LoginUserManager.getInstance().isLogin()) {
                    // Without a login, the login screen opens with request code 10010 and the
                    // message screen is skipped.
                    LogonActivity.startActivityForResult(getActivity(), 10010, 0);
                    return;
                }
                MessageActivity.startActivity(mActivity);
            }
        });

        networkErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeFloors();
            }
        });
    }


    /**
     * Builds all child fragments up front in the constructor, and getItem returns those instances
     * instead of creating new ones.
     */
    private class ChildPagerAdapter extends FragmentPagerAdapter {

        private List<HomeChildFragment> fragments = new ArrayList<>();
        private HomeChildFragment currentFragment;
        private ArrayList<Label> labels = new ArrayList<>();

        public ChildPagerAdapter(FragmentManager fm, ArrayList<Label> labels) {
            super(fm);
            this.labels = labels;
            for (int i = 0; i < this.labels.size(); i++) {
                fragments.add(HomeChildFragment.newInstance(this.labels.get(i), String.valueOf(211 + i)));
            }
        }

        private HomeChildFragment getCurrentFragment() {
            return currentFragment;
        }

        public boolean isVipTab(int position) {
            return labels.get(position).isVipLabel();
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to find existing fragments. Basing it on the
            // instance means a rebuilt adapter does not reuse fragments from an earlier label
            // list.
            return fragments.get(position).hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A VIP label shows a fixed string resource as its title instead of its own name.
            return isVipTab(position) ? getString(R.string.shop_super) : labels.get(position)
                    .getLabelName();
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast holds because every page object comes from the fragments list.
            currentFragment = (HomeChildFragment) object;
        }
    }

    @Subscribe
    public void onUpdateHomeLabelEvent(UpdateHomeLabelEvent event) {
        ArrayList<Label> labels = event.getLabels();
        updateLabel(labels);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFirstUserVisible() {
    }

    /**
     * With equal sizes, ids are compared position by position, and the first mismatch replaces the
     * labels and rebuilds the tabs. Example: a,b,c against a,c,b differs at position 1 and
     * rebuilds. The same ids in the same order change nothing, even if the names differ. A size
     * change always rebuilds, and setupTabs reuses the tab id from the last floor result.
     */
    public void updateLabel(ArrayList<Label> labelListNew) {

        if (labels.size() == labelListNew.size()) {
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                if (!labels.get(i).getId().equals(labelListNew.get(i).getId())) {
                    labels = labelListNew;
                    setupTabs();
                    break;
                }
            }
        } else {
            labels = labelListNew;
            setupTabs();
        }
    }
}
