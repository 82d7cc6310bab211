/*
 * Shows the current discount activity as one pager page per discount stage, with a tab strip when
 * there are two or more stages, plus empty and network-error screens. onCreate finds the views,
 * reads an optional launch product and calls loadStages. The reply goes to renderResult, which
 * removes earlier fragments, rebuilds the stages list and installs a new StagePagerAdapter. Only
 * the first stage receives the reply's products, with the launch product moved to the top. The
 * stages and fragments lists are shared with public methods such as isLastStage, switchNextStage,
 * refreshPage and isStagedChanged. The remind button requires login before it opens the reminder
 * list.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.DiscountRemindEvent;
import com.bravero.ymctoc.liequnet.api.DiscountApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.DiscountProductsResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountStage;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.DiscountFragment;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.slidingtab.SlidingTabLayout;
import com.bravero.ymsdk.net.HttpManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 折扣活动列表
 */
public class DiscountStageActivity extends BaseActivity implements SlidingTabLayout.OnTabSelectListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private StagePagerAdapter stagePagerAdapter;
    private PopupWindow remindPopup;
    private View contentView;
    private NetErrorView errorView;
    private View emptyView;

    /**
     * This unbounded spec lets the remind tip be measured at its natural image size before the
     * popup is sized.
     */
    int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Holds every fragment the adapter has created, so clearFragments can remove them from the
     * fragment manager before a re-render.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<StagePage> stages = new ArrayList<StagePage>();
    /**
     * Being static, the one-second throttle in refreshPage applies across all instances of this
     * screen.
     */
    private static long lastRefreshTime = 0;

    private ImageView remindIcon;
    private TextView titleView;

    /**
     * The product passed at launch, or null. renderResult moves it to the front of the first
     * stage's products.
     */
    private BaseProduct product;

    /**
     * Set from the first stage's activity id when the remind screen opens; it stays empty before
     * that.
     */
    String activityId = "";

    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back: {
                    finish();
                    break;
                }
                case R.id.iv_remind: {
                    // With no stages there is nothing to remind about, so a toast is shown
                    // instead.
                    if (stages == null || stages.isEmpty()) {
                        showToast("当前没有活动");
                        break;
                    }
                    if (!LoginUserManager.getInstance().isLogin()) {
                        // The login result returns in onActivityResult with code 20010, which
                        // clicks the remind icon again to continue.
                        LogonActivity.startActivityForResult(DiscountStageActivity.this, 20010, -1);
                        break;
                    }
                    if (!stages.isEmpty()) {
                        activityId = stages.get(0).getStage().getActivityId();
                    }
                    MyDiscountRemindActivity.startActivity(DiscountStageActivity.this, activityId);
                    break;
                }
            }
        }
    };

    /**
     * Shared with showRemindSuccessTip, which posts it delayed and removes it when the popup is
     * dismissed.
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (remindPopup != null && remindPopup.isShowing()) {
                remindPopup.dismiss();
            }
        }
    };

    private void renderResult(DiscountProductsResult result) {
        // Removes the previous render's fragments first. clearFragments also empties stages
        // whenever any fragments existed.
        clearFragments();
        // Emptying stages and notifying the old adapter lets the pager drop its pages before the
        // new set is built.
        if (stagePagerAdapter != null) {
            stages.clear();
            stagePagerAdapter.notifyDataSetChanged();
        }
        if (result.getDiscountStages() == null || result.getDiscountStages().isEmpty()) {
            // Navigate to empty screen
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (result.getActivityDesc() != null && !result.getActivityDesc().isEmpty()) {
                titleView.setText(result.getActivityDesc());
            }
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            stages.clear();
            StagePage stage;
            for (int i = 0; i < result.getDiscountStages().size(); ++i) {
                stage = new StagePage(result.getDiscountStages().get(i));
                // Only stage 0 gets the reply's products; the others get null. For example, with
                // three stages only page 0 has products.
                if (result.getProducts() == null || result.getProducts().isEmpty() || i != 0) {
                    stage.setProducts(null);
                } else {
                    //把在点击折扣的商品置顶
                    int index = result.getProducts().indexOf(product);
                    // indexOf relies on BaseProduct equality. A launch product not found in the
                    // list leaves the order unchanged.
                    if (index != -1) {
                        BaseProduct product = result.getProducts().remove(index);
                        result.getProducts().add(0, product);
                    }
                    stage.setProducts(result.getProducts());
                }
                stages.add(stage);
            }
            // A new adapter is made on each render and gets the rebuilt stage list.
            stagePagerAdapter = new StagePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(stagePagerAdapter);
            // With one stage the tab strip is hidden. Two or more stages show tabs bound to the
            // pager, starting at the first.
            if (stages.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setViewPager(viewPager);
                tabLayout.setCurrentTab(0);
                tabLayout.notifyDataSetChanged();
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        initViews();
        readIntentProduct();
    }

    /**
     * Concatenates each stage's id and status, using "" for a null status. For example, ids 1 and
     * 2 with statuses "a" and null give "1a2"; a null or empty list gives "".
     */
    private String buildStageKey(List<DiscountStage> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder("");
            for (DiscountStage discountStage : list) {
                builder.append(discountStage.getId() + (discountStage.getStatus() == null ? "" : discountStage.getStatus()));
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    private void readIntentProduct() {
        product = (BaseProduct) getIntent().getSerializableExtra(EXTRA_PRODUCT);
        loadStages();
    }

    private void loadStages() {
        HttpManager.cancelRequests(this, true);
        showLoadingProgress();
        DiscountApis.requestStageGoods(new ResponseCallbackImpl() {
            public void handleResult(DiscountProductsResult result) {
                if (result != null && result.isSucceeded()) {
                    renderResult(result);
                } else {
                    // A failed reply and a transport failure both show the error view, whose
                    // refresh calls loadStages again.
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(Throwable ex, int statusCode) {
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object object) {
                handleResult((DiscountProductsResult) object);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return DiscountStageActivity.this;
            }
        });
    }

    private void initViews() {
        // Remind views are wired first, then the content, pager, tabs and state views that
        // renderResult toggles.
        initRemindViews();
        contentView = findViewById(R.id.ll_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        tabLayout.setOnTabSelectListener(this);
        errorView = (NetErrorView) findViewById(R.id.network_error_view);
        errorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadStages();
            }
        });
        emptyView = findViewById(R.id.rl_empty);
    }

    private void initRemindViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        remindIcon = (ImageView) findViewById(R.id.iv_remind);
        back.setOnClickListener(clickListener);
        remindIcon.setOnClickListener(clickListener);
    }

    private class StagePagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TextTabProvider {

        public StagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return stages.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (stages.size() == 0) {
                return null;
            }
            Fragment fragment = stages.get(position).createFragment();
            // Records the new fragment so clearFragments can remove it at the next render.
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each StagePage's hashCode. Rebuilt StagePage objects therefore give
            // new fragment tags instead of matching fragments cached under the old ones.
            return stages.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getStage(position).getName();
        }

        @Override
        public String getStatusText(int position) {
            // The status text is the stage name, the same as the page title.
            return getStage(position).getName();
        }

        @Override
        public String getTimeText(int position) {
            // A positive remaining time shows the discount_on label; zero or less shows
            // discount_will_begin.
            if (getStage(position).getTimeRemain() > 0) {
                return getString(R.string.discount_on);
            } else {
                return getString(R.string.discount_will_begin);
            }
        }

        private DiscountStage getStage(int position) {
            return stages.get(position).getStage();
        }

    }

    public void refreshPage() {
        // Reloads only if more than 1000 ms have passed since the previous call. Every call, even
        // a skipped one, resets the timer, so calls 600 ms apart keep skipping.
        long curTime = System.currentTimeMillis();
        long delta = curTime - lastRefreshTime;
        if (delta > 1000) {
            loadStages();
        }
        lastRefreshTime = curTime;
    }

    public void clearFragments() {
        // Runs only when fragments exist. It removes them in one transaction committed with state
        // loss allowed, then executes it at once, so they are gone before a new adapter is set.
        if (!fragments.isEmpty() && getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (transaction != null && fragment != null) {
                    transaction.remove(fragment);
                }
            }
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
            }
            getSupportFragmentManager().executePendingTransactions();
            fragments.clear();
            // Stages are emptied too, so callers must rebuild them afterwards, as renderResult
            // does.
            stages.clear();
        }
    }

    public synchronized boolean isLastStage(String stageId) {
        // Finds the stage's index by id and reports whether it is the last. With 3 stages, the id
        // at index 2 gives true. An unknown id leaves position at -1, which is true only when
        // there are no stages (-1 == 0 - 1).
        int stageCount = stages.size();
        int position = -1;
        for (int i = 0; i < stageCount; ++i) {
            if (stageId.equals(stages.get(i).getStage().getId())) {
                position = i;
                break;
            }
        }
        return position == stageCount - 1;
    }

    public void switchNextStage(String stageId) {
        if (!isLastStage(stageId)) {
            // Advances one page from the pager's current item, not from the given stage's own
            // index.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    class StagePage {
        private final DiscountStage stage;
        private List<BaseProduct> products;

        StagePage(DiscountStage stage) {
            this.stage = stage;
        }

        Fragment createFragment() {
            // Each fragment gets its stage, the total stage count and the products, which are null
            // for every stage but the first.
            return DiscountFragment.getInstance(stage, stages.size(), products);
        }

        public void setProducts(List<BaseProduct> products) {
            this.products = products;
        }

        DiscountStage getStage() {
            return stage;
        }
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For request 20008 a DiscountRemindEvent is posted on the default EventBus. For
            // 20010, the login started by the remind button, clicking the icon again continues
            // into the remind list now that the user is logged in.
            if (requestCode == 20008) {

                EventBus.getDefault().post(new DiscountRemindEvent());
            } else if (requestCode == 20010) {
                remindIcon.performClick();
            }
        }
    }

    public static void startActivity(Context context) {
        // A null product means nothing is pinned to the top.
        startActivity(context, null);
    }

    private static final String EXTRA_PRODUCT = "product_obj";

    public static void startActivity(Context context, BaseProduct product) {
        Intent intent = new Intent(context, DiscountStageActivity.class);
        intent.putExtra(EXTRA_PRODUCT, product);
        context.startActivity(intent);
    }

    /**
     * 从推送跳过来
     */
    public static void startActivityFromPush(Context context){
        Intent intent = new Intent(context, DiscountStageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what lets a non-activity context, such as a push handler,
        // start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same key format as buildStageKey, but over the stages currently shown, so the two
     * keys can be compared.
     */
    private String currentStageKey() {
        if (stages != null && !stages.isEmpty()) {
            StringBuilder builder = new StringBuilder("");
            for (StagePage stageDataPage : stages) {
                DiscountStage discountStage = stageDataPage.getStage();
                builder.append(discountStage.getId() + (discountStage.getStatus() == null ? "" : discountStage.getStatus()));
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    public boolean isStagedChanged(List<DiscountStage> discountStages) {
        // True when the keys differ. For example, a stage whose status changes, or a stage added
        // or removed, produces a different key.
        return !currentStageKey().equals(buildStageKey(discountStages));
    }

    public void showRemindSuccessTip() {

        ImageView remindTip = new ImageView(this);
        remindTip.setImageResource(R.drawable.remind_success_tip_2);
        remindTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tip is measured before the popup exists so the popup can be sized to the image.
        remindTip.measure(unspecifiedSpec, unspecifiedSpec);
        int tipWidth = remindTip.getMeasuredWidth();
        int tipHeight = remindTip.getMeasuredHeight();
        remindPopup = new PopupWindow(remindTip, tipWidth, tipHeight);
        remindPopup.setFocusable(true);
        remindPopup.setOutsideTouchable(true);
        // A PopupWindow needs a background for outside touches to dismiss it, hence the empty
        // BitmapDrawable.
        remindPopup.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the remind icon, shifted up by the px25 dimension so it overlaps the icon.
        remindPopup.showAsDropDown(remindIcon, 0, -getResources().getDimensionPixelSize(R.dimen.px25));
        remindPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removing the pending task stops it from firing after a manual dismiss.
                YmApp.getHandler().removeCallbacks(dismissTask);
            }
        });
        // Auto-dismisses after 3000 ms through dismissTask, which checks that the popup is still
        // showing.
        YmApp.getHandler().postDelayed(dismissTask, 3000);
    }

}
