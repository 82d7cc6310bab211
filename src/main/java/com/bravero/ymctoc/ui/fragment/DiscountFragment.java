/*
 * Shows one discount stage inside DiscountStageActivity: a header with banner, description and an
 * hour/minute/second countdown, above a pull-to-refresh list of the stage's products. getInstance
 * supplies the stage and optional preloaded products. onCreateView builds the views once and
 * either shows those products or requests them. Pulling down re-requests goods. Pulling up asks
 * the activity to switch to the next stage; on the last stage only pull-down is enabled. The
 * activity is asked to refresh the whole page when the server returns no stages, the stage is
 * unknown, the stage set changed, or the countdown ends.
 */
package com.bravero.ymctoc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.eventbus.DiscountRemindEvent;
import com.bravero.ymctoc.liequnet.api.DiscountApis;
import com.bravero.ymctoc.net.http.response.DiscountProductsResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountStage;
import com.bravero.ymctoc.ui.activity.DiscountStageActivity;
import com.bravero.ymctoc.ui.adapter.DiscountStageAdapter;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.utility.DiscountCountDownTimer;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscountFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private View rootView;
    private View headerView;

    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private DiscountStageAdapter adapter;
    private NetErrorView netErrorView;

    private WebImageView bannerImage;
    private TextView hourView;
    private TextView minutesView;
    private TextView secondsView;
    private TextView descView;
    private TextView countdownTipView;

    private DiscountCountDownTimer countDownTimer;
    private DiscountStage stage;
    private int stageCount;
    private DiscountStageActivity stageActivity;
    private List<BaseProduct> products;
    /**
     * When true, the next onCreateView inflates a fresh root view instead of reusing the cached
     * one, and clears the flag.
     */
    private boolean needRefresh;

    /**
     * Values are stored straight into fields, not a Bundle. stage may be null, in which case
     * requests use the id "0".
     */
    public static DiscountFragment getInstance(DiscountStage stage, int stageCount, List<BaseProduct> products) {
        DiscountFragment fragment = new DiscountFragment();
        fragment.stage = stage;
        fragment.stageCount = stageCount;
        fragment.products = products;
        return fragment;
    }

    /**
     * True only when the stage has an image with a non-empty URL; otherwise the banner is left
     * untouched.
     */
    private boolean hasStageImage() {
        return stage != null && stage.getStageImage() != null && !TextUtils.isEmpty(stage.getStageImage().getUrl());
    }

    private void initViews() {
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(this);
        listView = pullRefreshList.getRefreshableView();
        listView.setSelection(0);
        adapter = new DiscountStageAdapter(stageActivity);
        listView.setAdapter(adapter);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_discount, null);

        countdownTipView = (TextView) headerView.findViewById(R.id.tv_countdown_tip);
        descView = (TextView) headerView.findViewById(R.id.tv_discount_desc);
        hourView = (TextView) headerView.findViewById(R.id.tv_hour);
        minutesView = (TextView) headerView.findViewById(R.id.tv_minutes);
        secondsView = (TextView) headerView.findViewById(R.id.tv_seconds);

        bannerImage = (WebImageView) headerView.findViewById(R.id.iv_discount_banner);
        listView.addHeaderView(headerView);

        netErrorView = (NetErrorView) rootView.findViewById(R.id.network_error_view);
        netErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the progress on retry; the request's onFinish hides it.
                stageActivity.showLoadingProgress();
                requestGoods();
            }
        });
    }

    // 根据当前的stage设置PullRefresh刷新模式，最后一阶段设置下拉切换模式为去刷新状态
    private void updateRefreshMode() {
        // Runs from onResume, so the mode follows whether the activity currently treats this stage
        // as the last. All three footer labels use the switch-stage text, so pulling up reads as a
        // stage change rather than loading more.
        if (!stageActivity.isLastStage(stage == null ? "0" : stage.getId())) {
            pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
            pullRefreshList.getFooterLayout().setPullLabel(getString(R.string.pull_up_release_switch_stage));
            pullRefreshList.getFooterLayout().setRefreshingLabel(getString(R.string.pull_up_release_switch_stage));
            pullRefreshList.getFooterLayout().setReleaseLabel(getString(R.string.pull_up_release_switch_stage));
        } else {
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void loadData() {
        // Preloaded products skip the network. A null or empty list triggers a request.
        if (products != null && !products.isEmpty()) {
            showProducts(products);
        } else {
            requestGoods();
        }
    }

    private void requestGoods() {
        DiscountApis.requestStageGoods(stage == null ? "0" : stage.getId(), new ResponseCallbackImpl<DiscountProductsResult>() {
            @Override
            public void onSuccess(DiscountProductsResult result) {
                if (result != null && result.isSucceeded()) {
                    // An empty stage list leaves the product list unchanged and reloads the whole
                    // page instead.
                    if (result.getDiscountStages() == null || result.getDiscountStages().isEmpty()) {
                        stageActivity.refreshPage();
                        return;
                    }

                    applyStages(result.getDiscountStages());
                    showProducts((List) result.getProducts());
                }
            }

            @Override
            public Object getContextOrFragment() {
                return DiscountFragment.this;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Completion and hiding the progress are posted through YmApp's handler instead of
                // running inline in the callback.
                YmApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshList.onRefreshComplete();
                        if (stageActivity != null) {
                            stageActivity.hideLoadingProgress();
                        }
                    }
                });
            }

            @Override
            public void onFailed(Throwable error, int errorCode) {
                // The list is hidden and the error view shown; showProducts reverses both once
                // data arrives.
                pullRefreshList.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Swaps the current stage for the fresh copy with the same id, so its remaining time and
     * description are current, and updates stageCount. If nothing matches, the old object is kept.
     */
    private void applyStages(ArrayList<DiscountStage> stages) {
        stageCount = stages.size();
        DiscountStage candidateStage;
        for (int i = 0; i < stageCount; i++) {
            candidateStage = stages.get(i);
            if (stage != null && stage.getId().equals(candidateStage.getId())) {
                stage = candidateStage;
                break;
            }
        }
        // A missing current stage, or a stage set the activity reports as changed, makes the
        // activity reload the whole page.
        if (stage == null || (stages != null && stageActivity.isStagedChanged(stages))) {
            stageActivity.refreshPage();
        }
    }

    private void showProducts(List<BaseProduct> products) {
        // With no stage nothing is updated, and list and error-view visibility stay as they were.
        if (stage != null) {
            pullRefreshList.setVisibility(View.VISIBLE);
            pullRefreshList.getRefreshableView().setDivider(null);
            netErrorView.setVisibility(View.GONE);
            adapter.setData(products);
            // A positive remaining time picks the end_of_distance text; zero or negative picks
            // begin_of_distance.
            countdownTipView.setText(stage.getTimeRemain() > 0 ? R.string.end_of_distance : R.string.begin_of_distance);
            descView.setText(stage.getDesc());
            if (hasStageImage()) {
                bannerImage.setImageUrl(stage.getStageImage().getUrl());
                ImageUtils.resizeImage(bannerImage, stage.getStageImage());
            }

            // Cancels the previous timer so two timers never write to the same countdown views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A remaining time of exactly zero starts no timer, and the countdown views keep their
            // previous text.
            if (stage.getTimeRemain() != 0) {
                countDownTimer = new DiscountCountDownTimer(stage.getTimeRemain());
                countDownTimer.setOnCountDownListener(new DiscountCountDownTimer.OnCountDownListener() {
                    @Override
                    public void onCountDown(String hour, String min, String sec) {
                        hourView.setText(hour);
                        minutesView.setText(min);
                        secondsView.setText(sec);
                    }

                    @Override
                    public void onCountDownFinished() {
                        // The timer is cleared before the page refresh, so onDestroy does not
                        // cancel it a second time.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        stageActivity.refreshPage();
                    }
                });
                countDownTimer.start();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a repeat onCreate does not register twice, which EventBus rejects. It is
        // unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a DiscountStageActivity, or this cast throws.
        stageActivity = (DiscountStageActivity) getActivity();
        // rootView is cached across view destruction, so returning to the fragment reuses the
        // built list and header instead of reloading.
        if (rootView == null || needRefresh) {
            if (needRefresh) {
                needRefresh = false;
            }
            rootView = inflater.inflate(R.layout.fragment_discount, null);
            initViews();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown so it no longer updates views or calls refreshPage after the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // The cached root view is detached from its old container, since Android refuses to
            // add a view that still has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whether this is the last stage can change while the fragment is paused, so the pull mode
        // is recomputed each time it resumes.
        updateRefreshMode();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up means "next stage", not "load more". The refresh indicator is reset through a
        // post on the list rather than inside this callback.
        stageActivity.switchNextStage(stage == null ? "0" : stage.getId());
        pullRefreshList.post(new Runnable() {
            @Override
            public void run() {
                pullRefreshList.onRefreshComplete();
            }
        });
    }

    @Subscribe
    public void onRemindEvent(DiscountRemindEvent event) {
        // The event's contents are not read; it only tells the adapter to update its remind state.
        this.adapter.setOrCancelRemind();
    }
}
